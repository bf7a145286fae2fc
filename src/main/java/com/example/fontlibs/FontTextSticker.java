/*
 * Keeps every look setting in public fields whose setters only store the value and invalidate.
 * onDraw rebuilds everything from those fields each time: measureBox calls preparePaints to reset
 * both paints, lays the text out either as two StaticLayouts or along an arc path, and sets box.
 * The canvas is concatenated with matrix, so box and text are drawn in local coordinates, while
 * the edit frame and handles are drawn afterwards in view coordinates. Touches hit-test the
 * handles and box through matrix, change matrix directly to move, scale and turn, and report taps
 * to the OperationListener.
 */
package com.example.fontlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * A text sticker: one view that fills its FontStickerContentLayout and draws its text box through
 * its own matrix (local box centred on 0,0). It draws the label background or a bubble, the
 * shadow, the stroke, the text (colour or a two-colour preset gradient, alpha, font, bold, italic
 * skew, underline, strike-through, character and line spacing, alignment) and, when bent, the
 * text along an arc. In edit state a dashed frame and four handles show: delete (top left), copy
 * (top right), bring to front (bottom left), scale and turn (bottom right).
 */
public class FontTextSticker extends View {
    public Context context;
    public String text;
    /**
     * Multiplied by density in preparePaints to give the paint size in pixels, so 29 at density 2
     * is 58 px.
     */
    public int textSize = 29;
    /**
     * -1 is 0xFFFFFFFF, opaque white.
     */
    public int textColor = -1;
    public int textAlpha = 255;
    /**
     * Only a record at first: typeface stays null, and the paints use the default font, until a
     * setFontPath method loads one.
     */
    public String fontPath = "fonts/Roboto-Regular.ttf";
    public Typeface typeface;
    public boolean bold;
    public float skewX;
    public boolean underline;
    public boolean strikeThru;
    public boolean strikethrough;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public float charSpacing;
    public float lineSpacing = 1.0f;
    public int backgroundColor;
    /**
     * The alpha the label is drawn with; 0 hides the label even when backgroundColor is set.
     */
    public int backgroundAlpha;
    /**
     * The alpha last chosen for the label, kept while backgroundAlpha is 0 so it can be restored.
     */
    public int lastBackgroundAlpha = 255;
    public int bgCornerRadius;
    public int strokeColor;
    public float strokeSize;
    public int shadowColor;
    public float shadowRadius;
    public float shadowX;
    public float shadowY;
    public int bendingValue;
    public int bendingOffsetX;
    public int bendingOffsetY;
    /**
     * The box width while the text is bent, set by measureBox. bendingBaseWidth holds the first
     * such width after bending starts from 0.
     */
    public float bendingWidth;
    public float bendingBaseWidth;
    /**
     * Sums of the insets in dp, unlike padLeft..padBottom, which are in pixels.
     */
    public float paddingHorizontal;
    public float paddingVertical;
    public int styleId;
    public int artIndex;
    public int bubbleIndex;
    public Bitmap bubbleBitmap;
    public int gradientStart;
    public int gradientEnd;
    /**
     * When positive, limits the wrap width of straight text.
     */
    public int stickerViewWidth;
    public int stickerViewHeight;
    public boolean inEdit;
    public long startTime;
    public long endTime;
    public long timeStamp;
    public OperationListener operationListener;

    /**
     * Maps the local box, centred on 0,0, onto the view. The constructor's translation puts the
     * box centre at x, y, and touches later add scale and rotation about that centre.
     */
    public final Matrix matrix = new Matrix();
    private final float density;
    private int padLeft, padTop, padRight, padBottom;
    private final TextPaint fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private StaticLayout fillLayout;
    private StaticLayout strokeLayout;
    private Path arcPath;
    /**
     * Top left corner of the straight text layouts in local coordinates, just inside the paddings.
     */
    private float textLeft, textTop;

    /**
     * NONE also means the gesture was not claimed; the other modes name what the down touch hit.
     */
    private static final int NONE = 0, MOVE = 1, TURN = 2, DELETE = 3, COPY = 4, FRONT = 5;
    private int touchMode;
    /**
     * startDistance and startAngle are the finger's distance and angle from the centre at the last
     * event, so each TURN move applies only the change since then.
     */
    private float lastX, lastY, downX, downY, startDistance, startAngle;

