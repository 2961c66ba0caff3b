/*
 * Builds a dialog fragment in two layers. onCreateView inflates the frame from getLayoutId, keeps
 * its title view, wires the close button and adds createContentView's view inside the content
 * holder. initViews then runs unless data binding is on. focusInput runs on every onStart, and a
 * cancel calls onCancelled.
 */
package com.base.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalnelia.aclass.R;

/**
 * A dialog with a title bar and a close button over the content view the subclass creates.
 */
public class BaseFragment extends DialogFragment {
    /**
     * Set in onCreateView, so setTitle works only once the view has been created.
     */
    private TextView titleView;
    private boolean dataBinding;

    /** The frame with the title bar, close button and content holder; a dialog may bring its own. */
    public int getLayoutId() {
        // A replacement layout must still hold dialog_title, dialog_close and dialog_content,
        // since onCreateView looks up all three.
        return R.layout.base_dialog_fragment;
    }

    /** Called when the dialog is cancelled (back key or a touch outside). */
    public void onCancelled() {
    }

    /**
     * A subclass must return a view here: onCreateView adds the result to the content holder
     * unconditionally.
     */
    public View createContentView() {
        return null;
    }

    protected void initViews(View view) {
    }

    /** Called each time the dialog comes on screen. */
    public void focusInput() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(getLayoutId(), container, false);
        titleView = frame.findViewById(R.id.dialog_title);
        // dismiss, not cancel, so closing with this button does not call onCancelled.
        frame.findViewById(R.id.dialog_close).setOnClickListener(v -> dismiss());
        ((ViewGroup) frame.findViewById(R.id.dialog_content)).addView(createContentView());
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!dataBinding) {
            initViews(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        focusInput();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCancelled();
    }

    /** For a subclass that inflates a layout of its own: the dialog comes without a title. */
    protected void prepare() {
        // setStyle affects only a dialog not yet created, so call this from onCreate or earlier.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /** True when the subclass binds its own views, so initViews is not called. */
    protected void setDataBinding(boolean dataBinding) {
        this.dataBinding = dataBinding;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showSoftInput(View view) {
        view.requestFocus();
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    public DialogFragment showDialog(FragmentManager manager) {
        // The default tag is the class's simple name, so two shown instances of one class share a
        // tag.
        return showDialog(manager, getClass().getSimpleName());
    }

    public DialogFragment showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
        return this;
    }
}
