/*
 * Draws an optional icon centred horizontally at the top padding, with an optional text label
 * centred below it. The public fields icon, label and iconPadding are read on every onDraw, so
 * setting them has no visible effect until the view is redrawn.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public class LabeledIconView extends View {
    public Drawable icon;
    public CharSequence label;
    public int iconPadding;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledIconView(Context context) {
        super(context);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp is converted to pixels with the display metrics, so the label follows the user's
        // font scale.
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        int top = getPaddingTop();
        if (icon != null) {
            int width = icon.getIntrinsicWidth();
            int height = icon.getIntrinsicHeight();
            int left = Math.round(centerX - width / 2f);
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(canvas);
            // The label starts below the icon's intrinsic height plus iconPadding; with no icon it
            // starts at the top padding.
            top += height + iconPadding;
        }
        if (label != null) {
            // ascent is negative, so subtracting it moves the baseline down until the text's top
            // reaches top; e.g. top 10 and ascent -13 give a baseline at 23.
            canvas.drawText(label, 0, label.length(), centerX, top - labelPaint.ascent(), labelPaint);
        }
    }
}
