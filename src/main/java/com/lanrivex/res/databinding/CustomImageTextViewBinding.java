/*
 * Binds the image and text views of view_custom_image_text_view. inflate goes through
 * ViewDataBinding.inflateInternal with this layout id, and the constructor resolves both views in
 * one tree walk via mapBindings, then casts them from their slots.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrivex.res.LayoutIds;
import com.lanrivex.res.ViewIds;

/** Binding for view_custom_image_text_view (the image or the text of a CustomImageTextView); it holds no variables. */
public class CustomImageTextViewBinding extends ViewDataBinding {
    /**
     * customIv takes slot 1 and customTv slot 2; the constructor reads the same indexes, so both
     * places must change together.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ViewIds.customIv, 1);
        sViewsWithIds.put(ViewIds.customTv, 2);
    }

    public final ImageView customIv;
    public final TextView customTv;

    public CustomImageTextViewBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: slot 0 is unused here, and slots 1 and 2 hold the two views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private CustomImageTextViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.customIv = (ImageView) bindings[1];
        this.customTv = (TextView) bindings[2];
        root.setTag(null);
        setRootTag(root);
    }

    public static CustomImageTextViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CustomImageTextViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        // The cast fails with ClassCastException if the binding created for this layout is of
        // another class.
        return (CustomImageTextViewBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.viewCustomImageTextView, root, attachToRoot,
                component);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
