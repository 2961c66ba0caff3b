package com.jalnelia.aclass.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.base.view.HeightProviderPopup;
import com.base.whiteboard.PxxUiDataProvider;
import com.common.entity.ChatMessage;
import com.velnovio.data_module.enitiy.ConnectCourse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for src/main/java/com/jalnelia/aclass/view/CourseToolsView.java (chat and tools), which
 * stays in the exclude list until the views issue completes it: delete this file when that file
 * compiles. It has the members CourseSession calls on it, under the real file's names, and keeps
 * their state (chat, groups, forbidden, draw tools, landscape, rotate) without drawing it.
 */
public class CourseToolsView extends RelativeLayout implements HeightProviderPopup.HeightListener {
    public interface PenStateListener {
        void onPenStateChanged(boolean penEnabled, int penWidth);

        default void setPenPanelVisible(boolean visible) {
        }
    }

    public interface TextCallback {
        void onResult(String text);
    }

    public final List<ChatMessage> chatMessages = new ArrayList<>();
    public final Map<Integer, String> chatGroups = new LinkedHashMap<>();
    public boolean forbidden, drawToolsEnabled, landscape, rotateOn, toolsRight, released;

    public CourseToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSessionParam(ConnectCourse course) {}
    public void setmActivity(Activity activity) {}
    public void setPenStateChange(PenStateListener listener) {}
    public void bindUiDataProvider(PxxUiDataProvider provider) {}
    public void addChatGroup(String groupName, int groupId) { chatGroups.put(groupId, groupName); }
    public void addChatMessage(ChatMessage message) { chatMessages.add(message); }
    public void setForbidden(boolean forbidden) { this.forbidden = forbidden; }
    public void setDrawToolsEnabled(boolean enabled) { drawToolsEnabled = enabled; }
    public void setLandscape(boolean landscape) { this.landscape = landscape; }
    public void setRotateOn(boolean on) { rotateOn = on; }
    public void setHandViewVisiable(int visibility) {}
    public void refreshMemberPanel() {}
    public void showToolsRight() { toolsRight = true; }
    public void show() { setVisibility(VISIBLE); }
    public void layoutTools(int toolsRightMargin, int buttonBottomMargin, boolean hasToolsRight) {}
    public void resizeMemberInfo(int width, int height, boolean hasRightTools) {}
    public boolean isClickerMode() { return false; }
    public boolean dispatchTouch(float x, float y) { return false; }
    public boolean closeChatIfEmpty() { return false; }
    public void showBottomEdit(TextCallback callback) {}
    @Override public void onKeyboardShow(int height) {}
    @Override public void onKeyboardHide() {}

    public void reset(boolean isSwitchCourse) {
        chatMessages.clear();
        chatGroups.clear();
    }

    public void release() { released = true; }
}
