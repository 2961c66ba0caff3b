/*
 * Declares the typed view references of the course settings dialog: a title and close button,
 * three option rows with their text, a section label, three dividers and a footer. It is abstract;
 * a subclass gathers the views and passes them to the protected constructor, which stores each one
 * once.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/** Typed references to the views of course_setting_dialog; CourseSettingDialogBindingImpl fills them. */
public abstract class CourseSettingDialogBinding extends ViewDataBinding {
    /**
     * The fields are final and public: set once in the constructor, then read directly by code
     * that holds the binding.
     */
    public final ImageView close;
    public final FrameLayout content;
    public final TextView footerSubtitle;
    public final TextView thirdOptionText;
    public final RelativeLayout thirdOptionLayout;
    public final RelativeLayout secondOptionLayout;
    public final TextView secondOptionText;
    public final TextView sectionText;
    public final View topDivider;
    public final View middleDivider;
    public final View bottomDivider;
    public final TextView footerNote;
    public final TextView firstOptionText;
    public final RelativeLayout firstOptionLayout;
    public final ImageView footerIcon;
    public final TextView title;
    public final ConstraintLayout footerLayout;
    public final TextView footerText;

    /**
     * The arguments are positional and many share a type (eight TextViews, three RelativeLayouts,
     * three Views), so swapping two still compiles but binds the wrong view; callers must keep
     * this exact order. _localFieldCount goes straight to ViewDataBinding.
     */
    protected CourseSettingDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView close, FrameLayout content, TextView footerSubtitle, TextView thirdOptionText,
            RelativeLayout thirdOptionLayout, RelativeLayout secondOptionLayout,
            TextView secondOptionText, TextView sectionText, View topDivider, View middleDivider,
            View bottomDivider, TextView footerNote, TextView firstOptionText,
            RelativeLayout firstOptionLayout, ImageView footerIcon, TextView title,
            ConstraintLayout footerLayout, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.close = close;
        this.content = content;
        this.footerSubtitle = footerSubtitle;
        this.thirdOptionText = thirdOptionText;
        this.thirdOptionLayout = thirdOptionLayout;
        this.secondOptionLayout = secondOptionLayout;
        this.secondOptionText = secondOptionText;
        this.sectionText = sectionText;
        this.topDivider = topDivider;
        this.middleDivider = middleDivider;
        this.bottomDivider = bottomDivider;
        this.footerNote = footerNote;
        this.firstOptionText = firstOptionText;
        this.firstOptionLayout = firstOptionLayout;
        this.footerIcon = footerIcon;
        this.title = title;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
    }
}