    public FontTextSticker(Context context, String text, int x, int y) {
        super(context);
        this.context = context;
        this.text = text;
        // density must be read before setPaddings, which uses it to convert dp to pixels.
        density = context.getResources().getDisplayMetrics().density;
        setPaddings(12, 8, 12, 8);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        matrix.setTranslate(x, y);
    }

    /** What the sticker's handles and taps ask of the screen that holds it. */
    public interface OperationListener {
        void onCopy(FontTextSticker sticker);

        void onEdit(FontTextSticker sticker);

        void onBringToFront(FontTextSticker sticker);

        void onSelect(FontTextSticker sticker);

        void onDelete(FontTextSticker sticker);
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    /**
     * Arguments are in dp. Example at density 2: 12, 8, 12, 8 gives padLeft 24 px and padTop 16
     * px, and paddingHorizontal 24 and paddingVertical 16 in dp.
     */
    private void setPaddings(int l, int t, int r, int b) {
        padLeft = Math.round(l * density);
        padTop = Math.round(t * density);
        padRight = Math.round(r * density);
        padBottom = Math.round(b * density);
        paddingHorizontal = l + r;
        paddingVertical = t + b;
    }

    // ---- text and font ----

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // null is stored as an empty string. Empty text draws no box, label or bubble, though the
        // frame still shows in edit state.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextSize(int size) {
        textSize = size;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    /** A plain colour replaces a preset's gradient. */
    public void setTextColor(int color) {
        textColor = color;
        // onDraw installs a gradient shader only while either end is non-zero, so zeroing both
        // lets the plain colour show.
        gradientStart = gradientEnd = 0;
        invalidate();
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
        invalidate();
    }

    /** An asset path, or a file path (a downloaded font) when it names an existing file. */
    public void setFontPathFromAsset(String path) {
        // Only a leading separator selects the file route; a path that then names no file ends as
        // Typeface.DEFAULT there.
        if (path != null && path.startsWith(File.separator)) {
            setFontPathFromFile(path);
            return;
        }
        fontPath = path;
        try {
            // Any failure to load falls back to Typeface.DEFAULT, while fontPath still records the
            // requested path.
            typeface = Typeface.createFromAsset(context.getAssets(), path);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT;
        }
        reloadTypeface();
    }

    public void setFontPathFromFile(String path) {
        fontPath = path;
        try {
            typeface = new File(path).isFile() ? Typeface.createFromFile(path) : Typeface.DEFAULT;
        } catch (Exception e) {
            typeface = Typeface.DEFAULT;
        }
        reloadTypeface();
    }

    public String getFontPath() {
        return fontPath;
    }

    public void reloadTypeface() {
        // preparePaints sets the typeface again on every draw, so the lasting effect of this
        // method is the redraw.
        fillPaint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
        invalidate();
    }

    // ---- format ----

    public void setBold(boolean bold) {
        this.bold = bold;
        invalidate();
    }

    public float getSkewX() {
        return skewX;
    }

    public void setSkewX(float skewX) {
        this.skewX = skewX;
        invalidate();
    }

    public void setUnderLine(boolean underline) {
        this.underline = underline;
        invalidate();
    }

    public void setStrikeThru(boolean strike) {
        // Sets both flags, but drawing reads strikeThru.
        strikeThru = strikethrough = strike;
        invalidate();
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        invalidate();
    }

    /**
     * Passed to Paint.setLetterSpacing, so the value is in ems: 0.1 adds a tenth of the text size
     * between characters.
     */
    public void setCharSpacing(float spacing) {
        charSpacing = spacing;
        invalidate();
    }

    /**
     * A multiplier on the line height, given to StaticLayout with no extra spacing added, so 1.0
     * keeps the font's own spacing.
     */
    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
        invalidate();
    }

