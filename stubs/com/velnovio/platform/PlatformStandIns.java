package com.velnovio.platform;

import com.velnovio.proxy.PayServiceProxy;
import com.velnovio.proxy.PushServiceProxy;
import com.velnovio.proxy.SdkProxy;
import com.velnovio.proxy.ShareServiceProxy;

/**
 * Stand-ins for the push, pay and share services and the classroom SDK facade, which cannot be
 * had here. They publish the service keys at start-up and do nothing else; nothing in the app
 * calls a member of them yet, and no payment is ever made, so everything stays unpaid.
 */
public final class PlatformStandIns {
    private PlatformStandIns() {
    }

    public static final class Push implements PushServiceProxy {
    }

    public static final class Pay implements PayServiceProxy {
    }

    public static final class Share implements ShareServiceProxy {
    }

    public static final class Sdk implements SdkProxy {
    }
}
