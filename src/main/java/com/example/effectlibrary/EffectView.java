/*
 * Renders the chosen photo effect on plain pixel arrays. render reads a bitmap's pixels,
 * dispatches on effectType to one pixel function (some blended back with mix) and builds a new
 * bitmap; lens blurs go to BlurVagueView instead. onDraw keeps a copy of the photo scaled to the
 * view and re-renders only when key(), a string of the settings, changes, so a setter needs just
 * an invalidate. getResultBitmap renders the full-size photo at scale 1. The helpers r, g, bl and
 * ch unpack channel bytes and clamp results.
 */
package com.example.effectlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bramerel.blur.BlurVagueView;
import com.jalrevik.gesture.views.GestureFrameLayout;

import lib.effect.model.EffectItem;
import lib.effect.model.EffectState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The photo effect engine of EffectActivity and VagueActivity. effectType picks the effect, the
 * public fields are its slider values; the preview is rendered at view size, getResultBitmap at the
 * photo's. Effects: 11 magnifier, 12 vignette, 13 phantom (ghost copy), 21..28/32..37 halos, 90 store
 * halo (light art screened over the photo; 26..28 and 90 a placed glow), 31 atmosphere (scene
 * particles), 41..43 lens blurs, 51..53 glitches (band shift, wave and noise, channel shift), 54..56
 * chromatic shifts (radial aberration, deviation, three-way split), 60..65 DV and 66..73 material
 * (art screened or overlaid), 80 store art. "Filter" warms the photo (art effects) or mixes the
 * effect in (magnifier, chromatic).
 */
public class EffectView extends View {
    public EffectActivity effectActivity;
    public int effectType = 1;
    public int imageWidth, imageHeight;
    /**
     * General slider values. They feed the preview key and the snapshots taken by saveState.
     */
    public int firstProgress, secondProgress, thirdProgress, fourthProgress, fifthProgress;
    /**
     * saveState appends the five progress values and clears redoList; resetEffect empties both
     * lists.
     */
    public List<EffectState> undoList = new ArrayList<>();
    public List<EffectState> redoList = new ArrayList<>();

    public int magnifierSize = 50, magnifierVertical = 50, magnifierLevel = 50, magnifierStrength = 50, magnifierFilter = 100;
    public int vignetteStrength = 6;
    public int phantomDistance = 100, phantomStrength = 50;
    public int haloStrength = 100, haloFilter = 60, haloSize = 16, haloVertical = 60, haloLevel = 60;
    /**
     * atmosphereSize 0 means unset, and setBitmap then derives it from the photo.
     */
    public int atmosphereSize, atmosphereQuantity = 25, atmosphereStrength = 82, atmosphereFilter = 60;
    public boolean sizeAdjusting, quantityAdjusting;
    public int glitchVertical, glitchLevel = 10;
    public boolean textureChanged;
    public int glitchTexture = 30, glitchTwist = 30;
    public int shiftVertical, shiftLevel = -10, shiftTwist = 60;
    public boolean twistChanged;
    public int aberrationSize = 50, aberrationVertical = 50, aberrationLevel = 50, aberrationRotate, aberrationFilter = 75;
    public int deviationSize = 75, deviationVertical = 50, deviationLevel = 50, deviationAmount, deviationFilter = 60;
    public int splitSize = 48, splitVertical = 50, splitLevel = 60, splitRotate = 50, splitFilter = 75;
    /** Lens blurs (VagueActivity's strip): 41 radial, 42 motion, 43 lens. */
    public float effect41FirstValue = 20, effect41SecondValue = 28, effect42FirstValue = 20, effect42SecondValue = 85,
            effect43FirstValue = 40, effect43SecondValue = 35;

