/*
 * Base for clickable text spans that paint linked text in the paint's link colour without an
 * underline; subclasses supply onClick.
 */
package com.base.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoUnderlineSpan extends ClickableSpan {
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(textPaint.linkColor);
        textPaint.setUnderlineText(false);
    }


}
