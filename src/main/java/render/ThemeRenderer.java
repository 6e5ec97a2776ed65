/*
 * Keeps the drawing settings in fields set by the setters and rebuilds the path and shader from
 * them on every draw, so setters may run between frames in any order, but setSize must come before
 * the first draw. The border is a rounded rectangle with each cut-out removed by Path.op. A plain
 * line strokes that outline with a rotated SweepGradient; particles are placed along it with
 * PathMeasure. step is the only state carried from one frame to the next.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

/**
 * Draws the edge light: a line along the edges of the canvas, rounded at the corners, that runs
 * around the notch and infinity cut-outs at the top and around the camera hole. The line is
 * painted with the theme's colours as a sweep gradient that turns by speed degrees each frame, or,
 * with a particle shape, is a row of that bitmap moving along the same path. In landscape the top
 * edge, with its cut-outs, lies on the left.
 */
public class ThemeRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix rotation = new Matrix();
    private int width;
    private int height;
    /**
     * Two colours so a SweepGradient can be built before setColors is called, since it needs at
     * least two.
     */
    private int[] colors = {Color.WHITE, Color.WHITE};
    private int speed;
    private int strokeWidth = 10;
    private int cornerTop;
    private int cornerBottom;
    private Bitmap particle;
    private boolean notch;
    /** Top width, bottom width, height, top radius, bottom radius, for the notch and the infinity. */
    private int[] notchSize = new int[5];
    private int[] infinitySize = new int[5];
    /**
     * The text "No", in any case, turns the cut-out off; any other text draws it.
     */
    private String infinityShape = "No";
    private String holeShape = "No";
    private final RectF hole = new RectF();
    /**
     * Null until setBackground is called; while null, draw leaves the canvas as it is.
     */
    private Integer background;
    private Bitmap backgroundImage;
    private boolean landscape;
    /**
     * Rotation in degrees, advanced by speed after each frame; it stays in 0 to 359 while speed is
     * not negative, and drives both the gradient angle and the particle positions.
     */
    private float step;

    public ThemeRenderer(Context context) {
        // Stroke style makes drawPath outline the border instead of filling it.
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** At least two colours, spread around the border. */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /** Degrees the colours turn each frame; 0 stands still. */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setCorners(int cornerTop, int cornerBottom) {
        this.cornerTop = cornerTop;
        this.cornerBottom = cornerBottom;
    }

    /** The bitmap repeated along the border; null (the "line" shape) draws a plain line. */
    public void setParticleShape(String shape, Bitmap bitmap) {
        particle = bitmap;
    }

    /** The notch at the top centre: topWidth wide at the edge, bottomWidth wide height below it. */
    public void setNotch(boolean on, int topWidth, int bottomWidth, int height, int radiusTop, int radiusBottom) {
        notch = on;
        notchSize = new int[]{topWidth, bottomWidth, height, radiusTop, radiusBottom};
    }

    /** The camera hole, an oval around (x, y); shape "No" for none. */
    public void setHole(String shape, int x, int y, int radiusX, int radiusY) {
        holeShape = shape;
        // Stores the oval's bounding box, e.g. centre (100, 50) with radii 20 and 10 gives left
        // 80, top 40, right 120, bottom 60.
        hole.set(x - radiusX, y - radiusY, x + radiusX, y + radiusY);
    }

    /** The infinity cut-out at the top centre, drawn like the notch; shape "No" for none. */
    public void setInfinity(String shape, int width, int height, int radiusTop, int radiusBottom, int bottomWidth) {
        infinityShape = shape;
        // Uses the same slot order as notchSize, so cutOut reads both arrays alike.
        infinitySize = new int[]{width, bottomWidth, height, radiusTop, radiusBottom};
    }

    /** True in landscape: the top edge is drawn on the left. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** Painted under the border each frame, the image over the colour; none by default. */
    public void setBackground(int color, Bitmap image) {
        background = color;
        backgroundImage = image;
    }

    public void draw(Canvas canvas) {
        if (background != null) {
            canvas.drawColor(background);
            if (backgroundImage != null) {
                // Stretched to the whole canvas without keeping its aspect ratio, and drawn before
                // the landscape rotation, so it stays upright.
                canvas.drawBitmap(backgroundImage, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            }
        }
        // Width and height are swapped here; the translate and -90° rotate below then map a path
        // point (x, y) to the screen point (y, height - x), so the path's top edge y = 0 lands on
        // the screen's left edge.
        int w = landscape ? height : width;
        int h = landscape ? width : height;
        canvas.save();
        if (landscape) {
            canvas.translate(0, height);
            canvas.rotate(-90);
        }
        Path border = border(w, h);
        // Centred on the box, so the colours sweep around its middle; it is rebuilt each frame
        // from the current colours and size.
        Shader shader = new SweepGradient(w / 2f, h / 2f, colors, null);
        // Turning the gradient's local matrix by step degrees makes the colours appear to run
        // around the border.
        rotation.setRotate(step, w / 2f, h / 2f);
        shader.setLocalMatrix(rotation);
        paint.setShader(shader);
        paint.setStrokeWidth(strokeWidth);
        if (particle == null) {
            canvas.drawPath(border, paint);
        } else {
            drawParticles(canvas, border);
        }
        // Undoes the landscape transform so later drawing on this canvas is not rotated.
        canvas.restore();
        // Advanced after drawing, so the first frame uses step 0; e.g. speed 5 gives 0, 5, 10 and
        // so on, wrapping from 355 back to 0.
        step = (step + speed) % 360;
    }

    private Path border(int w, int h) {
        // Insetting by half the stroke keeps the full line width inside the canvas.
        float inset = strokeWidth / 2f;
        float t = cornerTop;
        float b = cornerBottom;
        Path path = new Path();
        // Radii go in x, y pairs clockwise from the top-left: both top corners use cornerTop, both
        // bottom corners use cornerBottom.
        path.addRoundRect(new RectF(inset, inset, w - inset, h - inset), new float[]{t, t, t, t, b, b, b, b},
                Path.Direction.CW);
        if (notch) {
            // DIFFERENCE removes the cut-out's area from the rounded rectangle, so the stroked
            // outline runs around it.
            path.op(cutOut(w / 2f, inset, notchSize), Path.Op.DIFFERENCE);
        }
        if (!"No".equalsIgnoreCase(infinityShape)) {
            path.op(cutOut(w / 2f, inset, infinitySize), Path.Op.DIFFERENCE);
        }
        if (!"No".equalsIgnoreCase(holeShape)) {
            Path oval = new Path();
            oval.addOval(hole, Path.Direction.CW);
            path.op(oval, Path.Op.DIFFERENCE);
        }
        return path;
    }

    /** A trapezoid hanging from the line y = top at x = cx, its shoulders and bottom corners rounded. */
    private static Path cutOut(float cx, float top, int[] size) {
        // size holds [0] width at the top line, [1] width at the bottom, [2] depth, [3] top corner
        // radius, and [4] bottom corner radius.
        float left = cx - size[0] / 2f;
        float right = cx + size[0] / 2f;
        // Shoulders stick out twice the top radius beyond each side, so the top corners have room
        // to curve into the border.
        float shoulder = 2 * size[3];
        // Eight corner points in order, the outer ones one pixel above top so the shape overlaps
        // the edge; e.g. cx 540, top 5, size {200, 150, 80, 10, 20} gives (420,4), (420,5),
        // (440,5), (465,85), (615,85), (640,5), (660,5), (660,4).
        float[] points = {left - shoulder, top - 1, left - shoulder, top, left, top,
                cx - size[1] / 2f, top + size[2], cx + size[1] / 2f, top + size[2],
                right, top, right + shoulder, top, right + shoulder, top - 1};
        // One radius per point: 0 at the four outer shoulder points, size[3] at the trapezoid's
        // top corners, size[4] at its bottom corners.
        float[] radii = {0, 0, size[3], size[4], size[4], size[3], 0, 0};
        Path path = new Path();
        for (int i = 0; i < radii.length; i++) {
            float x = points[2 * i];
            float y = points[2 * i + 1];
            // Neighbour indices wrap around, so point 0's previous neighbour is point 7 and point
            // 7's next is point 0.
            int before = 2 * ((i + radii.length - 1) % radii.length);
            int after = 2 * ((i + 1) % radii.length);
            float[] from = toward(x, y, points[before], points[before + 1], radii[i]);
            float[] to = toward(x, y, points[after], points[after + 1], radii[i]);
            if (i == 0) {
                path.moveTo(from[0], from[1]);
            } else {
                path.lineTo(from[0], from[1]);
            }
            // Each corner becomes a quadratic curve from the point r before it, through the corner
            // as control point, to the point r after it; a radius of 0 leaves a sharp corner.
            path.quadTo(x, y, to[0], to[1]);
        }
        path.close();
        return path;
    }

    /** The point r (at most half the way) from (x, y) toward (tx, ty). */
    private static float[] toward(float x, float y, float tx, float ty, float r) {
        float d = (float) Math.hypot(tx - x, ty - y);
        // Capped at half the distance so curves from neighbouring corners never overlap, e.g.
        // corners 10 apart with r 20 move only 5; a distance of 0 returns the point itself instead
        // of dividing by zero.
        float f = d == 0 ? 0 : Math.min(r, d / 2) / d;
        return new float[]{x + (tx - x) * f, y + (ty - y) * f};
    }

    private void drawParticles(Canvas canvas, Path border) {
        // forceClosed true treats each contour as a loop, so positions wrap past its end.
        PathMeasure measure = new PathMeasure(border, true);
        // Each particle's box is twice the stroke width, and at least 8 px.
        float size = Math.max(strokeWidth, 4) * 2;
        float[] point = new float[2];
        RectF box = new RectF();
        // Walks every contour: a hole cut inside the border, for example, is a separate outline
        // that also gets particles.
        do {
            float length = measure.getLength();
            // One particle per two box widths of contour, e.g. length 4000 with size 20 gives 100;
            // a contour shorter than two box widths gets none, and the loop is skipped.
            int count = (int) (length / (2 * size));
            for (int i = 0; i < count; i++) {
                // Particles are evenly spaced, then shifted by the same share of the length as
                // step is of 360°, so they travel as step grows; % keeps the distance inside the
                // contour.
                measure.getPosTan((i * length / count + step / 360 * length) % length, point, null);
                box.set(point[0] - size / 2, point[1] - size / 2, point[0] + size / 2, point[1] + size / 2);
                canvas.drawBitmap(particle, null, box, null);
            }
        } while (measure.nextContour());
    }
}
