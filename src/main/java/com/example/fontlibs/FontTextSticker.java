package com.example.fontlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
 * A text sticker drawn over the image: the text with its font, size, colour, alpha, bold, italic
 * skew, underline, strike-through, alignment, letter and line spacing; a label background (colour,
 * alpha, corner radius) or a bubble image with its text paddings; an outline; a shadow; and
 * bending along an arc. The sticker keeps its own matrix (move, scale, turn). While in edit it
 * shows a frame and four handles: delete (top left), edit (top right), copy (bottom left) and
 * scale/turn (bottom right).
 */
public class FontTextSticker extends View {
    public interface OperationListener {
        void onCopy(FontTextSticker sticker);

        void onEdit(FontTextSticker sticker);

        void onBringToFront(FontTextSticker sticker);

        void onSelect(FontTextSticker sticker);

        void onDelete(FontTextSticker sticker);
    }

    private static final float HANDLE = 36f;
    public final Context context;
    private String text;
    public int textSize = 29;
    private int textColor = Color.WHITE;
    private int textAlpha = 255;
    public boolean bold;
    private float skewX;
    public boolean underline;
    public boolean strikeThru;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public float charSpacing;
    public float lineSpacing = 1f;
    private int backgroundColor = Color.TRANSPARENT;
    private int backgroundAlpha;
    private int lastBackgroundAlpha = 255;
    private float bgCornerRadius;
    public int strokeColor = Color.BLACK;
    public float strokeSize;
    public int shadowColor = Color.BLACK;
    private float shadowRadius;
    private float shadowX;
    private float shadowY;
    public int bendingValue;
    public int bendingOffsetX;
    public int bendingOffsetY;
    public int styleId;
    public int artIndex;
    public int bubbleIndex;
    private Bitmap bubbleBitmap;
    /** Width and height of the straight text box, as last drawn (the edit panel derives the bending offset from them). */
    public float bendingWidth;
    public float bendingBaseWidth;
    public float paddingHorizontal = 16f;
    public float paddingVertical = 8f;
    private int gradientStart;
    private int gradientEnd;
    public String fontPath;
    public Typeface typeface = Typeface.DEFAULT;
    public int stickerViewWidth;
    public int stickerViewHeight;
    public long startTime;
    public long endTime;
    public long timeStamp;
    private boolean inEdit;
    private OperationListener operationListener;
    private final Matrix matrix = new Matrix();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private int touchMode;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startAngle;
    private final Matrix startMatrix = new Matrix();

    public FontTextSticker(Context context, String text, int x, int y) {
        super(context);
        this.context = context;
        this.text = text;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
        framePaint.setColor(Color.WHITE);
        framePaint.setPathEffect(new DashPathEffect(new float[]{10f, 6f}, 0));
        matrix.setTranslate(x, y);
    }

    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextSize(int size) {
        this.textSize = size;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        gradientStart = 0;
        gradientEnd = 0;
        invalidate();
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int alpha) {
        this.textAlpha = alpha;
        invalidate();
    }

