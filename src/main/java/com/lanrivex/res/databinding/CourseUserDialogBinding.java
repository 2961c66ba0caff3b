/*
 * Abstract binding holding final references to the views of the course user dialog layout. These
 * are icons and entry texts, dividers, and a TableLayout with three TableRows, their texts and
 * four ToggleButtons. The fields are set only in the constructor, whose positional parameters a
 * concrete subclass fills from its mapped view array.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.databinding.ViewDataBinding;

public abstract class CourseUserDialogBinding extends ViewDataBinding {
    public final ImageView close;

    public final FrameLayout content;

    public final View topDivider;

    public final View middleDivider;

    public final ImageView firstEntryIcon;

    public final ImageView thirdEntryIcon;

    public final ImageView secondEntryIcon;

    public final TextView title;

    /**
     * A TableLayout whose row and toggle views have their own fields below.
     */
    public final TableLayout optionTable;

    /**
     * The four toggles are declared, and taken by the constructor, in the order third, fourth,
     * second, first. Callers must follow that order; because all four share one type, a swapped
     * argument compiles and wires the wrong toggle.
     */
    public final ToggleButton thirdToggle;

    public final ToggleButton fourthToggle;

    public final ToggleButton secondToggle;

    public final ToggleButton firstToggle;

    /**
     * Declared first, second, third, while the matching row texts below come third, first, second.
     * The constructor follows the declaration order.
     */
    public final TableRow firstTableRow;

    public final TableRow secondTableRow;

    public final TableRow thirdTableRow;

    public final TextView thirdTableText;

    public final TextView firstTableText;

    public final TextView thirdEntryText;

    public final TextView firstEntryText;

    public final TextView secondTableText;

    public final TextView secondEntryText;

    /**
     * Each argument is stored in the field of the same name. The only check on argument order is
     * the parameter type, and many parameters share the ImageView, TextView, ToggleButton or
     * TableRow type.
     */
    protected CourseUserDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView close, FrameLayout content, View topDivider, View middleDivider,
            ImageView firstEntryIcon, ImageView thirdEntryIcon, ImageView secondEntryIcon,
            TextView title, TableLayout optionTable, ToggleButton thirdToggle,
            ToggleButton fourthToggle, ToggleButton secondToggle, ToggleButton firstToggle,
            TableRow firstTableRow, TableRow secondTableRow, TableRow thirdTableRow,
            TextView thirdTableText, TextView firstTableText, TextView thirdEntryText,
            TextView firstEntryText, TextView secondTableText, TextView secondEntryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.close = close;
        this.content = content;
        this.topDivider = topDivider;
        this.middleDivider = middleDivider;
        this.firstEntryIcon = firstEntryIcon;
        this.thirdEntryIcon = thirdEntryIcon;
        this.secondEntryIcon = secondEntryIcon;
        this.title = title;
        this.optionTable = optionTable;
        this.thirdToggle = thirdToggle;
        this.fourthToggle = fourthToggle;
        this.secondToggle = secondToggle;
        this.firstToggle = firstToggle;
        this.firstTableRow = firstTableRow;
        this.secondTableRow = secondTableRow;
        this.thirdTableRow = thirdTableRow;
        this.thirdTableText = thirdTableText;
        this.firstTableText = firstTableText;
        this.thirdEntryText = thirdEntryText;
        this.firstEntryText = firstEntryText;
        this.secondTableText = secondTableText;
        this.secondEntryText = secondEntryText;
    }
}
