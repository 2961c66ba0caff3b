/*
 * Phone-number EditText that keeps its text in 3-4-4 digit groups while the user types, and
 * returns the digits without whitespace. After each change, onTextChanged rebuilds the grouped
 * text and places the cursor by counting the spaces before it. setClearView wires an external
 * clear button: clicking it empties the field. A text watcher and a focus listener then set the
 * button's visibility, the text size and the AutoSizeCompat density adaptation.
 */
package com.velnovio.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.velnovio.login.ViewIds;

import java.util.regex.Pattern;

import me.jessyan.autosize.AutoSizeCompat;

public class PhoneEditTextView extends AppCompatEditText {
    public PhoneEditTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void clearText(View view) {
        setText("");
    }

    private String stripWhitespace(String str) {
        // Removes every whitespace character; for example, "138 1234 5678" becomes "13812345678",
        // and null yields "".
        return str != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("") : "";
    }

    @Override
    public void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        super.setText(charSequence, bufferType);
    }

    public String getPhoneText() {
        return stripWhitespace(getText().toString());
    }

    // Formats the number as groups of 3-4-4 digits and keeps the cursor next to the same digit.
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        if (charSequence == null || charSequence.length() == 0) {
            return;
        }
        int selectionStart = getSelectionStart();
        CharSequence beforeCursor = charSequence.subSequence(0, selectionStart);
        // Counts the spaces left of the cursor before and after regrouping, and the difference
        // shifts the cursor. Example: typing "1381" with the cursor at 4 gives "138 1"; one space
        // now comes before position 4, so the cursor moves to 5.
        int spacesBefore = beforeCursor.length() - beforeCursor.toString().replace(" ", "").length();
        String digits = charSequence.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before the digits at index 3 and 7 only, so "13812345678" becomes "138
            // 1234 5678"; any digits past 11 just extend the last group.
            if (i == 0 || (i != 3 && i != 7)) {
                sb.append(digits.charAt(i));
            } else if (digits.charAt(i) != ' ') {
                sb.append(' ');
                sb.append(digits.charAt(i));
            } else {
                sb.append(digits.charAt(i));
            }
        }
        CharSequence formattedBeforeCursor = sb.subSequence(0, Math.min(selectionStart, sb.length()));
        int spacesAfter = formattedBeforeCursor.length() - formattedBeforeCursor.toString().replace(" ", "").length();
        if (spacesAfter > spacesBefore) {
            selectionStart += spacesAfter - spacesBefore;
        } else if (spacesAfter < spacesBefore) {
            selectionStart += spacesAfter - spacesBefore;
        }
        // setText below calls onTextChanged again. On that pass the text already equals the
        // grouped form, so it returns here and the recursion stops.
        if (TextUtils.isEmpty(sb.toString().trim()) || sb.toString().equals(charSequence.toString())) {
            return;
        }
        setText(sb.toString());
        // An 11-character paste into the empty field (lengthAfter 11) puts the cursor at the end
        // of the 13-character grouped text.
        if (charSequence.length() == 11 && lengthAfter == 11) {
            setSelection(getText().length());
        } else {
            // Clamped to the new length, so setSelection never gets an index past the end of the
            // text.
            setSelection(Math.min(selectionStart, getText().length()));
        }
    }

    /**
     * Each call adds another text watcher and replaces any focus listener set before.
     */
    public void setClearView(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                clearText(view2);
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    view.setVisibility(View.INVISIBLE);
                    getPaint().setFakeBoldText(false);
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ViewIds.textSizeSmall));
                    return;
                }
                view.setVisibility(View.VISIBLE);
                getPaint().setFakeBoldText(false);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ViewIds.textSizeLarge));
            }
        });
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view2, boolean hasFocus) {
                if (hasFocus) {
                    AutoSizeCompat.cancelAdapt(getResources());
                    if (TextUtils.isEmpty(getText())) {
                        view.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        view.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
                view.setVisibility(View.INVISIBLE);
            }
        });
    }
}
