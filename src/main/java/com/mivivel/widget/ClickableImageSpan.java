package com.mivivel.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Image span that is centred vertically in its line. Subclasses supply onClick.
 */
public abstract class ClickableImageSpan  extends ImageSpan {

    public ClickableImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Sets the line to the drawable's height, its middle a quarter of the font height above
            // the baseline. For example, a 40 px drawable with a 32 px font gives centerY = 20 - 8 =
            // 12, so the line spans -28 to 12.
            int centerY = drHeight / 2 - fontHeight / 4;
            fm.ascent = centerY - drHeight;
            fm.top = centerY - drHeight;
            fm.bottom = centerY;
            fm.descent = centerY;
        }
        // The width is the right bound, which assumes the bounds start at x 0.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        // save/restore keeps the translation from affecting later drawing.
        canvas.save();
        // Centres the drawable in the line. For example, a 60-tall line and a 40-tall drawable
        // give transY = top + 10.
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    public abstract void onClick(View view);
}
