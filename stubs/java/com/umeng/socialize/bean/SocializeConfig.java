/*
 * Plain stand-in for the Umeng share SDK's SocializeConfig, written for this project: the type of
 * UMSocialService.getConfig(), whose only caller (ui/info/detail/InfoDetActivity) calls
 * getSsoHandler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Settings of a share service. This stand-in has no single sign-on platforms.
 */
public class SocializeConfig {

    /**
     * The single sign-on handler for an activity result's request code; always null, as no
     * platform is set up.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
