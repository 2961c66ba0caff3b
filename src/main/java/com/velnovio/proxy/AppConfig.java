/*
 * Gives the rest of the app one static place to reach its services and settings. Services
 * published at start-up are looked up through AppLifecycleManager on each call. The server
 * addresses, the WeChat settings and the platform tag are single instances made when the class
 * loads. Most getters hand back a small lambda that reads its source at the moment it is called,
 * such as serverId, the debuggable flag or the preference store, so a later change made through
 * ServerConfig.setServer or Prefs shows in the next call. Methods that need a context take it from
 * YKApplication.getInstance(), so that instance must exist before they run.
 */
package com.velnovio.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jalnelia.aclass.YKApplication;
import com.velnovio.impl.AppTagProvider;
import com.velnovio.impl.ServerEnvironmentImpl;
import com.velnovio.impl.WechatConfigImpl;
import com.velnovio.lifecycle.api.AppLifecycleManager;
import com.velnovio.login.database.UserDatabase;

/**
 * The app's static service hub: published services, preferences, the chosen server and the
 * app's own settings.
 */
public final class AppConfig {
    /**
     * Name of the one SharedPreferences file behind Prefs, DeviceConfig and Settings; renaming it
     * would leave the values already stored under the old file unread.
     */
    private static final String PREFS_NAME = "app_prefs";
    /**
     * One instance for the app's whole life; ServerConfig.setServer switches its environment in
     * place, so everyone holding it sees the change.
     */
    private static final AppApiConfig appApiConfig = new ServerEnvironmentImpl();
    private static final WechatConfigProvider wechatConfigProvider = new WechatConfigImpl();
    private static final PlatformTagProvider platformTagProvider = new AppTagProvider();
    /**
     * The chosen server, 1 until setServer runs; EnvConfig treats 2 as the test server and AppInfo
     * prints this id in its full text. Nothing here saves it, so a new process starts at 1 again.
     */
    private static int serverId = 1;

    private AppConfig() {
    }

    private static Context context() {
        return YKApplication.getInstance();
    }

    /**
     * Returns whatever AppLifecycleManager has registered for the interface; the proxy interfaces
     * in this package serve as the keys.
     */
    public static <T> T getService(Class<T> type) {
        return AppLifecycleManager.getService(type);
    }

    public static AppApiConfig getAppApiConfig() {
        return appApiConfig;
    }

    public static WechatConfigProvider getWechatConfigProvider() {
        return wechatConfigProvider;
    }

    public static PlatformTagProvider getPlatformTagProvider() {
        return platformTagProvider;
    }

    public static PlatformServiceProxy getPlatformServiceProxy() {
        return getService(PlatformServiceProxy.class);
    }

    public static StorageServiceProxy getStorageService() {
        return getService(StorageServiceProxy.class);
    }

