/*
 * Two-button message dialog whose title, message, button texts and listeners are set after
 * construction, usually through the nested Builder. The constructor inflates one of two layouts,
 * chosen by a global settings flag, and wires default button handlers. The text setters ignore
 * empty text and the listener setters ignore null, so those defaults stay. show does nothing over
 * a finishing activity, and when immersive is on it hides the system bars on the dialog's decor
 * view. dismiss catches exceptions and prints them instead of throwing.
 */
package com.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.base.common.Layouts;
import com.base.common.ViewIds;
import com.velnovio.proxy.AppConfig;

public class MessageDialog extends Dialog {
    private Context context;
    private Button positiveButton;
    private TextView negativeButton;
    private TextView titleView;
    private TextView messageView;
    /**
     * Read only inside show, so changing it while the dialog is showing takes effect at the next
     * show.
     */
    private boolean immersive = true;
    private View contentView;

    public MessageDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    private void applyImmersiveFlags(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            // With IMMERSIVE_STICKY, a swipe reveals the hidden bars only briefly before they hide
            // again.
            flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(flag);
        }
    }

    public void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        // Both layouts must provide every view id looked up below, and the button divider used by
        // setNegativeVisible.
        if (AppConfig.getSettings().isAlternateLayout()) {
            this.contentView = layoutInflater.inflate(Layouts.messageDialogAlt, null);
        } else {
            this.contentView = layoutInflater.inflate(Layouts.messageDialog, null);
        }
        setContentView(this.contentView);
        this.titleView = this.contentView.findViewById(ViewIds.dialogTitle);
        this.positiveButton = this.contentView.findViewById(ViewIds.dialogPositive);
        this.negativeButton = this.contentView.findViewById(ViewIds.dialogNegative);
        this.messageView = this.contentView.findViewById(ViewIds.dialogMessage);
        // Until setPositiveClickListener replaces it, the positive button neither acts nor closes
        // the dialog.
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            // A custom negative listener replaces this handler, so it must dismiss the dialog
            // itself if that is wanted.
            public void onClick(View view) {
                MessageDialog.this.dismiss();
            }
        });
    }

    public void setNegativeVisible(boolean visible) {
        this.negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (this.contentView != null) {
            // The divider follows the negative button so that no divider is shown beside a single
            // button.
            this.contentView.findViewById(ViewIds.dialogButtonDivider).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setNegativeClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            this.negativeButton.setOnClickListener(onClickListener);
        }
    }

    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNegativeText(String text) {
        // Null or empty text keeps the label from the layout; the positive and title setters
        // follow the same rule.
        if (!TextUtils.isEmpty(text)) {
            this.negativeButton.setText(text);
        }
    }

    public void setPositiveTextColor(int color) {
        this.positiveButton.setTextColor(color);
    }

    public void setPositiveClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            this.positiveButton.setOnClickListener(onClickListener);
        }
    }

    public void setPositiveText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.positiveButton.setText(text);
        }
    }

    public void setMessage(String text) {
        // Unlike the other text setters, empty text hides the message view rather than keeping the
        // old content.
        if (!TextUtils.isEmpty(text)) {
            this.messageView.setText(text);
            this.messageView.setVisibility(View.VISIBLE);
            return;
        }
        this.messageView.setVisibility(View.GONE);
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.titleView.setText(text);
        }
    }

    public void show() {
        // 显示期间暂时设为不可获取焦点（FLAG_NOT_FOCUSABLE）
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // A context that is not an activity is always shown; an activity context is shown only
        // while it is not finishing.
        if (!(this.context instanceof Activity) || !((Activity) this.context).isFinishing()) {
            super.show();
            if (this.immersive) {
                applyImmersiveFlags(getWindow().getDecorView());
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Stores values and applies them all in create; each create call builds a new dialog from the
     * current values.
     */
    public static class Builder {
        /**
         * -1 means both "no theme" for the theme argument and "no colour" for positiveTextColor,
         * so the colour int -1, which is opaque white, cannot be set through it.
         */
        public static int NO_THEME = -1;
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private boolean negativeVisible = true;
        private int theme;
        private boolean immersive = true;
        private int positiveTextColor = NO_THEME;
        protected boolean cancelable = true;

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public MessageDialog create() {
            MessageDialog messageDialog;
            if (this.theme != NO_THEME) {
                messageDialog = new MessageDialog(this.context, this.theme);
            } else {
                messageDialog = new MessageDialog(this.context);
            }
            // Unset builder fields stay null and are passed on as they are; the dialog's setters
            // skip them, so the layout and default handlers remain.
            messageDialog.setNegativeVisible(this.negativeVisible);
            messageDialog.setTitleText(this.title);
            messageDialog.setMessage(this.message);
            messageDialog.setPositiveText(this.positiveText);
            messageDialog.setPositiveClickListener(this.positiveListener);
            messageDialog.setNegativeText(this.negativeText);
            messageDialog.setNegativeClickListener(this.negativeListener);
            messageDialog.setCancelable(this.cancelable);
            if (this.positiveTextColor != NO_THEME) {
                messageDialog.setPositiveTextColor(this.positiveTextColor);
            }
            messageDialog.setImmersive(this.immersive);
            return messageDialog;
        }

        public Builder setNegativeClickListener(View.OnClickListener onClickListener) {
            this.negativeListener = onClickListener;
            return this;
        }

        /**
         * Passed to Dialog.setCancelable; false stops the back key from cancelling the dialog, and
         * touches outside from cancelling it too.
         */
        public Builder setDismissible(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        View.OnClickListener positiveListener;
        public Builder setPositiveClickListener(View.OnClickListener onClickListener) {
            this.positiveListener = onClickListener;
            return this;
        }

        View.OnClickListener negativeListener;


        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setMessage(String text) {
            this.message = text;
            return this;
        }

        public Builder setTitleText(String text) {
            this.title = text;
            return this;
        }
    }
}
