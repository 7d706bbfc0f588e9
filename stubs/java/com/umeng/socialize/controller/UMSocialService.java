/*
 * Plain stand-in for the Umeng share SDK's UMSocialService, written for this project from its
 * caller (ui/info/detail/InfoDetActivity): only the member that caller calls.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * A share service, got from {@link UMServiceFactory}.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }
}
