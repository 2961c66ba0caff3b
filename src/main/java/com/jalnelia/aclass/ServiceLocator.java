/*
 * Hands out the app's service interfaces through static getters. Most getters return the single
 * AppServices object, created when the class loads, so every caller shares it. Push, share and pay
 * instead build a new object on each call. AppServices answers user lookups from the global user
 * LiveData and shows toasts.
 */
package com.jalnelia.aclass;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.base.common.CommonService;
import com.base.proxy.CourseSessionConfig;
import com.velnovio.data_module.api.DataRepositoryApi;
import com.velnovio.data_module.api.DataSourceApi;
import com.velnovio.data_module.api.IUser;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.platform.PlatformStandIns;
import com.velnovio.proxy.ActivityServiceProxy;
import com.velnovio.proxy.ConfigServiceProxy;
import com.velnovio.proxy.CourseServiceProxy;
import com.velnovio.proxy.LogServiceProxy;
import com.velnovio.proxy.NetworkServiceProxy;
import com.velnovio.proxy.PayServiceProxy;
import com.velnovio.proxy.PushServiceProxy;
import com.velnovio.proxy.RouterServiceProxy;
import com.velnovio.proxy.ShareServiceProxy;
import com.velnovio.proxy.StorageServiceProxy;
import com.velnovio.proxy.ThemeServiceProxy;
import com.velnovio.proxy.UserServiceProxy;
import com.velnovio.proxy.WhiteboardServiceProxy;

/**
 * The app's implementations of the services published at start-up.
 */
public final class ServiceLocator {
    /** The services that carry no members of their own yet share one implementation. */
    private static final AppServices appServices = new AppServices();

    /**
     * Private, so the class is used only through its static getters.
     */
    private ServiceLocator() {
    }

    /**
     * One class implements every interface served here except push, share and pay, so each shared
     * getter simply upcasts the same object.
     */
    private static final class AppServices implements WhiteboardServiceProxy, NetworkServiceProxy,
            DataRepositoryApi, UserServiceProxy, ActivityServiceProxy, CommonService, ConfigServiceProxy,
            CourseSessionConfig, CourseServiceProxy, ThemeServiceProxy, LogServiceProxy, RouterServiceProxy,
            DataSourceApi, StorageServiceProxy, IUser {
        @Override
        public UserInfo getUser() {
            // Returns whatever the LiveData holds at this moment, without observing it.
            return UserLiveData.Companion.getInstance().getValue();
        }

        @Override
        public UserInfo getUserInfo() {
            // Delegates to getUser, so both user accessors always agree.
            return getUser();
        }

        @Override
        public LiveData<UserInfo> userInfoLiveData() {
            // Returns the global LiveData itself, so observers follow later user changes.
            return UserLiveData.Companion.getInstance();
        }

        @Override
        public void showToast(Context context, String text, int duration) {
            // Builds and shows a new Toast each time; Toast.makeText needs a thread with a Looper,
            // normally the main thread.
            Toast.makeText(context, text, duration).show();
        }
    }

    public static WhiteboardServiceProxy getWhiteboardService() {
        // The same object as every other shared getter, seen through another interface.
        return appServices;
    }

    public static DataSourceApi getDataSourceApi() {
        return appServices;
    }

    public static NetworkServiceProxy getNetworkService() {
        return appServices;
    }

    public static DataRepositoryApi getDataRepositoryApi() {
        return appServices;
    }

    public static StorageServiceProxy getStorageService() {
        return appServices;
    }

    public static UserServiceProxy getUserService() {
        return appServices;
    }

    public static ActivityServiceProxy getActivityService() {
        return appServices;
    }

    public static CommonService getCommonService() {
        return appServices;
    }

    public static ConfigServiceProxy getConfigService() {
        return appServices;
    }

    public static CourseSessionConfig getCourseSessionConfig() {
        return appServices;
    }

    public static PushServiceProxy getPushService() {
        // Builds a new instance on every call, unlike the shared getters.
        return new PlatformStandIns.Push();
    }

    public static CourseServiceProxy getCourseService() {
        return appServices;
    }

    public static ThemeServiceProxy getThemeService() {
        return appServices;
    }

    public static ShareServiceProxy getShareService() {
        // Also a new instance per call.
        return new PlatformStandIns.Share();
    }

    public static LogServiceProxy getLogService() {
        return appServices;
    }

    public static RouterServiceProxy getRouterService() {
        return appServices;
    }

    public static PayServiceProxy getPayService() {
        // Also a new instance per call.
        return new PlatformStandIns.Pay();
    }
}
