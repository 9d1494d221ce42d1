/*
 * Span that sets a typeface, chosen by style through RobotoTypefaceManager, on the paint both for
 * measuring and for drawing, so laid-out widths match the drawn glyphs.
 */
package com.dalraren.euro.ui.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class TypefaceSpan extends MetricAffectingSpan
{
    private Typeface typeface;

    public TypefaceSpan(Context context, int style)
    {
        typeface = com.devspark.robototextview.RobotoTypefaceManager.obtainTypeface(context, style);
    }

    @Override
    public final void updateMeasureState(TextPaint p)
    {
        applyTypeface(p);
    }

    @Override
    public final void updateDrawState(TextPaint tp)
    {
        applyTypeface(tp);
    }

    private void applyTypeface(TextPaint paint)
    {
        paint.setTypeface(typeface);
        // OR-ing keeps the paint's other flags while turning on subpixel text positioning.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
