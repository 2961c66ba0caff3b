/*
 * Wraps an InputConnection so that a registered listener can consume backspace before the wrapped
 * editor sees it. Both deleteSurroundingText and a DEL key-down ask the listener first. When it
 * returns true, the wrapper reports success without forwarding; otherwise the call passes through
 * unchanged.
 */
package com.base.view;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class BackspaceInputConnection extends InputConnectionWrapper {
    /**
     * Null until setDeleteListener is called; while null, every call is forwarded as is.
     */
    private DeleteListener deleteListener;

    public interface DeleteListener {
        boolean onDelete();
    }

    public BackspaceInputConnection(InputConnection inputConnection, boolean mutable) {
        super(inputConnection, mutable);
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * The before and after lengths are used only when the call is forwarded; a consuming listener
     * swallows the whole request, whatever lengths were asked for.
     */
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        DeleteListener listener = this.deleteListener;
        if (listener == null || !listener.onDelete()) {
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
        return true;
    }


    public boolean sendKeyEvent(KeyEvent keyEvent) {
        // 退格键按下时交给监听器处理
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // The key-up passes through unchanged, so each press reaches the listener once.
            DeleteListener listener = this.deleteListener;
            if (listener != null && listener.onDelete()) {
                return true;
            }
        }
        return super.sendKeyEvent(keyEvent);
    }
}
