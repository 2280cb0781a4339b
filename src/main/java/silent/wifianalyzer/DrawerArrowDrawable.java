/*
 * Draws a three-line menu icon that turns into a back arrow as parameter goes from 0 to 1; each
 * setter stores its value and calls invalidateSelf to redraw. draw blends each bar's end points
 * linearly between BARS and ARROW on a 24-unit grid. That grid is offset to the bounds' corner,
 * scaled by the display density and, when flipped, mirrored.
 */
package silent.wifianalyzer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawer indicator: three bars at parameter 0 that turn into an arrow at 1, mirrored when
 * flipped. It is drawn on a 24 x 24 grid scaled by the display density.
 */
public class DrawerArrowDrawable extends Drawable {
    private static final int SIZE = 24;
    // Each bar's ends as {x1, y1, x2, y2}, as bars and then as the arrow's top head, shaft and
    // bottom head.
    private static final float[][] BARS = { { 3, 6, 21, 6 }, { 3, 12, 21, 12 }, { 3, 18, 21, 18 } };
    private static final float[][] ARROW = { { 3, 12, 10, 5 }, { 3, 12, 21, 12 }, { 3, 12, 10, 19 } };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float parameter;
    private boolean flip;

    /** rounded gives the strokes round ends. */
    public DrawerArrowDrawable(Resources resources, boolean rounded) {
        density = resources.getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        // The width is in grid units, so after the density scale the stroke is 2 dp wide.
        paint.setStrokeWidth(2);
        paint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setParameter(float parameter) {
        this.parameter = parameter;
        invalidateSelf();
    }

    public float getParameter() {
        return parameter;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
        invalidateSelf();
    }

    public boolean isFlip() {
        return flip;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        // Translating before scaling keeps the bounds offset in pixels while the bars stay in grid
        // units.
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(density, density);
        if (flip) {
            // Mirroring about the grid centre (12, 12) moves the arrow's tip from x = 3 to x = 21,
            // so the arrow points right.
            canvas.scale(-1, 1, SIZE / 2f, SIZE / 2f);
        }
        for (int i = 0; i < BARS.length; i++) {
            float[] p = new float[4];
            for (int k = 0; k < 4; k++) {
                // At parameter 0.5 the top bar {3, 6, 21, 6} becomes {3, 9, 15.5, 5.5}, halfway to
                // the arrow head {3, 12, 10, 5}.
                p[k] = BARS[i][k] + (ARROW[i][k] - BARS[i][k]) * parameter;
            }
            canvas.drawLine(p[0], p[1], p[2], p[3], paint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        // The size is truncated to whole pixels: density 1.5 gives 36.
        return (int) (SIZE * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (SIZE * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
