/*
 * Hosts the SMS login screen. onCreate restores the saved server and account, sets the layout and
 * places an SmsLoginFragment in fragment_container. Login results from this activity's view model
 * go to one of two handlers. On success, onLoginSuccess posts the user, stores it as JSON per
 * server record, routes by nickname and finishes. On failure, onLoginError shows the message in
 * the fragment. Fragment changes that arrive while state is saved wait in pendingActions until
 * onPostResume. In debug builds, seven quick clicks on a view open a server popup, and choosing a
 * server turns off auto login.
 */
package com.velnovio.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.utils.ActivityUtils;
import com.base.utils.JsonUtils;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.framework.activity.BaseVMActivity;
import com.velnovio.login.ColorRes;
import com.velnovio.login.IdRes;
import com.velnovio.login.LayoutRes;
import com.velnovio.login.StringRes;
import com.velnovio.login.database.UserDatabase;
import com.velnovio.login.fragment.SmsLoginFragment;
import com.velnovio.login.view.ServerSelectPopup;
import com.velnovio.login.view_model.SmsLoginViewModel;
import com.velnovio.proxy.AppConfig;
import com.velnovio.utils.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

@Route(path = "/login/activity/SmsLoginActivity")
public class SmsLoginActivity extends BaseVMActivity<SmsLoginViewModel, ViewDataBinding> implements ServerSelectPopup.OnServerSelectListener {
    /** The nicknames that go to the main activity; ForceEditNameActivity saves only these. */
    public static final Pattern NICKNAME = Pattern.compile("^[a-zA-Z\u4e00-\u9fa5]+$");
    /**
     * Set back to 0 by resetBackDoorRunnable 200 ms after a click with no follow-up click, and
     * right after the seventh click.
     */
    private int backDoorClicks;   //记录后门点击的次数
    /**
     * Rows are keyed by the account manager's record id for a server and hold the user as JSON;
     * see saveLoginInfo and getSavedUserInfo.
     */
    private UserDatabase userDatabase;
    private String phoneNumber;

    /**
     * Created on the first seventh click and reused afterwards; dismissed in onDestroy if still
     * showing.
     */
    private ServerSelectPopup backDoorPopup;

    /**
     * Starts at 1, then is replaced by the saved server_id in loadSavedServer and by
     * onServerSelected.
     */
    private int serverId;//当前选择的服务器id
    private boolean initialized;
    private SmsLoginFragment smsFragment;
    /**
     * Created in initViews; openBackDoor posts the reset on it, so clicks must not be handled
     * before initViews ran.
     */
    private Handler handler;
    /**
     * Set only from the login_account extra; passed to the fragment as passWord when non-empty.
     */
    private String password;

    /**
     * Holds work that must wait until fragment state may change again; onPostResume runs only the
     * last entry and then clears the whole list.
     */
    private List<Runnable> pendingActions = new ArrayList<>();
    /**
     * One shared instance, so removeCallbacks in openBackDoor cancels exactly the reset posted by
     * the previous click.
     */
    private Runnable resetBackDoorRunnable = () -> resetBackDoorCount();

    /**
     * The default server 1 applies only when prefs hold no server_id.
     */
    public SmsLoginActivity() {
        serverId = 1;
        userDatabase = new UserDatabase(this);
    }

    /**
     * Installs the handlers on the ResultBuilder: success goes to LoginSuccessCallback and errors
     * to onLoginError. Returns null where Kotlin expects Unit.
     */
    private Unit bindLoginResult(ResultBuilder resultBuilder) {
        resultBuilder.onSuccess(new LoginSuccessCallback(this));
        resultBuilder.onError((Function3<Integer, String, Throwable, Boolean>) (code, msg, throwable) -> onLoginError(code, msg, throwable));
        return null;
    }

    //保存登录信息
    private void saveLoginInfo(UserInfo userInfo) {
        // Turns auto login on and remembers the current server before the account record is
        // written.
        AppConfig.getPrefs().putBoolean("auto_login", true);//默认是自动登录
        AppConfig.getPrefs().putInt("server_id", serverId);
        // The record id picks the database row, and a non-positive id falls back to row 2; for
        // example, getRecordId returning 0 writes record 2.
        int recordServerId = AppConfig.getAccountManager().getRecordId(serverId);
        if (recordServerId <= 0) {
            recordServerId = 2;
        }
        final String account = JsonUtils.toJson(userInfo);
        // Works as an upsert: an existing row for this record id is updated, otherwise a new row
        // is inserted.
        String oldInfo = userDatabase.query(recordServerId);
        if (oldInfo != null) {
            userDatabase.update(recordServerId, account);
        } else {
            userDatabase.insert(recordServerId, account);
        }
    }

