/*
 * Plain stand-in for the Umeng analytics SDK's MobclickAgent, written for this project from its
 * caller (ui/start/MainActivity): only the member that caller calls. It reaches no analytics
 * service.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Entry point of the analytics service.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * Would fetch the app's online parameters; there is no service to fetch them from, so this
     * does nothing.
     */
    public static void updateOnlineConfig(Context context) {
    }
}
