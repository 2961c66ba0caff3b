/*
 * Password input composite: it inflates its own layout into this RelativeLayout and wires an
 * EditText with a clear button and a show/hide toggle. A text watcher switches the text size and
 * the clear button's visibility depending on whether the text is empty. A focus listener shows the
 * clear button only while the field is focused and holds text, and turns AutoSizeCompat density
 * adaptation off and on. The two buttons clear the text or flip the masking. Callers set the
 * toggle's visibility and the initial masking with configure, and read the trimmed text with
 * getContent.
 */
package com.velnovio.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnovio.login.IdRes;
import com.velnovio.login.LayoutRes;
import com.velnovio.login.ViewIds;

import me.jessyan.autosize.AutoSizeCompat;

public class ClearAndHideEditText extends RelativeLayout {
    EditText editText;
    ImageView clearButton;
    ImageView toggleButton;

    public ClearAndHideEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The selected state doubles as the shown flag: the first click selects and reveals, the
     * second masks again. Moving the selection to the end keeps the cursor after the last
     * character once the input type changes.
     */
    private void togglePasswordVisibility(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        this.editText.setSelection(this.editText.getText().length());
    }

    private void clearText(View view) {
        // Empty text fires the watcher, which switches to the small size and hides the clear
        // button.
        this.editText.setText("");
    }

    /**
     * showToggle picks VISIBLE or GONE. The toggle's selected state is left as it is here.
     */
    public void configure(boolean showToggle, boolean showPassword) {
        if (showToggle) {
            this.toggleButton.setVisibility(View.VISIBLE);
        } else {
            this.toggleButton.setVisibility(View.GONE);
        }
        if (showPassword) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor after the last character once the input type is set.
        this.editText.setSelection(this.editText.getText().length());
    }

    /**
     * Trims leading and trailing whitespace, so "  abc " yields "abc" and a field of only spaces
     * yields an empty string.
     */
    public String getContent() {
        return this.editText.getText().toString().trim();
    }

    public EditText getEditText() {
        return this.editText;
    }

    /**
     * Goes through the text watcher, so a non-empty value switches to the large size and shows the
     * clear button.
     */
    public void setPassWord(String str) {
        if (this.editText != null) {
            this.editText.setText(str);
        }
    }

    /**
     * The three child IDs must exist in the inflated layout, because the listeners below use all
     * three views.
     */
    public ClearAndHideEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.clearEditText, this);
        this.editText = findViewById(IdRes.editText);
        this.clearButton = findViewById(IdRes.clearButton);
        this.toggleButton = findViewById(IdRes.toggleButton);
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text uses the small size and hides the clear button (INVISIBLE keeps
                // its space). Any text uses the large size.
                if (TextUtils.isEmpty(editable)) {
                    editText.getPaint().setFakeBoldText(false);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ViewIds.textSizeSmall));
                    clearButton.setVisibility(View.INVISIBLE);
                    return;
                }
                clearButton.setVisibility(View.VISIBLE);
                editText.getPaint().setFakeBoldText(false);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ViewIds.textSizeLarge));
            }
        });
        this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String text = editText.getText().toString();
                // While focused, AutoSizeCompat adaptation is cancelled on these Resources. Losing
                // focus reapplies the global density and hides the clear button, whatever the
                // text.
                if (hasFocus) {
                    AutoSizeCompat.cancelAdapt(getResources());
                    if (TextUtils.isEmpty(text)) {
                        clearButton.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
                clearButton.setVisibility(View.INVISIBLE);
            }
        });
        this.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                togglePasswordVisibility(view);
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clearText(view);
            }
        });
    }
}
