/*
 * A dialog that cannot be cancelled, whose only content is a padded text view showing the
 * reconnecting message at first.
 */
package com.jalnelia.aclass.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.jalnelia.aclass.R;

/** "Reconnecting..." while the network is lost; then "reconnect failed" before the class closes. */
public class ReconnectDialog extends Dialog {
    private final TextView message;

    public ReconnectDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        message = new TextView(activity);
        message.setPadding(48, 48, 48, 48);
        message.setText(R.string.reconnecting);
        setContentView(message);
    }

    /**
     * Changes the text in place and shows the dialog only if it is not already showing, so
     * repeated calls do not show it twice.
     */
    public void showReconnectFailed() {
        message.setText(R.string.reconnect_failed);
        if (!isShowing()) {
            show();
        }
    }
}