    public void setFontPathFromAsset(String path) {
        fontPath = path;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
        }
        invalidate();
    }

    public void setFontPathFromFile(String path) {
        fontPath = path;
        reloadTypeface();
    }

    public String getFontPath() {
        return fontPath;
    }

    /** Loads the font at fontPath again (a file path, or an asset path when no such file exists). */
    public void reloadTypeface() {
        if (fontPath == null) {
            typeface = Typeface.DEFAULT;
        } else if (new File(fontPath).exists()) {
            try {
                typeface = Typeface.createFromFile(fontPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        } else {
            setFontPathFromAsset(fontPath);
        }
        invalidate();
    }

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

    public void setStrikeThru(boolean strikeThru) {
        this.strikeThru = strikeThru;
        invalidate();
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        invalidate();
    }

    public void setCharSpacing(float charSpacing) {
        this.charSpacing = charSpacing;
        invalidate();
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        invalidate();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** The label colour behind the text (not the view's own background). */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (backgroundAlpha == 0) {
            backgroundAlpha = lastBackgroundAlpha;
        }
        bubbleBitmap = null;
        invalidate();
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /** Sets the label alpha; remember keeps it as the alpha to come back to. */
    public void setBackgroundAlpha(int alpha, boolean remember) {
        this.backgroundAlpha = alpha;
        if (remember) {
            lastBackgroundAlpha = alpha;
        }
        invalidate();
    }

    /** Shows the label with alpha (hidden when hide is true); the alpha is kept for later. */
    public void applyBackgroundAlpha(int alpha, boolean hide) {
        lastBackgroundAlpha = alpha;
        backgroundAlpha = hide ? 0 : alpha;
        invalidate();
    }

    public int getLastBackgroundAlpha() {
        return lastBackgroundAlpha;
    }

    public float getBgCornerRadius() {
        return bgCornerRadius;
    }

    public void setBgCornerRadius(int radius) {
        this.bgCornerRadius = radius;
        invalidate();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    public void setStrokeSize(float size) {
        this.strokeSize = size;
        invalidate();
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        invalidate();
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float radius) {
        this.shadowRadius = radius;
        invalidate();
    }

    public float getShadowX() {
        return shadowX;
    }

    public void setShadowX(float x) {
        this.shadowX = x;
        invalidate();
    }

    public float getShadowY() {
        return shadowY;
    }

    public void setShadowY(float y) {
        this.shadowY = y;
        invalidate();
    }

    /** Bends the text along an arc: -100..100, 0 straight, the sign picks the direction. */
    public void setBendingValue(int value) {
        this.bendingValue = value;
        invalidate();
    }

    public void setBendingOffsetXValue(int value) {
        this.bendingOffsetX = value;
        invalidate();
    }

    public void setBendingOffsetYValue(int value) {
        this.bendingOffsetY = value;
        invalidate();
    }

    /** Back to plain text: no style, label, bubble, outline, shadow or bending. */
    public void clearStyle() {
        styleId = 0;
        textColor = Color.WHITE;
        gradientStart = 0;
        gradientEnd = 0;
        strokeSize = 0;
        backgroundAlpha = 0;
        bubbleBitmap = null;
        bubbleIndex = 0;
        shadowRadius = 0;
        invalidate();
    }

    /**
     * A preset style: text colour, outline colour (0 = none), label colour (0 = none) and, when
     * both are set, a vertical gradient of the text from gradientStart to gradientEnd.
     */
    public void applyStyle(int styleId, int textColor, int strokeColor, int labelColor, int gradientStart, int gradientEnd) {
        clearStyle();
        this.styleId = styleId;
        this.textColor = textColor;
        if (strokeColor != 0) {
            this.strokeColor = strokeColor;
            this.strokeSize = 6f;
        }
        if (labelColor != 0) {
            this.backgroundColor = labelColor;
            this.backgroundAlpha = 255;
        }
        this.gradientStart = gradientStart;
        this.gradientEnd = gradientEnd;
        invalidate();
    }

    /** Puts the text in a bubble image (index 0: no bubble); the paddings keep the text inside the bubble's body. */
    public void applyBubble(int index, int res, Bitmap bubble, int left, int top, int right, int bottom) {
        this.bubbleIndex = index;
        this.bubbleBitmap = index == 0 ? null : bubble;
        if (bubbleBitmap != null) {
            paddingHorizontal = Math.max(left, right);
            paddingVertical = Math.max(top, bottom);
        } else {
            paddingHorizontal = 16f;
            paddingVertical = 8f;
        }
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** The four corners of the text box on screen: left-top, right-top, left-bottom, right-bottom. */
    public float[] getTextPoints() {
        measureContent(buildLayout());
        float[] points = new float[]{content.left, content.top, content.right, content.top, content.left, content.bottom, content.right, content.bottom};
        matrix.mapPoints(points);
        return points;
    }

    public float[] getMatrixValue() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** Takes a copied sticker's place, moved a little so the copy shows beside the original. */
    public void setTextPointsAndMatrix(float[] points, float[] matrixValues) {
        matrix.setValues(matrixValues);
        matrix.postTranslate(30f, 30f);
        invalidate();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private void preparePaint() {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize * density());
        paint.setFakeBoldText(bold);
        paint.setTextSkewX(skewX);
        paint.setUnderlineText(underline);
        paint.setStrikeThruText(strikeThru);
        paint.setLetterSpacing(charSpacing);
    }

    private StaticLayout buildLayout() {
        preparePaint();
        String value = text == null ? "" : text;
        int width = 1;
        for (String line : value.split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        return StaticLayout.Builder.obtain(value, 0, value.length(), paint, width)
                .setAlignment(alignment).setLineSpacing(0f, Math.max(0.1f, lineSpacing)).setIncludePad(false).build();
    }

    private void measureContent(StaticLayout layout) {
        float w = layout.getWidth() + 2 * paddingHorizontal;
        float h = layout.getHeight() + 2 * paddingVertical;
        bendingWidth = layout.getWidth();
        bendingBaseWidth = layout.getHeight();
        content.set(-w / 2f, -h / 2f, w / 2f, h / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        StaticLayout layout = buildLayout();
        measureContent(layout);
        canvas.save();
        canvas.concat(matrix);
        drawLabel(canvas);
        if (bendingValue != 0) {
            drawBent(canvas);
        } else {
            canvas.save();
            canvas.translate(content.left + paddingHorizontal, content.top + paddingVertical);
            if (strokeSize > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeSize);
                paint.setColor(strokeColor);
                layout.draw(canvas);
            }
            applyFill(layout.getHeight());
            layout.draw(canvas);
            canvas.restore();
        }
        if (inEdit) {
            canvas.drawRect(content, framePaint);
            float[][] handles = {{content.left, content.top}, {content.right, content.top}, {content.left, content.bottom}, {content.right, content.bottom}};
            Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            handlePaint.setColor(Color.WHITE);
            for (float[] handle : handles) {
                canvas.drawCircle(handle[0], handle[1], HANDLE / 2f, handlePaint);
            }
        }
        canvas.restore();
    }

    private void applyFill(float height) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setAlpha(textAlpha);
        if (gradientStart != 0 && gradientEnd != 0) {
            paint.setShader(new LinearGradient(0, 0, 0, height, gradientStart, gradientEnd, Shader.TileMode.CLAMP));
        }
        if (shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
        }
    }

    private void drawLabel(Canvas canvas) {
        if (bubbleBitmap != null) {
            canvas.drawBitmap(bubbleBitmap, null, content, new Paint(Paint.FILTER_BITMAP_FLAG));
        } else if (backgroundAlpha > 0 && backgroundColor != Color.TRANSPARENT) {
            Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
            label.setColor(backgroundColor);
            label.setAlpha(backgroundAlpha);
            canvas.drawRoundRect(content, bgCornerRadius, bgCornerRadius, label);
        }
    }

    /** One line of text on an arc whose curvature grows with |bendingValue|. */
    private void drawBent(Canvas canvas) {
        String line = text == null ? "" : text.replace('\n', ' ');
        float width = Math.max(1f, paint.measureText(line));
        float sweep = Math.abs(bendingValue) / 100f * 300f;
        float radius = (float) (width / Math.toRadians(Math.max(1f, sweep)));
        float cx = bendingOffsetX;
        float cy = bendingValue > 0 ? radius + bendingOffsetY : -radius + bendingOffsetY;
        Path path = new Path();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        if (bendingValue > 0) {
            path.addArc(oval, 270f - sweep / 2f, sweep);
        } else {
            path.addArc(oval, 90f + sweep / 2f, -sweep);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        if (strokeSize > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeSize);
            paint.setColor(strokeColor);
            canvas.drawTextOnPath(line, path, 0, 0, paint);
        }
        applyFill(paint.getTextSize());
        canvas.drawTextOnPath(line, path, 0, 0, paint);
    }

    private float[] toContent(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    private boolean near(float[] p, float x, float y) {
        return Math.hypot(p[0] - x, p[1] - y) <= HANDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] p = toContent(x, y);
                measureContent(buildLayout());
                touchMode = 0;
                if (inEdit && near(p, content.left, content.top)) {
                    if (operationListener != null) {
                        operationListener.onDelete(this);
                    }
                    return true;
                } else if (inEdit && near(p, content.right, content.top)) {
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                    }
                    return true;
                } else if (inEdit && near(p, content.left, content.bottom)) {
                    if (operationListener != null) {
                        operationListener.onCopy(this);
                    }
                    return true;
                } else if (inEdit && near(p, content.right, content.bottom)) {
                    touchMode = 2;
                    float[] center = {0, 0};
                    matrix.mapPoints(center);
                    startDistance = (float) Math.hypot(x - center[0], y - center[1]);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                    startMatrix.set(matrix);
                } else if (content.contains(p[0], p[1])) {
                    touchMode = 1;
                    if (operationListener != null) {
                        operationListener.onSelect(this);
                        operationListener.onBringToFront(this);
                    }
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == 2 && startDistance > 0) {
                    float[] center = {0, 0};
                    startMatrix.mapPoints(center);
                    float scale = (float) Math.hypot(x - center[0], y - center[1]) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])) - startAngle;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, center[0], center[1]);
                    matrix.postRotate(angle, center[0], center[1]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                touchMode = 0;
                return true;
        }
    }
}
