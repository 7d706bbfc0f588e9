/*
 * Plain stand-in for the Umeng share SDK's UMSsoHandler, written for this project from its caller
 * (ui/info/detail/InfoDetActivity): only the member that caller calls.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Finishes a single sign-on through a platform's app. This stand-in never hands one out.
 */
public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