    /**
     * preview is the cached render of previewSource, the photo scaled to the view, and previewKey
     * is the key it was rendered with.
     */
    private Bitmap source, preview, previewSource;
    private String previewKey;
    private int scene = 1;
    /**
     * Three floats per particle: x and y as fractions of the photo, and a size factor in 0.4..1.
     */
    private float[] particles = new float[0];
    private int lightValue = 40;
    /**
     * Grey levels 0..255, made once by prepareTexture.
     */
    private int[] noise;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public EffectView(Context context) {
        super(context);
        init(context);
    }

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof EffectActivity) {
            effectActivity = (EffectActivity) context;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        source = bitmap;
        // Dropping previewSource makes onDraw rescale from the new photo.
        previewSource = null;
        if (bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            if (atmosphereSize == 0) {
                // A 4000×3000 photo gives 4000 / 10 × 36 / 100 = 144, with integer division
                // truncating at each step.
                atmosphereSize = Math.max(imageWidth, imageHeight) / 10 * 36 / 100;
            }
        }
        invalidate();
    }

    public void setPaintGestureView(GestureFrameLayout view) {
    }

    /** Makes the noise texture of the glitches (fixed seed, so preview and result agree). */
    public void prepareTexture() {
        if (noise == null) {
            Random random = new Random(7);
            // 4096 entries, so an index wraps with & 4095.
            noise = new int[4096];
            for (int i = 0; i < noise.length; i++) {
                noise[i] = random.nextInt(256);
            }
        }
    }

    public EffectItem createEffectItem(int type, int sub, String name, int drawable) {
        return new EffectItem(type, sub, name, drawable);
    }

    public void setSCNum(int scene) {
        this.scene = scene;
    }

    /** Places atmosphereQuantity particles of the scene (seeded by it) over the photo. */
    public void refreshScene() {
        // Seeding with the scene number gives a scene the same layout each time. The count is
        // twice atmosphereQuantity, so 25 gives 50 particles.
        Random random = new Random(scene * 31L);
        int n = Math.max(0, atmosphereQuantity) * 2;
        particles = new float[n * 3];
        for (int i = 0; i < n; i++) {
            particles[i * 3] = random.nextFloat();
            particles[i * 3 + 1] = random.nextFloat();
            particles[i * 3 + 2] = 0.4f + 0.6f * random.nextFloat();
        }
        invalidate();
    }

    public void setLightValue(int value) {
        lightValue = value;
    }

    public void resetEffect() {
        undoList.clear();
        redoList.clear();
        invalidate();
    }

    public void saveState() {
        undoList.add(new EffectState(firstProgress, secondProgress, thirdProgress, fourthProgress, fifthProgress));
        redoList.clear();
    }

    public void applyState() {
        invalidate();
    }

    public boolean canUndo() {
        return undoList.size() >= 2;
    }

    public boolean canRedo() {
        return !redoList.isEmpty();
    }

    public Bitmap getResultBitmap() {
        // Uses scale 1, so sizes are in photo pixels. Returns null before setBitmap.
        return source == null ? null : render(source, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Never upscales: a 4000×3000 photo in a 1000×1000 view gives scale 0.25 and a 1000×750
        // preview.
        float scale = Math.min(1f, Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight));
        int w = Math.max(1, Math.round(imageWidth * scale)), h = Math.max(1, Math.round(imageHeight * scale));
        // Only the width is compared. A new size rebuilds the scaled copy and discards the cached
        // preview's key.
        if (previewSource == null || previewSource.getWidth() != w) {
            previewSource = Bitmap.createScaledBitmap(source, w, h, true);
            previewKey = null;
        }
        String key = key();
        // Renders only when a setting in key() has changed, so repeated onDraw calls reuse the
        // cached preview.
        if (!key.equals(previewKey)) {
            preview = render(previewSource, scale);
            previewKey = key;
        }
        // Fits again to draw the preview centred; a photo smaller than the view is stretched up.
        float fit = Math.min((float) getWidth() / w, (float) getHeight() / h);
        float left = (getWidth() - w * fit) / 2f, top = (getHeight() - h * fit) / 2f;
        canvas.drawBitmap(preview, null, new RectF(left, top, left + w * fit, top + h * fit), paint);
    }

    /**
     * A field that changes the output but is missing here will not refresh the preview when it
     * changes.
     */
    private String key() {
        return effectType + "," + scene + "," + particles.length + "," + firstProgress + "," + secondProgress + "," + thirdProgress
                + "," + fourthProgress + "," + fifthProgress + "," + vignetteStrength + "," + atmosphereSize + "," + deviationAmount
                + "," + haloStrength + "," + haloFilter + "," + effect41SecondValue
                + "," + effect41FirstValue + "," + effect42FirstValue + "," + effect42SecondValue + "," + effect43FirstValue
                + "," + effect43SecondValue + "," + lightValue
                + "," + magnifierSize + "," + magnifierVertical + "," + magnifierLevel + "," + magnifierStrength + "," + magnifierFilter
                + "," + phantomDistance + "," + phantomStrength + "," + haloSize + "," + haloVertical + "," + haloLevel
                + "," + atmosphereQuantity + "," + atmosphereStrength + "," + atmosphereFilter
                + "," + glitchVertical + "," + glitchLevel + "," + glitchTexture + "," + glitchTwist
                + "," + shiftVertical + "," + shiftLevel + "," + shiftTwist
                + "," + aberrationSize + "," + aberrationVertical + "," + aberrationLevel + "," + aberrationRotate + "," + aberrationFilter
                + "," + deviationSize + "," + deviationVertical + "," + deviationLevel + "," + deviationFilter
                + "," + splitSize + "," + splitVertical + "," + splitLevel + "," + splitRotate + "," + splitFilter;
    }

    /** The effect on src; scale is src's size against the photo's (sizes in pixels follow it). */
    private Bitmap render(Bitmap src, float scale) {
        int w = src.getWidth(), h = src.getHeight(), t = effectType;
        // Lens blurs work on the bitmap itself, without the pixel array.
        if (t >= 41 && t <= 43) {
            return lens(src);
        }
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out;
        if (t == 11) {
            out = mix(in, magnifier(in, w, h), magnifierFilter);
        } else if (t == 12) {
            out = vignette(in, w, h);
        } else if (t == 13) {
            out = phantom(in, w, h);
        } else if (t == 31) {
            out = atmosphere(in, w, h, scale);
        } else if (t == 51) {
            out = bands(in, w, h);
        } else if (t == 52) {
            out = wave(in, w, h);
        } else if (t == 53) {
            out = channelShift(in, w, h);
        } else if (t == 54) {
            out = mix(in, aberration(in, w, h), aberrationFilter);
        } else if (t == 55) {
            out = mix(in, deviation(in, w, h), deviationFilter);
        } else if (t == 56) {
            out = mix(in, split(in, w, h), splitFilter);
        } else if ((t >= 21 && t <= 28) || (t >= 32 && t <= 37) || (t >= 60 && t <= 73) || t == 80 || t == 90) {
            out = art(in, w, h);
        } else {
            // Any other type, including the starting 1, passes the photo through unchanged.
            out = in;
        }
        // Always builds a new bitmap, so src is left as it was.
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Makes a new BlurVagueView on each call, copies all six blur settings in, and lets lensMode =
     * effectType choose the blur.
     */
    private Bitmap lens(Bitmap src) {
        BlurVagueView blur = new BlurVagueView(getContext());
        blur.lensMode = effectType;
        blur.radiationDistance = effect41FirstValue;
        blur.radiationStrength = effect41SecondValue;
        blur.dynamicDistance = effect42FirstValue;
        blur.dynamicStrength = effect42SecondValue;
        blur.classicStrength = effect43FirstValue;
        blur.classicFilter = effect43SecondValue;
        blur.setImage(src);
        return blur.createResultBitmap();
    }

    /**
     * Blends b into a by amount/100: 0 keeps a, 100 gives b, and 60 goes 60% of the way.
     */
    private static int[] mix(int[] a, int[] b, int amount) {
        float f = amount / 100f;
        int[] out = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = lerp(a[i], b[i], f);
        }
        return out;
    }

    private static int lerp(int a, int b, float f) {
        // Alpha is set opaque, and each channel moves by fraction f from a toward b. Red 100 to
        // 200 at 0.25 gives 125.
        return 0xFF000000 | ch(r(a) + (r(b) - r(a)) * f) << 16 | ch(g(a) + (g(b) - g(a)) * f) << 8 | ch(bl(a) + (bl(b) - bl(a)) * f);
    }

    private static int at(int[] px, int w, int h, int x, int y) {
        // Clamps coordinates to the nearest edge pixel, so shifted reads never leave the array.
        return px[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
    }

    /** A round lens at (level, vertical) % of the photo, radius size, zooming by 1 + strength/50. */
    private int[] magnifier(int[] in, int w, int h) {
        int[] out = in.clone();
        float cx = w * magnifierLevel / 100f, cy = h * magnifierVertical / 100f;
        // The defaults of 50 put the lens at the centre with radius a quarter of the shorter side
        // and zoom 2.
        float radius = Math.min(w, h) * 0.5f * magnifierSize / 100f, zoom = 1f + magnifierStrength / 50f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - cx, dy = y - cy;
                if (dx * dx + dy * dy < radius * radius) {
                    // Each pixel inside reads from 1/zoom of its distance to the centre, which
                    // enlarges the content.
                    out[y * w + x] = at(in, w, h, Math.round(cx + dx / zoom), Math.round(cy + dy / zoom));
                }
            }
        }
        return out;
    }

    /** Darkens towards the corners; vignetteStrength 20 leaves the photo, 0 darkens from the centre. */
    private int[] vignette(int[] in, int w, int h) {
        int[] out = new int[in.length];
        // start is where darkening begins, as a fraction of the centre-to-corner distance. The
        // default 6 gives 0.27, and brightness then falls smoothly to about 16% at the corners.
        float start = vignetteStrength / 20f * 0.9f, cx = w / 2f, cy = h / 2f, max = (float) Math.hypot(cx, cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = (float) Math.hypot(x - cx, y - cy) / max;
                float k = d <= start ? 1f : 1f - 0.85f * smooth((d - start) / Math.max(0.05f, 1.05f - start));
                int c = in[y * w + x];
                out[y * w + x] = 0xFF000000 | ch(r(c) * k) << 16 | ch(g(c) * k) << 8 | ch(bl(c) * k);
            }
        }
        return out;
    }

    /** A ghost copy moved right by distance (up to a tenth of the width), blended at strength. */
    private int[] phantom(int[] in, int w, int h) {
        int[] out = new int[in.length];
        // Distance 100 moves the copy a tenth of the width, and strength 50 mixes it in at 25%.
        int dx = Math.round(w * 0.1f * phantomDistance / 100f);
        float f = phantomStrength / 200f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = lerp(in[y * w + x], at(in, w, h, x - dx, y), f);
            }
        }
        return out;
    }

    /** Soft discs of the scene's colour at the particle places, screened over the photo. */
    private int[] atmosphere(int[] in, int w, int h, float scale) {
        // Warms first. Each particle then screens a disc whose strength falls as 1 − d² from its
        // centre to zero at its edge.
        int[] out = warm(in, atmosphereFilter);
        int[] colours = {0xFFFFFFFF, 0xFFFFE7A0, 0xFFFFB0D0, 0xFFA0E0FF, 0xFFD0FFB0, 0xFFFFC060, 0xFFFF8080};
        // Scene 1 picks the first colour, and the modulo wraps scene numbers past 7.
        int colour = colours[(scene - 1 + colours.length) % colours.length];
        // lightValue 40 gives a factor of 1.0, so the default strength 82 stays 0.82.
        float strength = atmosphereStrength / 100f * (0.6f + lightValue / 100f);
        for (int i = 0; i + 2 < particles.length; i += 3) {
            // The radius follows scale, so particles keep their relative size in the preview; it
            // is never below 1 px.
            float radius = Math.max(1f, atmosphereSize * scale * particles[i + 2] / 2f);
            int px = Math.round(particles[i] * w), py = Math.round(particles[i + 1] * h);
            for (int y = Math.max(0, Math.round(py - radius)); y < Math.min(h, py + radius); y++) {
                for (int x = Math.max(0, Math.round(px - radius)); x < Math.min(w, px + radius); x++) {
                    float d = (float) Math.hypot(x - px, y - py) / radius;
                    if (d < 1f) {
                        out[y * w + x] = screen(out[y * w + x], colour, strength * (1f - d * d));
                    }
                }
            }
        }
        return out;
    }

    /** GL-1: rows in twelve bands slide sideways by up to level % of a fifth of the width; red moves by vertical. */
    private int[] bands(int[] in, int w, int h) {
        int[] out = new int[in.length];
        // Bands are a twelfth of the height. glitchVertical 50 moves red by 5% of the height.
        int band = Math.max(1, h / 12), dy = Math.round(glitchVertical / 50f * h * 0.05f);
        for (int y = 0; y < h; y++) {
            // sign gives each band −1, 0 or 1, so bands slide left, stay or slide right. The
            // default level 10 moves them 4% of the width.
            int dx = Math.round(glitchLevel / 50f * w * 0.2f * sign(y / band));
            for (int x = 0; x < w; x++) {
                int c = at(in, w, h, x + dx, y), red = at(in, w, h, x + dx, y - dy);
                // Keeps alpha, green and blue of the shifted pixel and takes red from dy rows
                // above it.
                out[y * w + x] = (c & 0xFF00FFFF) | (red & 0x00FF0000);
            }
        }
        return out;
    }

    /** GL-2: rows bend in a wave (twist) and noisy scan lines are laid over (texture). */
    private int[] wave(int[] in, int w, int h) {
        prepareTexture();
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            // Six full sine periods over the height. The default twist 30 swings rows by up to 3%
            // of the width.
            int dx = Math.round((float) Math.sin(y * 12.0 * Math.PI / h) * w * glitchTwist / 1000f);
            // Two rows of strong grain (0.35) alternate with two rows of weak grain (0.1), both
            // scaled by texture.
            float grain = glitchTexture / 100f * ((y & 2) == 0 ? 0.35f : 0.1f);
            for (int x = 0; x < w; x++) {
                int c = at(in, w, h, x + dx, y), n = noise[(y * 131 + x) & 4095];
                out[y * w + x] = lerp(c, 0xFF000000 | n << 16 | n << 8 | n, grain);
            }
        }
        return out;
    }

    /** GL-3: green moves by (level, vertical) % of a tenth of the photo, blue the other way; rows twist. */
    private int[] channelShift(int[] in, int w, int h) {
        int[] out = new int[in.length];
        // The default shiftLevel −10 gives sx of −2% of the width; shiftVertical 0 gives no
        // vertical offset.
        int sx = Math.round(shiftLevel / 50f * w * 0.1f), sy = Math.round(shiftVertical / 50f * h * 0.1f);
        for (int y = 0; y < h; y++) {
            // The height is cut into eight strips, each twisted by −1, 0 or 1 times twist/100 of
            // 3% of the width.
            int tw = Math.round(shiftTwist / 100f * w * 0.03f * sign(y * 8 / Math.max(1, h)));
            for (int x = 0; x < w; x++) {
                int c = at(in, w, h, x + tw, y);
                // Red and alpha come from the twisted pixel. Green is read at minus the shift and
                // blue at plus it.
                out[y * w + x] = (c & 0xFFFF0000) | (at(in, w, h, x + tw - sx, y - sy) & 0xFF00) | (at(in, w, h, x + tw + sx, y + sy) & 0xFF);
            }
        }
        return out;
    }

    /** CA-1: red scaled out from the centre (level, vertical), blue in, by size; rotate turns them. */
    private int[] aberration(int[] in, int w, int h) {
        int[] out = new int[in.length];
        // k is size/1000, so the default 50 samples red at 1/1.05 of its distance from the centre
        // and blue at 1.05×.
        float cx = w * aberrationLevel / 100f, cy = h * aberrationVertical / 100f, k = aberrationSize / 1000f;
        // Each rotate step is 0.3°, so 100 turns red one way and blue the other by 30°.
        double a = Math.toRadians(aberrationRotate * 0.3);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - cx, dy = y - cy;
                int red = at(in, w, h, Math.round(cx + (dx * cos - dy * sin) / (1 + k)), Math.round(cy + (dx * sin + dy * cos) / (1 + k)));
                int blue = at(in, w, h, Math.round(cx + (dx * cos + dy * sin) * (1 + k)), Math.round(cy + (-dx * sin + dy * cos) * (1 + k)));
                // Green stays in place; alpha comes from the red sample.
                out[y * w + x] = (red & 0xFFFF0000) | (in[y * w + x] & 0xFF00) | (blue & 0xFF);
            }
        }
        return out;
    }

    /** CA-2: red moves size/400 of the photo along the deviation angle, blue the other way. */
    private int[] deviation(int[] in, int w, int h) {
        // deviationAmount is in 4° steps: 0 is horizontal, 22 is 88°.
        double a = Math.toRadians(deviationAmount * 4);
        // The default size 75 on a 1000 px short side gives an offset of about 19 px.
        float d = Math.min(w, h) * deviationSize / 4000f;
        int dx = Math.round((float) Math.cos(a) * d), dy = Math.round((float) Math.sin(a) * d);
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = 0xFF000000 | (at(in, w, h, x - dx, y - dy) & 0xFF0000) | (in[y * w + x] & 0xFF00) | (at(in, w, h, x + dx, y + dy) & 0xFF);
            }
        }
        return out;
    }

    /** CA-3: each channel comes from its own copy, spread by size in three directions turned by rotate. */
    private int[] split(int[] in, int w, int h) {
        float d = Math.min(w, h) * splitSize / 4000f;
        int[] out = new int[in.length];
        int[][] off = new int[3][2];
        for (int k = 0; k < 3; k++) {
            // The three offsets are 120° apart and turned by rotate × 3.6°, so 100 is a full turn.
            // Level and vertical stretch x and y, with 50 being neutral.
            double a = Math.toRadians(splitRotate * 3.6 + k * 120);
            off[k][0] = Math.round((float) Math.cos(a) * d * splitLevel / 50f);
            off[k][1] = Math.round((float) Math.sin(a) * d * splitVertical / 50f);
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = 0xFF000000 | (at(in, w, h, x - off[0][0], y - off[0][1]) & 0xFF0000)
                        | (at(in, w, h, x - off[1][0], y - off[1][1]) & 0xFF00) | (at(in, w, h, x - off[2][0], y - off[2][1]) & 0xFF);
            }
        }
        return out;
    }

    /**
     * Halo, DV, material and store effects: the effect's art (its thumbnail, or the downloaded store
     * file) stretched over the photo at haloStrength, screened (light) or overlaid (material); types
     * 26..28 and 90 gather it into a glow of haloSize placed at (haloLevel, haloVertical).
     */
    private int[] art(int[] in, int w, int h) {
        // Warms by haloFilter before blending, even when no art is found.
        int[] out = warm(in, haloFilter);
        Bitmap art = artBitmap();
        if (art == null) {
            return out;
        }
        int[] ap = new int[w * h];
        // The art is stretched to the photo's shape, not cropped.
        Bitmap.createScaledBitmap(art, w, h, true).getPixels(ap, 0, w, 0, 0, w, h);
        int t = effectType;
        boolean placed = (t >= 26 && t <= 28) || t == 90, material = t >= 66 && t <= 73;
        // With haloSize 16 on a 1000 px long side, the glow radius is 1000 × 0.26 = 260 px.
        float cx = w * haloLevel / 100f, cy = h * haloVertical / 100f, radius = Math.max(w, h) * (0.1f + haloSize / 100f);
        float strength = haloStrength / 100f;
        for (int i = 0; i < out.length; i++) {
            float f = strength;
            if (placed) {
                float d = (float) Math.hypot(i % w - cx, i / w - cy) / radius;
                // Inside the radius the strength falls as 1 − d²; outside it is zero.
                f *= d < 1f ? 1f - d * d : 0f;
            }
            // Material types overlay the art and blend by f. The others screen, which can only
            // brighten.
            out[i] = material ? lerp(out[i], overlay(out[i], ap[i]), f) : screen(out[i], ap[i], f);
        }
        return out;
    }

    private Bitmap artBitmap() {
        if (effectType == 80 || effectType == 90) {
            // Store effects decode the downloaded file, or give no art when EffectActivity has no
            // path.
            return EffectActivity.storePath == null ? null : BitmapFactory.decodeFile(EffectActivity.storePath);
        }
        String[] names = {"halo_hl_", "dv_", "material_"};
        int t = effectType;
        // Maps types to drawable names: 21..28 to halo_hl_1..8, 32..37 to halo_hl_9..14, 60..65 to
        // dv_1_t..dv_6_t, and 66..73 to material_1_t..material_8_t.
        String name = t >= 21 && t <= 28 ? names[0] + (t - 20) : t >= 32 && t <= 37 ? names[0] + (t - 23)
                : t <= 65 ? names[1] + (t - 59) + "_t" : names[2] + (t - 65) + "_t";
        int id = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        // A missing drawable gives id 0, and so no art.
        return id == 0 ? null : BitmapFactory.decodeResource(getResources(), id);
    }

    /** Warms the photo: up to +24 red and −24 blue at 100. */
    private static int[] warm(int[] in, int amount) {
        int[] out = new int[in.length];
        // amount 100 gives ±24; the default haloFilter 60 gives ±14.4 before rounding.
        float k = amount * 0.24f;
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            out[i] = 0xFF000000 | ch(r(c) + k) << 16 | g(c) << 8 | ch(bl(c) - k);
        }
        return out;
    }

    private static int screen(int base, int light, float f) {
        // Screen per channel is 255 − (255−a)(255−b)/255, so 128 with 128 gives 192.
        int s = 0xFF000000 | (255 - (255 - r(base)) * (255 - r(light)) / 255) << 16
                | (255 - (255 - g(base)) * (255 - g(light)) / 255) << 8 | (255 - (255 - bl(base)) * (255 - bl(light)) / 255);
        // f is clamped to 0..1, so strengths above 100% cannot overshoot.
        return lerp(base, s, Math.max(0f, Math.min(1f, f)));
    }

    private static int overlay(int base, int top) {
        return 0xFF000000 | ov(r(base), r(top)) << 16 | ov(g(base), g(top)) << 8 | ov(bl(base), bl(top));
    }

    private static int ov(int b, int t) {
        // Darkens where base is below 128 and lightens above it. Base 64 with top 200 gives 100.
        return b < 128 ? 2 * b * t / 255 : 255 - 2 * (255 - b) * (255 - t) / 255;
    }

    private static int sign(int i) {
        // Maps any int to −1, 0 or 1 by a fixed hash, so a band always gets the same shift. >>> 7
        // keeps the value non-negative before % 3.
        return ((i * 73856093 + 19349663) >>> 7) % 3 - 1;
    }

    private static float smooth(float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Smoothstep: 0 at 0, 0.5 at 0.5 and 1 at 1, with flat ends.
        return t * t * (3 - 2 * t);
    }

    private static int r(int c) {
        return (c >> 16) & 0xFF;
    }

    private static int g(int c) {
        return (c >> 8) & 0xFF;
    }

    private static int bl(int c) {
        return c & 0xFF;
    }

    private static int ch(float v) {
        // Rounds and clamps to 0..255, so blends and offsets never spill into another channel.
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
