/*
 * A text span that puts one typeface on the paint both when text is measured and when it is drawn.
 */
package com.privavio.list.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

class CustomTypefaceSpan extends MetricAffectingSpan {

    final Typeface typeface;

    CustomTypefaceSpan(Context context, Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    /**
     * Setting it at measure time too keeps the measured widths in line with the drawn glyphs.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
