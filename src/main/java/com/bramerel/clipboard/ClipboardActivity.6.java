package com.bramerel.clipboard;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import androidx.appcompat.app.AppCompatActivity;

import com.base.common.imagezoom.ImageViewTouch;

import app.common.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Overlays frame piece images from a directory on the zoomable image. Pieces are sized against the
 * image's on-screen bitmap rect.
 */
public class ClipboardActivity extends AppCompatActivity {
    public ImageViewTouch imageView;
    public boolean clipActive = false;
    public ClipboardFrameView frameView;
    public int selectedIndex;

    /**
     * type picks which of the eight slots are filled and how the pieces are sized. path is a
     * directory whose file names select the pieces. createScaledBitmap throws if a computed width
     * or height is 0, for example a rect narrower than 4 pixels for quarter-width pieces.
     */
    public void applyLayout(int type, String path) {
        List<File> files = FileUtils.listFiles(path);
        ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {//循环收集目录中各文件的绝对路径
            filePaths.add(files.get(i).getAbsolutePath());
        }
        RectF rectF1 = imageView.getBitmapRect();
        // This is set for every type, including values outside 0..10. Those values change nothing
        // else and do not trigger a redraw. Type 0 resets it to null.
        frameView.setClipRectF(rectF1);
        String path1 = null, path2 = null, path3 = null, path4 = null;

        // 各位置依次为：左上、上、右上、左、右、左下、下、右下
        switch (type) {
            case 0:
                // Types 0 and 1 leave clipActive false, and every other handled type sets it true.
                clipActive = false;
                frameView.setClipRectF(null);
                frameView.invalidate();
                break;
            case 1:
                // This builds the same pieces as type 2; only clipActive differs.
                clipActive = false;

                // Names are matched by substring. When several files match one name, the last in
                // listing order wins. A name with no match leaves its path null.
                for (int p = 0; p < filePaths.size(); p++) {
                    if (filePaths.get(p).contains("leftTop.png")) {
                        path1 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightTop.png")) {
                        path2 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("leftBottom.png")) {
                        path3 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightBottom.png")) {
                        path4 = filePaths.get(p);
                    }
                }

                // decodeFile yields null for a null path or an unreadable file. The scaling below
                // dereferences the result, so all four corner files must be present and decodable.
                Bitmap bitmap1 = BitmapFactory.decodeFile(path1);
                Bitmap bitmap2 = BitmapFactory.decodeFile(path2);
                Bitmap bitmap3 = BitmapFactory.decodeFile(path3);
                Bitmap bitmap4 = BitmapFactory.decodeFile(path4);

                // Corner pieces take a quarter of the image width and keep their own aspect ratio.
                // For a 1000-wide rect and a 200x100 file that is 250 by 125. The width is cast
                // before dividing, so 1003.6 gives 1003 / 4 = 250.
                Bitmap bitmap1ok = Bitmap.createScaledBitmap(bitmap1, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmap1.getWidth() * (float) bitmap1.getHeight()), true);
                Bitmap bitmap2ok = Bitmap.createScaledBitmap(bitmap2, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmap2.getWidth() * (float) bitmap2.getHeight()), true);
                Bitmap bitmap3ok = Bitmap.createScaledBitmap(bitmap3, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmap3.getWidth() * (float) bitmap3.getHeight()), true);
                Bitmap bitmap4ok = Bitmap.createScaledBitmap(bitmap4, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmap4.getWidth() * (float) bitmap4.getHeight()), true);
                frameView.setPiecesVisible(true, false, true, false, false, true, false, true);
                // Arguments follow the slot order above. Unused slots get null, so each layout
                // replaces the pieces left by the previous one.
                frameView.setPieceBitmaps(bitmap1ok, null, bitmap2ok, null, null, bitmap3ok, null, bitmap4ok);
                frameView.invalidate();
                break;
            case 2:
                clipActive = true;
                for (int p = 0; p < filePaths.size(); p++) {
                    if (filePaths.get(p).contains("leftTop.png")) {
                        path1 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightTop.png")) {
                        path2 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("leftBottom.png")) {
                        path3 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightBottom.png")) {
                        path4 = filePaths.get(p);
                    }
                }
                Bitmap bitmapA = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB = BitmapFactory.decodeFile(path2);
                Bitmap bitmapC = BitmapFactory.decodeFile(path3);
                Bitmap bitmapD = BitmapFactory.decodeFile(path4);

                Bitmap bitmapAok = Bitmap.createScaledBitmap(bitmapA, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapA.getWidth() * (float) bitmapA.getHeight()), true);
                Bitmap bitmapBok = Bitmap.createScaledBitmap(bitmapB, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapB.getWidth() * (float) bitmapB.getHeight()), true);
                Bitmap bitmapCok = Bitmap.createScaledBitmap(bitmapC, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapC.getWidth() * (float) bitmapC.getHeight()), true);
                Bitmap bitmapDok = Bitmap.createScaledBitmap(bitmapD, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapD.getWidth() * (float) bitmapD.getHeight()), true);

                frameView.setPiecesVisible(true, false, true, false, false, true, false, true);
                frameView.setPieceBitmaps(bitmapAok, null, bitmapBok, null, null, bitmapCok, null, bitmapDok);
                frameView.invalidate();
                break;
            case 3:
                clipActive = true;
                // Only the first two listed files are used. The one whose name holds "top.png"
                // goes to the top slot, and the other goes to the bottom. With fewer than two
                // files, get throws IndexOutOfBoundsException.
                if (filePaths.get(0).contains("top.png")) {
                    path1 = filePaths.get(0);
                    path2 = filePaths.get(1);
                } else {
                    path1 = filePaths.get(1);
                    path2 = filePaths.get(0);
                }
                Bitmap bitmapA1 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB1 = BitmapFactory.decodeFile(path2);
                // Top and bottom pieces span the full width. A 540x120 file on a 1080-wide rect
                // becomes 1080 by 240.
                Bitmap bitmapA1ok = Bitmap.createScaledBitmap(bitmapA1, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA1.getWidth()) * bitmapA1.getHeight()), true);
                Bitmap bitmapB1ok = Bitmap.createScaledBitmap(bitmapB1, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapB1.getWidth()) * bitmapB1.getHeight()), true);
                frameView.setPiecesVisible(false, true, false, false, false, false, true, false);
                frameView.setPieceBitmaps(null, bitmapA1ok, null, null, null, null, bitmapB1ok, null);
                frameView.invalidate();
                break;
            case 4:
                clipActive = true;
                if (filePaths.get(0).contains("left.png")) {
                    path1 = filePaths.get(0);
                    path2 = filePaths.get(1);
                } else {
                    path1 = filePaths.get(1);
                    path2 = filePaths.get(0);
                }
                Bitmap bitmapA2 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB2 = BitmapFactory.decodeFile(path2);
                // Side pieces are fitted to the full image height instead of the width. A 100x400
                // file on an 800-high rect becomes 200 by 800.
                Bitmap bitmapA2ok = Bitmap.createScaledBitmap(bitmapA2, (int) ((rectF1.height() / (float) bitmapA2.getHeight()) * bitmapA2.getWidth()), (int) rectF1.height(), true);
                Bitmap bitmapB2ok = Bitmap.createScaledBitmap(bitmapB2, (int) ((rectF1.height() / (float) bitmapB2.getHeight()) * bitmapB2.getWidth()), (int) rectF1.height(), true);
                frameView.setPiecesVisible(false, false, false, true, true, false, false, false);
                frameView.setPieceBitmaps(null, null, null, bitmapA2ok, bitmapB2ok, null, null, null);
                frameView.invalidate();
                break;
            case 5:
                clipActive = true;
                if (filePaths.get(0).contains("rightTop.png")) {
                    path1 = filePaths.get(0);
                    path2 = filePaths.get(1);
                } else {
                    path1 = filePaths.get(1);
                    path2 = filePaths.get(0);
                }
                Bitmap bitmapA3 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB3 = BitmapFactory.decodeFile(path2);
                // Each diagonal piece takes half the width. A 300x300 file on a 1000-wide rect
                // becomes 500 by 500.
                Bitmap bitmapA3ok = Bitmap.createScaledBitmap(bitmapA3, (int) rectF1.width() / 2, (int) ((rectF1.width() / 2f) / bitmapA3.getWidth() * (float) bitmapA3.getHeight()), true);
                Bitmap bitmapB3ok = Bitmap.createScaledBitmap(bitmapB3, (int) rectF1.width() / 2, (int) ((rectF1.width() / 2f) / bitmapB3.getWidth() * (float) bitmapB3.getHeight()), true);
                frameView.setPiecesVisible(false, false, true, false, false, true, false, false);
                frameView.setPieceBitmaps(null, null, bitmapA3ok, null, null, bitmapB3ok, null, null);
                frameView.invalidate();
                break;
            case 6:
                clipActive = true;
                for (int p = 0; p < filePaths.size(); p++) {
                    // The match is case-sensitive, so "top.png" does not pick up "leftTop.png" or
                    // "rightTop.png". Any other name ending in "top.png" does match.
                    if (filePaths.get(p).contains("top.png")) {
                        path1 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("leftBottom.png")) {
                        path2 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightBottom.png")) {
                        path3 = filePaths.get(p);
                    }
                }
                Bitmap bitmapA4 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB4 = BitmapFactory.decodeFile(path2);
                Bitmap bitmapC4 = BitmapFactory.decodeFile(path3);


                Bitmap bitmapA4ok = Bitmap.createScaledBitmap(bitmapA4, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA4.getWidth()) * (float) bitmapA4.getHeight()), true);
                Bitmap bitmapB4ok = Bitmap.createScaledBitmap(bitmapB4, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapB4.getWidth() * (float) bitmapB4.getHeight()), true);
                Bitmap bitmapC4ok = Bitmap.createScaledBitmap(bitmapC4, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapC4.getWidth() * (float) bitmapC4.getHeight()), true);

                frameView.setPiecesVisible(false, true, false, false, false, true, false, true);
                frameView.setPieceBitmaps(null, bitmapA4ok, null, null, null, bitmapB4ok, null, bitmapC4ok);
                frameView.invalidate();
                break;
            case 7:
                clipActive = true;
                // Whatever file is listed first is used. With several files, the choice depends on
                // listing order.
                path1 = filePaths.get(0);
                Bitmap bitmapA5 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapA5ok = Bitmap.createScaledBitmap(bitmapA5, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA5.getWidth()) * (float) bitmapA5.getHeight()), true);
                frameView.setPiecesVisible(false, true, false, false, false, false, false, false);
                frameView.setPieceBitmaps(null, bitmapA5ok, null, null, null, null, null, null);
                frameView.invalidate();
                break;
            case 8:
                clipActive = true;
                // Types 8 and 9 repeat type 6 step for step.
                for (int p = 0; p < filePaths.size(); p++) {
                    if (filePaths.get(p).contains("top.png")) {
                        path1 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("leftBottom.png")) {
                        path2 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightBottom.png")) {
                        path3 = filePaths.get(p);
                    }
                }
                Bitmap bitmapA6 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB6 = BitmapFactory.decodeFile(path2);
                Bitmap bitmapC6 = BitmapFactory.decodeFile(path3);
                Bitmap bitmapA6ok = Bitmap.createScaledBitmap(bitmapA6, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA6.getWidth()) * (float) bitmapA6.getHeight()), true);
                Bitmap bitmapB6ok = Bitmap.createScaledBitmap(bitmapB6, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapB6.getWidth() * (float) bitmapB6.getHeight()), true);
                Bitmap bitmapC6ok = Bitmap.createScaledBitmap(bitmapC6, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapC6.getWidth() * (float) bitmapC6.getHeight()), true);

                frameView.setPiecesVisible(false, true, false, false, false, true, false, true);
                frameView.setPieceBitmaps(null, bitmapA6ok, null, null, null, bitmapB6ok, null, bitmapC6ok);
                frameView.invalidate();
                break;
            case 9:
                clipActive = true;
                for (int p = 0; p < filePaths.size(); p++) {
                    if (filePaths.get(p).contains("top.png")) {
                        path1 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("leftBottom.png")) {
                        path2 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightBottom.png")) {
                        path3 = filePaths.get(p);
                    }
                }
                Bitmap bitmapA7 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB7 = BitmapFactory.decodeFile(path2);
                Bitmap bitmapC7 = BitmapFactory.decodeFile(path3);
                Bitmap bitmapA7ok = Bitmap.createScaledBitmap(bitmapA7, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA7.getWidth()) * (float) bitmapA7.getHeight()), true);
                Bitmap bitmapB7ok = Bitmap.createScaledBitmap(bitmapB7, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapB7.getWidth() * (float) bitmapB7.getHeight()), true);
                Bitmap bitmapC7ok = Bitmap.createScaledBitmap(bitmapC7, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapC7.getWidth() * (float) bitmapC7.getHeight()), true);

                frameView.setPiecesVisible(false, true, false, false, false, true, false, true);
                frameView.setPieceBitmaps(null, bitmapA7ok, null, null, null, bitmapB7ok, null, bitmapC7ok);
                frameView.invalidate();
                break;
            case 10:
                clipActive = true;
                path1 = filePaths.get(0);
                Bitmap bitmapA8 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapA8ok = Bitmap.createScaledBitmap(bitmapA8, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA8.getWidth()) * (float) bitmapA8.getHeight()), true);
                frameView.setPiecesVisible(false, true, false, false, false, false, false, false);
                frameView.setPieceBitmaps(null, bitmapA8ok, null, null, null, null, null, null);
                frameView.invalidate();
                break;
        }
    }
}
