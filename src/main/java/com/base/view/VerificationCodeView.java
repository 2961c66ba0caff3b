/*
 * Typing goes into one nearly invisible EditText. After each change a watcher copies its
 * characters into six weighted cells and marks the cell at the text length. It calls the listener
 * once the text is six long, and tapping any cell focuses the input.
 */
package com.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnovio.base.android.SimpleTextWatcher;

/**
 * A row of six code cells over one input, the next empty cell showing the blinking cursor; reports
 * when every cell is filled.
 */
public class VerificationCodeView extends LinearLayout {
    private static final int CELLS = 6;

    public interface InputCompleteListener {
        void onInputComplete();
    }

    private final EditText editText;
    private final CursorView[] cells = new CursorView[CELLS];
    private InputCompleteListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // At most six characters, each turned to upper case as typed.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CELLS), new InputFilter.AllCaps()});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        // With no cursor, no background, text size 0 and a width of one pixel, the typed text is
        // not seen; the cells show it instead.
        editText.setTextSize(0);
        addView(editText, new LayoutParams(1, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < CELLS; i++) {
            cells[i] = new CursorView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setBackgroundResource(com.jalnelia.aclass.R.drawable.bg_code_cell);
            cells[i].setOnClickListener(v -> editText.requestFocus());
            addView(cells[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        cells[0].setSelection(true);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CELLS; i++) {
                    cells[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                    // With "AB" typed, cells 0 and 1 show A and B and cell 2 is selected; at six
                    // characters no cell is selected.
                    cells[i].setSelection(i == s.length());
                    cells[i].invalidate();
                }
                // Fires on every change that leaves six characters, so deleting one and typing it
                // again reports completion again.
                if (s.length() == CELLS && listener != null) {
                    listener.onInputComplete();
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }
}