    @Override
    public int eyeProtectColor() {
        return ColorRes.eye_protect;
    }

    /**
     * ViewModelProvider returns the same instance for this activity on every call. Fragments that
     * pass themselves as owner get a separate instance.
     */
    public SmsLoginViewModel obtainViewModel() {
        return new ViewModelProvider(this).get(SmsLoginViewModel.class);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // Observes only this activity's loginResult, so results of requestLogin arrive here but
        // logins made through a fragment's own view model do not.
        ResultBuilderKt.observeState(obtainViewModel().getLoginResult(), this, new LoginResultCallback(this));
    }

    /**
     * Returns no layout id; initViews calls setContentView itself.
     */
    @Override
    public Integer getLayoutId() {
        return null;
    }

    @Override
    public void initView(Bundle bundle) {

    }

    /**
     * 延迟到当前Activity恢复可执行上下文之后的某个时刻执行。
     */
    private void queueAfterResume(Runnable task) {
        pendingActions.add(task);
    }

    /**
     * Uses the login_account extra if present. With a phone set, it takes the phone and its
     * password; otherwise it takes the account name and account password. A missing extra leaves
     * phoneNumber and password unchanged.
     */
    private void readLoginAccount(Intent intent) {
        UserInfo loginAccount = (UserInfo) intent.getSerializableExtra("login_account");
        if (loginAccount != null) {
            if (!TextUtils.isEmpty(loginAccount.getPhone())) {
                phoneNumber = loginAccount.getPhone();
                password = loginAccount.getPassword();
            } else {
                phoneNumber = loginAccount.getAccount();
                password = loginAccount.getAccountPassword();
            }
        }
    }

    /**
     * Replaces whatever is in fragment_container without adding to the back stack, so a repeat
     * call from onNewIntent swaps in a fresh fragment with the latest phoneNumber. commit must not
     * run after state is saved, which is why initViews checks isStateSaved first.
     */
    private void showSmsFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        if (!TextUtils.isEmpty(password)) {
            bundle.putString("passWord", password);
        }
        //默认使用短信验证码登录
        smsFragment = SmsLoginFragment.newInstance(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(IdRes.fragment_container, smsFragment)
                .commit();
    }

