/*
 * TextWatcher that turns each afterTextChanged into a string for a Consumer, so callers react with
 * a lambda and never receive the Editable itself.
 */
package com.velnovio.login.utils;

import android.text.Editable;

import com.velnovio.base.android.SimpleTextWatcher;

import java.util.function.Consumer;

/**
 * Passes the whole text on after each change.
 */
public class TextChangeListener extends SimpleTextWatcher {
    private final Consumer<String> onChanged;

    public TextChangeListener(Consumer<String> onChanged) {
        this.onChanged = onChanged;
    }

    @Override
    public void afterTextChanged(Editable s) {
        onChanged.accept(s.toString());
    }
}
