// Part of the ML Kit stand-in (no registry reachable here serves ML Kit): the simple rules that
// take the place of its models. Subject: a pixel is foreground when its colour is far from the
// mean colour of the image border. Face: the largest connected region of skin-coloured pixels.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayDeque;

public final class PixelRules {
    private static final int FOREGROUND_DISTANCE = 60;
    private static final int FACE_GRID = 128;

    private PixelRules() {
    }

    /** One flag per pixel, row-major: true where the pixel differs from the border colour. */
    public static boolean[] foreground(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] px = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (y == 0 || y == h - 1 || x == 0 || x == w - 1) {
                    int c = px[y * w + x];
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        boolean[] fg = new boolean[w * h];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int dr = Color.red(c) - br, dg = Color.green(c) - bg, db = Color.blue(c) - bb;
            fg[i] = Color.alpha(c) > 0 && dr * dr + dg * dg + db * db > FOREGROUND_DISTANCE * FOREGROUND_DISTANCE;
        }
        return fg;
    }

    static boolean isSkin(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }

    /** Bounds of the largest 4-connected skin-coloured region, or null when there is none. */
    public static Rect largestSkinRegion(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        float step = Math.max(1f, Math.max(w, h) / (float) FACE_GRID);
        int gw = Math.max(1, (int) (w / step)), gh = Math.max(1, (int) (h / step));
        boolean[] skin = new boolean[gw * gh];
        for (int y = 0; y < gh; y++) {
            for (int x = 0; x < gw; x++) {
                skin[y * gw + x] = isSkin(image.getPixel(Math.min(w - 1, (int) (x * step)), Math.min(h - 1, (int) (y * step))));
            }
        }
        boolean[] seen = new boolean[skin.length];
        int bestSize = 0;
        Rect best = null;
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int size = 0, left = gw, top = gh, right = -1, bottom = -1;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int i = queue.poll();
                int x = i % gw, y = i / gw;
                size++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] next = {x > 0 ? i - 1 : -1, x < gw - 1 ? i + 1 : -1, y > 0 ? i - gw : -1, y < gh - 1 ? i + gw : -1};
                for (int j : next) {
                    if (j >= 0 && skin[j] && !seen[j]) {
                        seen[j] = true;
                        queue.add(j);
                    }
                }
            }
            if (size > bestSize) {
                bestSize = size;
                best = new Rect(Math.round(left * step), Math.round(top * step),
                        Math.min(w, Math.round((right + 1) * step)), Math.min(h, Math.round((bottom + 1) * step)));
            }
        }
        return best;
    }
}