    /**
     * Wraps the app_prefs store in private mode; each call makes a new wrapper, but every wrapper
     * reads and writes the same file.
     */
    public static Prefs getPrefs() {
        return new Prefs(context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static AccountManager getAccountManager() {
        return new AccountManager();
    }

    public static ServerConfig getServerConfig() {
        return new ServerConfig();
    }

    /** True in a debuggable build. */
    public static boolean isDebug() {
        // Reads FLAG_DEBUGGABLE from the running app's ApplicationInfo, so the answer follows the
        // build that is installed rather than a constant.
        return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Debug builds mark their screens. */
    public static FeatureFlags getFeatureFlags() {
        // The method reference defers the check, so every isEnabled() call asks isDebug() again.
        return AppConfig::isDebug;
    }

    public static EnvConfig getEnvConfig() {
        // Read at call time: after setServer(2), an EnvConfig handed out earlier reports true as
        // well.
        return () -> serverId == 2;
    }

    public static WatermarkConfig getWatermarkConfig() {
        // The ternary binds last, so this reads (isTest or full) ? version text : empty. On server
        // 1 with full false the watermark is empty, on server 2 it is the short version, and full
        // always gives the long text.
        return full -> getEnvConfig().isTest() || full ? getAppInfo().getVersionText(full) : "";
    }

    public static AppInfo getAppInfo() {
        return full -> {
            String version;
            try {
                // versionName comes from the installed package; if the lookup fails the version is
                // empty and the text is just v.
                version = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = "";
            }
            // With serverId 1, the full form is v, then the version name, then (server 1); the
            // short form drops the server part.
            return full ? "v" + version + " (server " + serverId + ")" : "v" + version;
        };
    }

    /** Shows a short toast placed by gravity. */
    public static Toaster getToaster() {
        return (context, text, gravity) -> {
            android.widget.Toast toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
            // Both offsets are zero, so the gravity alone places the toast.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        };
    }

    /** The layout settings of this device. */
    public static Layout getLayout() {
        // course_column_count is an integer resource, so the column count can differ by device
        // configuration without any code change.
        return () -> context().getResources().getInteger(com.jalnelia.aclass.R.integer.course_column_count);
    }

    public static DeviceConfig getDeviceConfig() {
        // Read from app_prefs on each call; false until something stores brand_limited.
        return () -> getPrefs().getBoolean("brand_limited", false);
    }

    /** Signing out: forgets the user and returns to the login screen. */
    public static AccountService getAccountService() {
        return () -> {
            // The signed-in user is cleared before navigating, so nothing that reads UserLiveData
            // during the switch still sees the old user.
            com.velnovio.data_module.global.UserLiveData.getInstance().setValue(null);
            // NEW_TASK together with CLEAR_TASK drops every screen in the task, so pressing back
            // on the login screen cannot return into the signed-out app.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/activity/SmsLoginActivity")
                    .withFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
        };
    }

    public interface Toaster {
        void show(Context context, String text, int gravity);
    }

    public interface Layout {
        int getColumnCount();
    }

    public interface DeviceConfig {
        boolean isBrandLimited();

        /** A large tablet: the smallest screen side is at least 720dp. */
        default boolean isLargeScreen() {
            // Resources.getSystem() gives the system's configuration rather than the app's, so any
            // override at app level does not change this answer.
            return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 720;
        }
    }

    public interface AccountService {
        void logout();
    }

    public static Logger getLogger() {
        return new Logger();
    }

    /** The app's web pages may start media without a tap. */
    public static WebConfig getWebConfig() {
        return () -> true;
    }

    public static Settings getSettings() {
        // Read from app_prefs at call time; false until alternate_layout is stored.
        return () -> getPrefs().getBoolean("alternate_layout", false);
    }

    /** Typed access to the app's one preference store. */
    public static final class Prefs {
        private final SharedPreferences preferences;

        Prefs(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void putBoolean(String key, boolean value) {
            // apply() writes to disk in the background, while the in-memory value is visible to
            // the getters at once; all the put methods below work this way.
            preferences.edit().putBoolean(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return preferences.getBoolean(key, defValue);
        }

        public void putInt(String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }

        public int getInt(String key, int defValue) {
            return preferences.getInt(key, defValue);
        }

        public void putLong(String key, long value) {
            preferences.edit().putLong(key, value).apply();
        }

        public long getLong(String key, long defValue) {
            return preferences.getLong(key, defValue);
        }

        public void putString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public String getString(String key) {
            // A missing key gives an empty string rather than null.
            return preferences.getString(key, "");
        }
    }

    /** The saved accounts, one per server. */
    public static final class AccountManager {
        /** The database row that holds the last account of a server; a server id of zero or less uses row 2. */
        public int getRecordId(int serverId) {
            return serverId > 0 ? serverId : 2;
        }

        public void clear() {
            // try-with-resources closes the database even if clear() throws.
            try (UserDatabase database = new UserDatabase(context())) {
                database.clear();
            }
        }
    }

    public static final class ServerConfig {
        public void setServer(int id) {
            // Updates the shared serverId and the address config together; setting only one would
            // leave the test flag and the server addresses pointing at different servers.
            serverId = id;
            appApiConfig.setEnvironment(id);
        }
    }

    public interface FeatureFlags {
        boolean isEnabled();
    }

    public interface EnvConfig {
        boolean isTest();
    }

    public interface WatermarkConfig {
        CharSequence getWatermarkText(boolean full);
    }

    public interface AppInfo {
        CharSequence getVersionText(boolean full);
    }

    public interface WebConfig {
        boolean hasPermission();
    }

    public interface Settings {
        boolean isAlternateLayout();
    }

    public static final class Logger {
        /**
         * Thin pass-throughs to android.util.Log at debug, info and error level.
         */
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }
    }
}
