/*
 * Builds the strip as a vertical column of CheckBoxes made in code, and each click goes to the
 * data provider set by setUiDataProvider. The pen's button creates a WhiteboardToolPanel on demand
 * and opens its second menu. The provider's no-second-menu callback hides the panel's container
 * again, and picked appliance items reload the panel while the pen's second menu is showing.
 */
package com.velnovio.eduui.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.base.whiteboard.PxxUiDataProvider;
import com.evdedex.edu.component.whiteboard.WhiteboardToolPanel;
import com.velnovio.eduui.whiteboard.adpater.PxxEduApplianceInfo;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;

/**
 * The whiteboard tool strip: the drawing tools' button, which opens the tool panel (a picked tool
 * then shows its colours or shapes, or closes the panel when it has none), and the classroom's
 * buttons: hand-up (students only), member list, chat list, teacher chat, settings and quit, each
 * passed to the data provider.
 */
public class PxxWhiteBoardToolsComponent extends LinearLayout {
    private PxxUiDataProvider provider;
    private final CheckBox handup;
    private WhiteboardToolPanel toolPanel;

    public PxxWhiteBoardToolsComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The pen reaches the panel through toolPanel(), so the panel is created on the first
        // click if setUiDataProvider has not made it yet.
        button(R.id.tools_pen, R.string.tools_pen, v -> toolPanel().showSecondMenu());
        // Kept in a field because refresh toggles its visibility; no other button is touched after
        // it is built.
        handup = button(R.id.tools_handup, R.string.tools_handup, v -> provider.getOnToolClickListener().onHandupClick(v));
        button(R.id.tools_member, R.string.tools_member, v -> provider.getOnToolClickListener().onMemberListClick(v));
        button(R.id.tools_chat_list, R.string.tools_chat_list, v -> provider.getOnToolClickListener().onChatListClick(v));
        button(R.id.tools_teacher_chat, R.string.tools_teacher_chat, v -> provider.getOnToolClickListener().onTeacherChatClick(v));
        button(R.id.tools_setting, R.string.tools_setting, v -> provider.getCallback().onSettingClick(v));
        button(R.id.tools_quit, R.string.str_exit, v -> provider.getCallback().onQuit());
    }

    private CheckBox button(int id, int text, View.OnClickListener listener) {
        CheckBox box = new CheckBox(getContext());
        box.setId(id);
        box.setText(text);
        box.setOnClickListener(v -> {
            // This check drops clicks made before setUiDataProvider, so none of the constructor's
            // lambdas ever calls a method on a null provider.
            if (provider != null) listener.onClick(v);
        });
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return box;
    }

    public void setUiDataProvider(PxxUiDataProvider provider) {
        this.provider = provider;
        // The lambda reads the toolPanel field only when it runs, and by then the toolPanel() call
        // below has filled it.
        provider.setOnNoSecondMenu(() -> toolPanel.setContainerVisible(false));
        // Creating the panel reads tools_panel from the root view, so this must be called once the
        // strip sits inside the classroom layout.
        toolPanel();
    }

    /**
     * Made with the provider, so it follows the member's drawing rights from the start of the class;
     * the context is the classroom activity (its lifecycle and view models). It shows beside the
     * strip, in the tool layout's tools_panel.
     */
    private WhiteboardToolPanel toolPanel() {
        if (toolPanel == null) {
            toolPanel = new WhiteboardToolPanel(getContext());
            toolPanel.setVisibility(GONE);
            ((ViewGroup) getRootView().findViewById(R.id.tools_panel)).addView(toolPanel);
            // provider is set here on both paths: setUiDataProvider assigns it first, and a pen
            // click gets here only after the null check.
            toolPanel.attachUiProvider(provider);
            toolPanel.getViewModel().getItemClickSubject().subscribe(item -> {
                if (item instanceof PxxEduApplianceInfo && toolPanel.getShowSecondPenMenu()) toolPanel.updateDataForType();
            });
        }
        return toolPanel;
    }

    /** Shows the hand-up button to students only. */
    public void refresh() {
        handup.setVisibility(CourseSession.isSelfStudent() ? VISIBLE : GONE);
    }
}
