/*
 * Draws a gauge as a custom view: a grey 270-degree track, a coloured arc over it for the
 * progress, and two lines of text. Each setter stores its value and calls invalidate, and onDraw
 * derives all geometry from the current size on every pass.
 */
package silent.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc gauge: the finished part of the arc in proportion to the progress (0 to 100), the
 * rest in a track colour, with the progress and the level in dBm written inside.
 */
public class ArcProgress extends View {
    /**
     * Android measures angles clockwise from 3 o'clock, so the arc runs from 135 to 405 degrees
     * and leaves its gap at the bottom, where the level text sits.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int finishedStrokeColor = Color.WHITE;
    private int progress;
    private int level;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    public int getLevel() {
        return level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side gives a square area anchored at the top left; a 240 x 300 view gets a
        // 240 px gauge with a 20 px stroke.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        arc.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(finishedStrokeColor);
        // SWEEP_ANGLE is a float, so nothing is truncated: progress 50 gives a 135-degree sweep.
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        canvas.drawText(progress + "%", size / 2, size / 2 + size / 12, paint);
        paint.setTextSize(size / 7);
        // The baseline sits one stroke width above the square's bottom, inside the arc's gap.
        canvas.drawText(level + " dBm", size / 2, size - stroke, paint);
    }
}
