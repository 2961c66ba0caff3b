/*
 * Abstract binding holding final references to the whiteboard main tools layout. Its views are a
 * tools bar, a tool panel with a toggle and text, a button group, a card view, and custom board
 * image buttons and check boxes. The static inflate helpers inflate
 * LayoutIds.layoutWhiteboardMainTools and cast the result to this type.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.LayoutIds;
import com.jalnelia.aclass.view.CustomBoardCardView;
import com.jalnelia.aclass.view.CustomBoardCheckBox;
import com.jalnelia.aclass.view.CustomBoardImageView;

public abstract class WhiteboardMainToolsBinding extends ViewDataBinding {
    public final TextView plToolsText;

    public final ConstraintLayout content;

    public final LinearLayoutCompat toolsBar;

    /**
     * Its type is the module's own CustomBoardCardView rather than a library card view, as are the
     * image and check box fields typed CustomBoard.
     */
    public final CustomBoardCardView cardView;

    public final CustomBoardImageView trailingToolButton;

    /**
     * Three CustomBoardCheckBox fields exist: panelToggle, secondToolToggle and firstToolToggle.
     * They are set positionally, so their constructor order must match the caller's.
     */
    public final CustomBoardCheckBox panelToggle;

    public final RelativeLayout toolPanel;

    public final CustomBoardCheckBox secondToolToggle;

    public final CustomBoardImageView middleToolButton;

    public final CustomBoardImageView groupFirstButton;

    public final CustomBoardImageView groupSecondButton;

    /**
     * ConstraintLayout, like content, so these two parameters can be swapped without a compile
     * error.
     */
    public final ConstraintLayout buttonGroup;

    public final CustomBoardImageView leadingToolButton;

    public final CustomBoardCheckBox firstToolToggle;

    /**
     * Stores all fourteen views in parameter order. Five parameters are CustomBoardImageView and
     * three are CustomBoardCheckBox, so only position tells them apart.
     */
    protected WhiteboardMainToolsBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView plToolsText, ConstraintLayout content,
            LinearLayoutCompat toolsBar, CustomBoardCardView cardView,
            CustomBoardImageView trailingToolButton, CustomBoardCheckBox panelToggle,
            RelativeLayout toolPanel, CustomBoardCheckBox secondToolToggle,
            CustomBoardImageView middleToolButton, CustomBoardImageView groupFirstButton,
            CustomBoardImageView groupSecondButton, ConstraintLayout buttonGroup,
            CustomBoardImageView leadingToolButton, CustomBoardCheckBox firstToolToggle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.plToolsText = plToolsText;
        this.content = content;
        this.toolsBar = toolsBar;
        this.cardView = cardView;
        this.trailingToolButton = trailingToolButton;
        this.panelToggle = panelToggle;
        this.toolPanel = toolPanel;
        this.secondToolToggle = secondToolToggle;
        this.middleToolButton = middleToolButton;
        this.groupFirstButton = groupFirstButton;
        this.groupSecondButton = groupSecondButton;
        this.buttonGroup = buttonGroup;
        this.leadingToolButton = leadingToolButton;
        this.firstToolToggle = firstToolToggle;
    }

    /**
     * Supplies DataBindingUtil's default component and delegates to the four-argument overload.
     */
    public static WhiteboardMainToolsBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast requires the binding built for LayoutIds.layoutWhiteboardMainTools to extend this
     * type; otherwise it throws ClassCastException.
     */
    @Deprecated
    public static WhiteboardMainToolsBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return (WhiteboardMainToolsBinding) ViewDataBinding.inflateInternal(inflater,
                LayoutIds.layoutWhiteboardMainTools, root, attachToRoot, component);
    }
}