    // ---- label background ----

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Overrides View's method without calling it. The colour is kept only for the label drawn
     * behind the text, and the view, which fills its parent, gets no background.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int alpha, boolean hidden) {
        applyBackgroundAlpha(alpha, hidden);
    }

    /** Keeps alpha as the label's chosen alpha; hidden (no label colour) draws the label at 0. */
    public void applyBackgroundAlpha(int alpha, boolean hidden) {
        // Example: (180, true) stores 180 but draws the label at 0; a later call with
        // (getLastBackgroundAlpha(), false) draws it at 180 again.
        lastBackgroundAlpha = alpha;
        backgroundAlpha = hidden ? 0 : alpha;
        invalidate();
    }

    public int getLastBackgroundAlpha() {
        return lastBackgroundAlpha;
    }

    public int getBgCornerRadius() {
        return bgCornerRadius;
    }

    /**
     * drawRoundRect uses this value as pixels for both corner radii, without scaling by density.
     */
    public void setBgCornerRadius(int radius) {
        bgCornerRadius = radius;
        invalidate();
    }

    // ---- stroke and shadow ----

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    /** Stroke width in percent of the text size (0..50). */
    public void setStrokeSize(float size) {
        strokeSize = size;
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        invalidate();
    }

    public float getShadowX() {
        return shadowX;
    }

    public void setShadowX(float x) {
        shadowX = x;
        invalidate();
    }

    public float getShadowY() {
        return shadowY;
    }

    public void setShadowY(float y) {
        shadowY = y;
        invalidate();
    }

    // ---- bending ----

    /** -100..100: the share of a 300 degree arc that the line is bent on (negative: downwards). */
    public void setBendingValue(int value) {
        // Starting to bend from flat clears the base width, so the next measureBox records the
        // first bent width as the new base.
        if (bendingValue == 0 && value != 0) {
            bendingBaseWidth = 0;
        }
        bendingValue = value;
        invalidate();
    }

    public void setBendingOffsetXValue(int value) {
        // Pixels added to each side of the bent box, so the box widens by twice the value;
        // straight text ignores both offsets.
        bendingOffsetX = value;
        invalidate();
    }

    public void setBendingOffsetYValue(int value) {
        bendingOffsetY = value;
        invalidate();
    }

    // ---- presets, art and bubbles ----

    /** Drops a preset style: no label, stroke or gradient, white text. */
    public void clearStyle() {
        // Shadow, art index, bubble, font and format stay as they are.
        styleId = 0;
        textColor = -1;
        gradientStart = gradientEnd = 0;
        strokeColor = 0;
        strokeSize = 0;
        backgroundColor = 0;
        backgroundAlpha = 0;
        invalidate();
    }

    /**
     * A preset: text colour, stroke colour (0: none), label colour (0: none) and a top-to-bottom
     * text gradient (0, 0: none).
     */
    public void applyStyle(int id, int text, int stroke, int label, int gradientTop, int gradientBottom) {
        styleId = id;
        textColor = text;
        strokeColor = stroke;
        // A preset stroke is 12.5 percent of the text size, and has no width at all when its
        // colour is 0.
        strokeSize = stroke == 0 ? 0 : 12.5f;
        backgroundColor = label;
        lastBackgroundAlpha = 255;
        // Resetting lastBackgroundAlpha to full makes both this label and any later restore use
        // 255.
        backgroundAlpha = label == 0 ? 0 : 255;
        gradientStart = gradientTop;
        gradientEnd = gradientBottom;
        invalidate();
    }

    /** Art styles: stroke colour, stroke size, shadow colour, shadow radius, x, y (index 0: none). */
    public static final float[][] ART_STYLES = {
            {0, 0, 0, 0, 0, 0},
            {0xFF000000, 12.5f, 0, 0, 0, 0},
            {0xFFFFFFFF, 12.5f, 0, 0, 0, 0},
            {0xFFFF3B5C, 15f, 0, 0, 0, 0},
            {0, 0, 0xFF000000, 5, 2, 2},
            {0, 0, 0xFF7A5CFF, 8, 0, 0},
            {0xFF000000, 10f, 0xFFFFC400, 6, 3, 3},
            {0xFFFFFFFF, 10f, 0xFF2D7CFF, 8, 0, 0},
            {0xFF1B1B1B, 20f, 0xFFFF6A00, 4, -2, 2},
    };

    /**
     * index must lie within ART_STYLES. The method overwrites stroke and shadow, so it replaces
     * any stroke a preset set; a preset applied later replaces the stroke again but keeps the
     * shadow.
     */
    public void applyArt(int index) {
        float[] art = ART_STYLES[index];
        artIndex = index;
        // The float holds these colours exactly because all have alpha FF, and casting through
        // long gives the same int here.
        strokeColor = (int) (long) art[0];
        strokeSize = art[1];
        shadowColor = (int) (long) art[2];
        shadowRadius = art[3];
        shadowX = art[4];
        shadowY = art[5];
        invalidate();
    }

    /** A bubble behind the text, stretched over the box; l, t, r, b are the text's insets in dp. */
    public void applyBubble(int index, int res, Bitmap bitmap, int l, int t, int r, int b) {
        bubbleIndex = index;
        // Index 0 drops the bubble and restores the default insets, ignoring the bitmap and inset
        // arguments.
        if (index == 0) {
            bubbleBitmap = null;
            setPaddings(12, 8, 12, 8);
        } else {
            bubbleBitmap = bitmap;
            setPaddings(l, t, r, b);
        }
        invalidate();
    }

    // ---- geometry, state and timing ----

    /** The box's corners on the view: left top, right top, left bottom, right bottom. */
    public float[] getTextPoints() {
        // Measures first so the corners follow the current text. The corner order matches
        // drawFrame's handles and handleAt's modes.
        measureBox();
        float[] points = {box.left, box.top, box.right, box.top, box.left, box.bottom, box.right, box.bottom};
        matrix.mapPoints(points);
        return points;
    }

    public float[] getMatrixValue() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** Places the sticker by a matrix taken from getMatrixValue (the points follow from it). */
    public void setTextPointsAndMatrix(float[] points, float[] values) {
        matrix.setValues(values);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

    public void setTimeStamp(long time) {
        timeStamp = time;
    }

    // ---- drawing ----

    private void preparePaints() {
        float px = textSize * density;
        for (TextPaint p : new TextPaint[]{fillPaint, strokePaint}) {
            p.setTextSize(px);
            p.setTypeface(typeface);
            p.setFakeBoldText(bold);
            p.setTextSkewX(skewX);
            p.setUnderlineText(underline);
            p.setStrikeThruText(strikeThru);
            p.setLetterSpacing(charSpacing);
            // Both paints are reused, so each draw first clears shader and shadow; otherwise a
            // removed gradient or shadow would stay on them.
            p.setShader(null);
            p.clearShadowLayer();
        }
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(textColor);
        // Must follow setColor, which also sets alpha. The colour's own alpha, at least 1, is
        // scaled by textAlpha: textAlpha 128 with opaque text gives 128 * 255 / 255 = 128, and a
        // colour with alpha 0 gives 128 * 1 / 255 = 0.
        fillPaint.setAlpha(textAlpha * Math.max(1, textColor >>> 24) / 255);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(strokeSize / 100f * px);
        strokePaint.setColor(strokeColor);
        // When a stroke is drawn, the shadow goes on the stroke, which is drawn first, so the
        // shadow is cast by the outer outline and the fill is painted over it; otherwise the
        // shadow goes on the fill.
        TextPaint shadowed = strokeColor != 0 && strokeSize > 0 ? strokePaint : fillPaint;
        if (shadowColor != 0 && shadowRadius > 0) {
            shadowed.setShadowLayer(shadowRadius * density, shadowX * density, shadowY * density, shadowColor);
        }
    }

    /** Lays the text out and sets box (local, centred on 0,0). */
    private void measureBox() {
        preparePaints();
        String s = text == null ? "" : text;
        float px = textSize * density;
        arcPath = null;
        // Bent text is one line on an arc, and in this case the straight layouts are not rebuilt.
        if (bendingValue != 0 && s.length() > 0) {
            String line = s.replace('\n', ' ');
            float width = fillPaint.measureText(line);
            // Example: bendingValue 50 gives a 150 degree sweep, and text 300 px wide gets a
            // radius of 300 / 2.618 ≈ 114.6 px, so the arc is exactly as long as the text.
            float sweep = Math.abs(bendingValue) / 100f * 300f;
            float radius = (float) (width / Math.toRadians(sweep));
            arcPath = new Path();
            if (bendingValue > 0) {
                // Positive values take the top of a circle whose oval starts at y 0, swept
                // clockwise from left to right, which makes an arch. Negative values take the
                // bottom of a circle ending at y 0, swept anticlockwise from left to right, which
                // makes a dip. Both run left to right, so the text reads normally.
                arcPath.addArc(new RectF(-radius, 0, radius, 2 * radius), -90 - sweep / 2, sweep);
            } else {
                arcPath.addArc(new RectF(-radius, -2 * radius, radius, 0), 90 + sweep / 2, -sweep);
            }
            RectF b = new RectF();
            arcPath.computeBounds(b, true);
            // Glyphs stand on the path, so the box reaches one text size above it and 0.3 of a
            // text size below it for descenders, plus the insets and offsets on each side.
            b.set(b.left - padLeft - bendingOffsetX, b.top - px - padTop - bendingOffsetY,
                    b.right + padRight + bendingOffsetX, b.bottom + px * 0.3f + padBottom + bendingOffsetY);
            Matrix shift = new Matrix();
            shift.setTranslate(-b.centerX(), -b.centerY());
            // Moves the path so the box it fits in is centred on 0,0, as matrix expects.
            arcPath.transform(shift);
            box.set(-b.width() / 2, -b.height() / 2, b.width() / 2, b.height() / 2);
            bendingWidth = box.width();
            if (bendingBaseWidth == 0) {
                bendingBaseWidth = bendingWidth;
            }
            return;
        }
        // Before the view has a width, wrapping is unbounded.
        int maxWidth = stickerViewWidth > 0 ? Math.max(1, stickerViewWidth - padLeft - padRight) : Integer.MAX_VALUE;
        int width = 0;
        // The -1 limit keeps trailing empty lines. The widest line sets the layout width, so short
        // text is not padded out to maxWidth.
        for (String line : s.split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(StaticLayout.getDesiredWidth(line, fillPaint)));
        }
        // At least 1, so empty text still gives a positive layout width.
        width = Math.max(1, Math.min(width, maxWidth));
        fillLayout = StaticLayout.Builder.obtain(s, 0, s.length(), fillPaint, width).setAlignment(alignment)
                .setLineSpacing(0, lineSpacing).setIncludePad(true).build();
        // The stroke layout uses the same text and width, so its lines break where the fill's do
        // and the outline lies under the glyphs.
        strokeLayout = StaticLayout.Builder.obtain(s, 0, s.length(), strokePaint, width).setAlignment(alignment)
                .setLineSpacing(0, lineSpacing).setIncludePad(true).build();
        float w = width + padLeft + padRight;
        float h = fillLayout.getHeight() + padTop + padBottom;
        box.set(-w / 2, -h / 2, w / 2, h / 2);
        textLeft = box.left + padLeft;
        textTop = box.top + padTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on every draw, which is why the setters only need to invalidate.
        measureBox();
        boolean empty = text == null || text.isEmpty();
        canvas.save();
        canvas.concat(matrix);
        if (!empty) {
            if (bubbleBitmap != null) {
                // A bubble takes the place of the label colour and is stretched over the whole
                // box; the bubble's insets keep the text inside its picture.
                canvas.drawBitmap(bubbleBitmap, null, box, null);
            } else if (backgroundColor != 0 && backgroundAlpha > 0) {
                boxPaint.setColor(backgroundColor);
                boxPaint.setAlpha(backgroundAlpha);
                canvas.drawRoundRect(box, bgCornerRadius, bgCornerRadius, boxPaint);
            }
            if (gradientStart != 0 || gradientEnd != 0) {
                // A vertical gradient from the box top to its bottom in local coordinates, set
                // after preparePaints has cleared the shader and only on the fill.
                fillPaint.setShader(new LinearGradient(0, box.top, 0, box.bottom, gradientStart, gradientEnd, Shader.TileMode.CLAMP));
            }
            boolean stroke = strokeColor != 0 && strokeSize > 0;
            if (arcPath != null) {
                String line = text.replace('\n', ' ');
                if (stroke) {
                    // The stroke is drawn first, so the fill lies on top and the outline shows
                    // only around the glyphs.
                    canvas.drawTextOnPath(line, arcPath, 0, 0, strokePaint);
                }
                canvas.drawTextOnPath(line, arcPath, 0, 0, fillPaint);
            } else {
                // The layouts draw from 0,0, so the canvas is shifted to the text's top left
                // corner and back.
                canvas.translate(textLeft, textTop);
                if (stroke) {
                    strokeLayout.draw(canvas);
                }
                fillLayout.draw(canvas);
                canvas.translate(-textLeft, -textTop);
            }
        }
        canvas.restore();
        // Drawn after restore in view coordinates, so the line width and handle size do not scale
        // or turn with the sticker.
        if (inEdit) {
            drawFrame(canvas);
        }
    }

    private void drawFrame(Canvas canvas) {
        float[] p = getTextPoints();
        Path frame = new Path();
        // The path goes LT, RT, RB, LB, so the four corners form an outline rather than a crossed
        // shape.
        frame.moveTo(p[0], p[1]);
        frame.lineTo(p[2], p[3]);
        frame.lineTo(p[6], p[7]);
        frame.lineTo(p[4], p[5]);
        frame.close();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        canvas.drawPath(frame, framePaint);
        framePaint.setPathEffect(null);
        float r = 10 * density;
        // Colours in corner order: delete, copy, bring to front, scale and turn.
        int[] colors = {0xFFFF4040, 0xFF3A8DFF, 0xFF40C060, 0xFFFFA000};
        for (int i = 0; i < 4; i++) {
            framePaint.setStyle(Paint.Style.FILL);
            framePaint.setColor(colors[i]);
            canvas.drawCircle(p[2 * i], p[2 * i + 1], r, framePaint);
        }
    }

    // ---- touch ----

    private int handleAt(float x, float y) {
        float[] p = getTextPoints();
        // The hit radius is 16 dp, wider than the 10 dp drawn circle. When handles overlap, the
        // first in corner order wins.
        float r = 16 * density;
        int[] modes = {DELETE, COPY, FRONT, TURN};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - p[2 * i], y - p[2 * i + 1]) <= r) {
                return modes[i];
            }
        }
        return NONE;
    }

    private boolean inBox(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero cannot be inverted, and such a sticker catches no touches.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        measureBox();
        return box.contains(pt[0], pt[1]);
    }

    private float[] centre() {
        float[] c = {0, 0};
        // Local 0,0 is the box centre, the pivot for scaling and turning.
        matrix.mapPoints(c);
        return c;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles answer only in edit state. A touch that misses both the handles and the
                // box returns false, so the gesture goes on to the views below.
                touchMode = inEdit ? handleAt(x, y) : NONE;
                if (touchMode == NONE) {
                    if (!inBox(x, y)) {
                        return false;
                    }
                    touchMode = MOVE;
                }
                float[] c = centre();
                startDistance = (float) Math.hypot(x - c[0], y - c[1]);
                startAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                lastX = downX = x;
                lastY = downY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    // Moves by the change since the last event.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == TURN) {
                    float[] m = centre();
                    float distance = (float) Math.hypot(x - m[0], y - m[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]));
                    // A zero distance would divide by zero or collapse the sticker, so scaling is
                    // skipped in that case.
                    if (startDistance > 0 && distance > 0) {
                        // Example: going from 100 px to 150 px from the centre scales by 1.5, and
                        // going from 10 to 40 degrees turns by 30. The start values are then
                        // replaced, so the next move is measured from here.
                        float scale = distance / startDistance;
                        matrix.postScale(scale, scale, m[0], m[1]);
                    }
                    // atan2 jumps by 360 degrees across the left side, but a turn of 350 degrees
                    // equals one of -10, so the matrix comes out the same.
                    matrix.postRotate(angle - startAngle, m[0], m[1]);
                    startDistance = distance;
                    startAngle = angle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap moves less than 8 dp between down and up.
                boolean tap = Math.hypot(x - downX, y - downY) < 8 * density;
                int mode = touchMode;
                touchMode = NONE;
                if (operationListener == null) {
                    // Without a listener, any lifted touch only enters edit state.
                    setInEdit(true);
                } else if (mode == DELETE && tap) {
                    operationListener.onDelete(this);
                } else if (mode == COPY && tap) {
                    operationListener.onCopy(this);
                } else if (mode == FRONT && tap) {
                    // Reorders this view within its parent so it draws on top and gets touches
                    // first, then tells the listener.
                    bringToFront();
                    operationListener.onBringToFront(this);
                } else if (mode == MOVE && tap) {
                    // A first tap selects the sticker; a tap on a sticker already in edit state
                    // asks to edit it.
                    if (inEdit) {
                        operationListener.onEdit(this);
                    } else {
                        operationListener.onSelect(this);
                    }
                }
                return true;
            default:
                // Other actions, such as extra pointers, are claimed while a gesture is active.
                return touchMode != NONE;
        }
    }
}