    /**
     * When fm.isStateSaved() is true, popBackStack() is deferred to onPostResume; otherwise it runs at once.
     */
    private void popFragmentSafely() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved()) {
            // onPostResume runs only the last queued task, so queuing this pop discards any
            // earlier pending showSmsFragment.
            queueAfterResume(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            fm.popBackStack();
        }
    }

    /**
     * Order matters. The saved server id selects the record that getSavedUserInfo reads, and
     * readLoginAccount runs last so an account passed in the intent overrides the stored phone.
     */
    private void loadSavedServer() {
        serverId = AppConfig.getPrefs().getInt("server_id", serverId);
        AppConfig.getServerConfig().setServer(serverId);
        UserInfo userInfo = getSavedUserInfo();
        if (userInfo != null) {
            // Accounts without a phone fall back to the account name.
            if (TextUtils.isEmpty(userInfo.getPhone())) {
                phoneNumber = userInfo.getAccount();
            } else {
                phoneNumber = userInfo.getPhone();
            }
        }
        readLoginAccount(getIntent());
    }

    private void initViews() {
        // Set first so that onLoginError never builds the views a second time.
        initialized = true;
        handler = new Handler();
        setContentView(LayoutRes.activity_sms_login);
        ActivityUtils.attach(this);
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setLightMode(this, true);
        // If state is already saved, the fragment commit waits for onPostResume.
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            if (fm.isStateSaved()) {
                queueAfterResume(new Runnable() {
                    @Override
                    public void run() {
                        showSmsFragment();
                    }
                });
            } else {
                showSmsFragment();
            }
        }
    }

    /**
     * 重置后门点击的次数。
     **/
    private void resetBackDoorCount() {
        // Runs from resetBackDoorRunnable once 200 ms pass after a click without another click.
        if (backDoorClicks > 0) {
            backDoorClicks = 0;
        }
    }

    /**
     * Builds the views if an error arrives before initViews ran, then forwards the message to the
     * SMS fragment if one exists. Returns TRUE to the ResultBuilder's error callback.
     */
    private Boolean onLoginError(Integer code, String msg, Throwable throwable) {
        if (!initialized) {
            initViews();
        }
        if (smsFragment != null) {
            smsFragment.showError(msg);
        }
        return Boolean.TRUE;
    }

    /**
     * Publishes the user, stores the record and the phone as user_account, then routes by nickname
     * and finishes this activity. SmsCodeFragment calls this directly.
     */
    public void onLoginSuccess(UserInfo userInfo) {
        UserLiveData.Companion.getInstance().postValue(userInfo);
        saveLoginInfo(userInfo);
        AppConfig.getPrefs().putString("user_account", userInfo.getPhone());
        // A nickname made only of ASCII letters and the CJK range goes to the main activity. For
        // example, "Tom" matches, while "Tom1" or an empty nickname goes to ForceEditNameActivity.
        Matcher matcher = NICKNAME.matcher(userInfo.getNickName());
        if (matcher.matches()) {
            ARouter.getInstance().build("/pxx/activity/mainActivity").navigation();
        } else {
            ARouter.getInstance().build("/pxx/activity/ForceEditNameActivity").navigation();
        }
        finish();
    }

    /**
     * Logs in through the activity's own view model; the result comes back to the observer set in
     * beforeInitView.
     */
    public void requestLogin(String phone, String secret) {
        obtainViewModel().login(phone, secret);
    }

    @Override
    public void onServerSelected(int index) {
        serverId = index;
        switch (index) {
            case 1:
                AppConfig.getPrefs().putInt("server_id", 1);
                Toast.makeText(this, getString(StringRes.server_switch_1), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                AppConfig.getPrefs().putInt("server_id", 2);
                Toast.makeText(this, getString(StringRes.server_switch_2), Toast.LENGTH_SHORT).show();
                break;
            case 0:
                AppConfig.getPrefs().putInt("server_id", 0);
                Toast.makeText(this, getString(StringRes.server_switch_0), Toast.LENGTH_SHORT).show();
                break;
        }
        AppConfig.getServerConfig().setServer(serverId);
        AppConfig.getPrefs().putBoolean("auto_login", false);
        AppConfig.getAccountManager().clear();
    }

    /**
     * Reads the row for the current server's record id. A failing query is printed and treated as
     * missing, and an empty or missing row gives null. Unlike saveLoginInfo, a non-positive record
     * id is queried as is.
     */
    public UserInfo getSavedUserInfo() {
        int recordServerId = AppConfig.getAccountManager().getRecordId(serverId);
        String userInfoJson = null;
        UserInfo userInfo = null;
        // 解析本地存储的登录信息
        try {
            userInfoJson = userDatabase.query(recordServerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(userInfoJson)) {
            userInfo = JsonUtils.Companion.fromJson(userInfoJson, UserInfo.class);
        }
        return userInfo;
    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();

        if (fm != null && fm.getBackStackEntryCount() > 0) {
            /* 有 Fragment 在返回栈里，返回上一页，而不是直接退出Activity */
            popFragmentSafely();
        }else {
            /* 没有 Fragment 时退出Activity */
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Server and account must be loaded before initViews so showSmsFragment receives
        // phoneNumber and password.
        loadSavedServer();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backDoorPopup != null && backDoorPopup.isShowing()) {
            backDoorPopup.dismiss();
            backDoorPopup = null;
        }
    }

    //如果Activity已启动，收到Intent，再次启动Activity的时候，
    //会执行到这个方法。
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's account replaces the fields, then a fresh fragment is shown with them.
        readLoginAccount(intent);
        showSmsFragment();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingActions != null && !pendingActions.isEmpty()) {
            //执行最后一个Task，即使有多个，也只执行最后一个
            pendingActions.get(pendingActions.size() - 1).run();
            pendingActions.clear();
        }
    }

    /**
     * Works in debug builds only. Each click restarts a 200 ms reset timer, so seven clicks each
     * within 200 ms of the previous one open the server popup. For example, six quick clicks
     * followed by a 200 ms pause return the count to 0.
     */
    public void openBackDoor(View view) {
        if (!AppConfig.isDebug()) {
            return;
        }
        if (backDoorClicks >= 0) {
            backDoorClicks++;
            if (backDoorClicks >= 7) { //点击七次
                if (backDoorPopup == null) {
                    backDoorPopup = new ServerSelectPopup(this, view, this);
                }
                backDoorPopup.setSelectedServer(serverId);
                view.setEnabled(false);
                backDoorPopup.showAsDropDown(view, view.getWidth(), view.getHeight() / 2, Gravity.END | Gravity.CENTER_VERTICAL);
                backDoorClicks = 0;
            } else {
                handler.removeCallbacks(resetBackDoorRunnable);
                handler.postDelayed(resetBackDoorRunnable, 200);
            }
        }
    }

    /**
     * Hands a ResultBuilder to bindLoginResult.
     */
    public Unit onLoginResultEvent(ResultBuilder resultBuilder) {
        bindLoginResult(resultBuilder);
        return null;
    }

    /**
     * Hands a user to onLoginSuccess.
     */
    public Unit onUserInfoEvent(UserInfo userInfo) {
        onLoginSuccess(userInfo);
        return null;
    }
}
