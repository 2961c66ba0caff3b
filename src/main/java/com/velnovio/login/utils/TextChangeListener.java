package com.velnovio.login.utils;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.function.Consumer;

/**
 * Passes the whole text on after each change.
 */
public class TextChangeListener implements TextWatcher {
    private final Consumer<String> onChanged;

    public TextChangeListener(Consumer<String> onChanged) {
        this.onChanged = onChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onChanged.accept(s.toString());
    }
}
