/*
 * Tool panel events come in through the on... methods and are routed to the Callback: drawing
 * appliances to onApplianceSelected, other tools to onToolSelected and the camera to
 * onCameraClick. Pen colours go to SessionHelper instead. Configuration flows one way:
 * updateMember builds a config, the interceptor may replace it, and LiveData hands it to observers
 * registered with observeUiConfig.
 */
package com.base.whiteboard;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.jalnelia.LiveDataUtils;
import com.jalnelia.SessionHelper;
import com.velnovio.data_module.config.PxxUiConfig;
import com.velnovio.data_module.enitiy.CourseMember;

import kotlin.jvm.functions.Function1;

/**
 * Between the whiteboard tool strip and the classroom: the tool clicks go to the callback, and
 * the tool configuration is published again for each change of the current member, passed through
 * the classroom's interceptor.
 */
public class PxxUiDataProvider {
    /** The tool strip's events; each does nothing unless overridden. */
    public abstract static class Callback {
        public void onSettingClick(View view) {}
        public void onQuit() {}
        public void onApplianceSelected(View view, WhiteboardApplianceType type) {}
        public void onPenSizeChanged(View view, byte size) {}
        public void onToolSelected(View view, WhiteboardApplianceType type) {}
        public void onCameraClick(View view) {}
    }

    /** The classroom buttons of the tool strip; each view is the tapped CheckBox. */
    public interface OnToolClickListener {
        void onHandupClick(View view);
        void onTeacherChatClick(View view);
        void onMemberListClick(View view);
        void onChatListClick(View view);
    }

    private OnToolClickListener toolClickListener;
    /**
     * LiveData keeps the last config, so an observer that registers late still receives it.
     */
    private final MutableLiveData<PxxUiConfig> uiConfig = new MutableLiveData<>();
    private Callback callback;
    /**
     * Given the fresh config, returns the one to publish; with no interceptor the fresh config is
     * published unchanged.
     */
    private Function1<PxxUiConfig, PxxUiConfig> interceptor;
    private Runnable noSecondMenu;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnToolClickListener(OnToolClickListener listener) {
        toolClickListener = listener;
    }

    public OnToolClickListener getOnToolClickListener() {
        return toolClickListener;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setConfigInterceptor(Function1<PxxUiConfig, PxxUiConfig> interceptor) {
        this.interceptor = interceptor;
    }

    public void observeUiConfig(LifecycleOwner owner, PxxUiConfigCallback cb) {
        // The observer is dropped when the owner is destroyed and is called only while the owner
        // is at least started.
        uiConfig.observe(owner, cb::onConfigChanged);
    }

    /** From the tool panel: pen and text are drawing appliances, the clicker, select and eraser tools. */
    public void onToolSelected(View view, WhiteboardApplianceType type) {
        // Without a callback the click is dropped.
        if (callback == null) return;
        // Pen and Text go to onApplianceSelected; any other type goes to onToolSelected.
        if (type == WhiteboardApplianceType.Pen || type == WhiteboardApplianceType.Text) {
            callback.onApplianceSelected(view, type);
        } else {
            callback.onToolSelected(view, type);
        }
    }

    public void onShapeToolSelected(View view, WhiteboardApplianceType type) {
        // Shapes always go to onApplianceSelected, with no split by type.
        if (callback != null) callback.onApplianceSelected(view, type);
    }

    /** The camera tool. */
    public void onToolClicked(View view) {
        if (callback != null) callback.onCameraClick(view);
    }

    public void onPenColorSelected(View view, int color) {
        // The colour goes to SessionHelper only; no callback method hears of it.
        SessionHelper.setPenColor(color);
    }

    /** The picked tool has no sub-menu: the tool strip closes the panel. */
    public void setOnNoSecondMenu(Runnable listener) {
        noSecondMenu = listener;
    }

    public void onNoSecondMenu() {
        if (noSecondMenu != null) noSecondMenu.run();
    }

    public void updateMember(CourseMember member) {
        // Each call starts from a new default PxxUiConfig, so the interceptor never sees an
        // earlier call's changes.
        PxxUiConfig config = new PxxUiConfig();
        LiveDataUtils.setValue(uiConfig, interceptor == null ? config : interceptor.invoke(config));
    }

    public void release() {
        // Only the callback and interceptor are cleared; the tool click listener, the no-sub-menu
        // listener and LiveData observers stay.
        callback = null;
        interceptor = null;
    }
}
