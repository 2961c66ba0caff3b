/*
 * Abstract binding holding final references to a main pager screen's views. These are back, menu
 * and wrong-book image buttons, a navigation bar, a TabLayout indicator, a MainViewPager, and two
 * plain views. Its constructor stores each reference once for subclasses that map them from a
 * layout.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.jalnelia.aclass.view.MainViewPager;

public abstract class MainPagerBinding extends ViewDataBinding {
    public final ImageView backButton;

    public final ImageView menuButton;

    public final LinearLayout navigationBar;

    public final TabLayout tabIndicator;

    public final MainViewPager viewPager;

    public final ImageView wrongBookButton;

    public final View quickClassContain;

    public final View settingsButton;

    /**
     * Assigns the arguments positionally to the fields of the same names. backButton, menuButton
     * and wrongBookButton are all ImageView, so their order is checked only by the caller.
     */
    protected MainPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backButton, ImageView menuButton,
            LinearLayout navigationBar, TabLayout tabIndicator, MainViewPager viewPager,
            ImageView wrongBookButton, View quickClassContain, View settingsButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.menuButton = menuButton;
        this.navigationBar = navigationBar;
        this.tabIndicator = tabIndicator;
        this.viewPager = viewPager;
        this.wrongBookButton = wrongBookButton;
        this.quickClassContain = quickClassContain;
        this.settingsButton = settingsButton;
    }
}
