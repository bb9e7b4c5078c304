// Stand-in for MarkView (tr.xip.markview, not served), written from its caller in this app
// (the seat countdown in SeatSelectionFragment).
package tr.xip.markview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small round view that shows a number (the mark) inside a ring filled in proportion to
 * mark / max. The XML attributes mv_mark and mv_max set the starting values.
 */
public class MarkView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int size;
    private int mark;
    private int max = 100;

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        size = Math.round(48 * density);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("mv_max".equals(attrs.getAttributeName(i))) {
                max = attrs.getAttributeIntValue(i, max);
            } else if ("mv_mark".equals(attrs.getAttributeName(i))) {
                mark = attrs.getAttributeIntValue(i, mark);
            }
        }
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweep = max > 0 ? 360f * Math.max(0, Math.min(mark, max)) / max : 0;
        canvas.drawArc(bounds, -90, sweep, false, ringPaint);
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(mark), getWidth() / 2f, baseline, textPaint);
    }
}
