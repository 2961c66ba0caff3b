/*
 * Builds one SdkProxy when the class loads; every getSdkProxy call returns that same instance, and
 * the holder itself is never instantiated.
 */
package com;

import com.velnovio.platform.PlatformStandIns;
import com.velnovio.proxy.SdkProxy;

/**
 * Application-level holder of the classroom SDK facade.
 */
public final class SdkAppLike {
    private static final SdkProxy sdkProxy = new PlatformStandIns.Sdk();

    private SdkAppLike() {
    }

    public static SdkProxy getSdkProxy() {
        return sdkProxy;
    }
}
