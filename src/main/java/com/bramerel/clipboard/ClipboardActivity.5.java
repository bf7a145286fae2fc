package com.bramerel.clipboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import androidx.appcompat.app.AppCompatActivity;

import com.base.common.imagezoom.ImageViewTouch;
import com.bramerel.sticker.StickerView;

import common.util.AppConfig;
import app.editor.model.StickerItem;
import app.clipboard.ui.StickerDrawable;
import app.common.core.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that edits a clipboard image: a background in imageView, stickers in stickerView and
 * frame pieces in frameView. Results from other screens arrive through default SharedPreferences
 * keys and a cutout file, and onResume reads them.
 */
public class ClipboardActivity extends AppCompatActivity {
    /**
     * When set, the next scale result replaces the current sticker's image instead of the
     * background. onResume clears it.
     */
    public static boolean hasPendingSave;
    public static boolean cachedFlag;
    public static Bitmap cachedBitmap;
    public static int cachedSize;
    public static int savedScalePosition;
    public static boolean cropPending;
    public static Bitmap backupBitmap;
    public Bitmap originalBitmap;
    public StickerView stickerView;
    public ImageViewTouch imageView;
    public SeekBar opacitySeekBar;
    public FrameLayout bgContainer;
    public ClipboardBgFragment bgFragment;
    public FrameLayout borderContainer;
    public ClipboardFrameView frameView;
    public boolean frameActive;
    public SaveImageTask saveTask;
    public RectF clipRect;
    public boolean isTransparentBg;
    public LinearLayout colorLayout1;
    public int imageHeight;
    public Bitmap workingBitmap;
    public Bitmap displayBitmap;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    public boolean clipActive = false;

    @Override
    public void onResume() {
        super.onResume();

        String addPhotoPath = PreferenceManager.getDefaultSharedPreferences(this).getString("clipboard_add_photo_path", null);
        if (addPhotoPath != null) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap addPhotoBitmap = AppConfig.loadBitmap(ClipboardActivity.this, addPhotoPath);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    StickerDrawable stickerDrawable =new StickerDrawable();
                                    stickerDrawable.setBitmap(addPhotoBitmap);
                                    stickerDrawable.originalBitmap=addPhotoBitmap;
                                    // A newly added photo gets a 50 wide white solid border with
                                    // square corners, and the sticker's border and icons are
                                    // hidden.
                                    stickerDrawable.borderWidth=50;
                                    stickerDrawable.cornerRadius=0;
                                    stickerDrawable.borderColor=Color.WHITE;
                                    stickerDrawable.useSolidColor=true;

                                    StickerItem newItem = new StickerItem(stickerDrawable);
                                    stickerView.addSticker(newItem, 1);
                                    stickerView.setShowBorder(false);
                                    stickerView.setShowIcons(false);

                                } catch (Exception | OutOfMemoryError e) {
                                }
                            }
                        });

                    }
                }).start();

            } catch (Exception | OutOfMemoryError e) {

            }
            // The key is cleared right after the loading thread starts, before the bitmap arrives.
            // A failed load or a failed add still uses up the request.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("clipboard_add_photo_path", null).apply();
        }

        String scaleResultFilePath = PreferenceManager.getDefaultSharedPreferences(this).getString("clipboard_scale_result_file_path", null);

        if (scaleResultFilePath != null) {
            try {

                // A pending save means the scaled image belongs to the current sticker, otherwise to the background
                if (hasPendingSave) {
                    if (borderContainer.getVisibility() == View.VISIBLE) {
                        colorLayout1.performClick();
                    }
                    // Reset before decoding, so an exception below still leaves the flag false.
                    hasPendingSave = false;
                    Bitmap scaleResultBitmap = BitmapFactory.decodeFile(scaleResultFilePath);

                    // The current sticker's drawable must be a StickerDrawable. The scaled result
                    // replaces that sticker.
                    StickerDrawable sd = (StickerDrawable) (stickerView.getCurrentSticker().getDrawable());

                    Bitmap bitmap = sd.originalBitmap;
                    StickerDrawable stickerDrawable =new StickerDrawable();
                    stickerDrawable.setBitmap(scaleResultBitmap);
                    // originalBitmap is carried over from the replaced sticker rather than taken
                    // from the result, so later edits of this sticker still start from the same
                    // source image. Border, corner, colour and pattern are copied so the new
                    // sticker looks the same apart from its image.
                    stickerDrawable.originalBitmap=bitmap;
                    stickerDrawable.borderWidth=sd.borderWidth;
                    stickerDrawable.cornerRadius=sd.cornerRadius;
                    stickerDrawable.borderColor=sd.borderColor;
                    stickerDrawable.useSolidColor=sd.useSolidColor;
                    stickerDrawable.patternBitmap=sd.patternBitmap;

                    StickerItem newItem = new StickerItem(stickerDrawable);

                    // Ratio of the old sticker bitmap's width to the new one, passed to
                    // replaceSticker; e.g. an old 400 px wide bitmap and an 800 px wide result
                    // give 0.5. A failed decode or a missing current sticker throws here or above,
                    // and the catch leaves the sticker unchanged.
                    float scale=sd.bitmap.getWidth()*1.0f/scaleResultBitmap.getWidth()*1.0f;
                    stickerView.replaceSticker(newItem,scale);
                }
                else {
                    Bitmap scaleResultBitmap1 = BitmapFactory.decodeFile(scaleResultFilePath);
                    workingBitmap = Bitmap.createBitmap(scaleResultBitmap1);
                    // Built from a copy of workingBitmap, so later drawing into workingBitmap does
                    // not reach originalBitmap.
                    originalBitmap = Bitmap.createBitmap(workingBitmap.copy(workingBitmap.getConfig(), true));
                    // Blur radius is the seek bar progress integer-divided by 4. Progress 10 gives
                    // 2, and progress 0 to 3 gives 0.
                    displayBitmap = blurBitmap(scaleResultBitmap1, opacitySeekBar.getProgress() / 4);
                    imageView.setImageBitmap(displayBitmap);
                    // The clip rectangle follows the bounds of the newly shown bitmap.
                    frameView.setClipRectF(imageView.getBitmapRect());

                }
            } catch (Exception | OutOfMemoryError e) {

            }
            // Cleared whether or not the result was applied, so a bad file is not retried on every
            // resume.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("clipboard_scale_result_file_path", null).apply();
        }
        else{
            // With no scale result waiting, a leftover hasPendingSave is dropped so a later result
            // is not sent to a sticker.
            hasPendingSave=false;
        }




        String shapeResultFilePath = PreferenceManager.getDefaultSharedPreferences(this).getString("clipboard_shape_result_file_path", null);
        if (shapeResultFilePath != null) {
            try {



                Bitmap shapeResultBitmap = BitmapFactory.decodeFile(shapeResultFilePath);

                StickerDrawable sd = (StickerDrawable) (stickerView.getCurrentSticker().getDrawable());

                Bitmap bitmap = sd.originalBitmap;
                StickerDrawable stickerDrawable =new StickerDrawable();
                stickerDrawable.setBitmap(shapeResultBitmap);
                stickerDrawable.originalBitmap=bitmap;
                stickerDrawable.borderWidth=sd.borderWidth;
                stickerDrawable.cornerRadius=sd.cornerRadius;
                stickerDrawable.borderColor=sd.borderColor;
                stickerDrawable.useSolidColor=sd.useSolidColor;
                stickerDrawable.patternBitmap=sd.patternBitmap;

                StickerItem newItem = new StickerItem(stickerDrawable);

                float scale=sd.bitmap.getWidth()*1.0f/shapeResultBitmap.getWidth()*1.0f;
                stickerView.replaceSticker(newItem,scale);

                // The shape choice stored under image_shape_select_position is restored after the
                // replacement, or 0 when none is stored.
                stickerView.setShapeItemSelectPosition(PreferenceManager.getDefaultSharedPreferences(this).getInt("image_shape_select_position", 0));

            } catch (Exception | OutOfMemoryError e) {

            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("clipboard_shape_result_file_path", null).apply();
        }


        // A cutout result left on disk replaces the current sticker's image
        try{
            // The cutout file doubles as the signal. It is deleted only after the sticker was
            // replaced on the UI thread, so a failure inside that runnable leaves the file to be
            // applied again on the next resume. The outer catch only sees exceptions thrown while
            // checking the file and starting the thread, and then deletes the file.
            String cutoutPath = getFilesDir().getAbsolutePath() + File.separator + "cutout_temp.png";

            if (FileUtils.exists(cutoutPath)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap cutoutBitmap = AppConfig.loadBitmap(ClipboardActivity.this, cutoutPath);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The cutout keeps the current sticker's originalBitmap and
                                    // style. Only the shown image changes.
                                    StickerDrawable sd = (StickerDrawable) (stickerView.getCurrentSticker().getDrawable());
                                    StickerDrawable stickerDrawable =new StickerDrawable();
                                    stickerDrawable.setBitmap(cutoutBitmap);
                                    stickerDrawable.originalBitmap=sd.originalBitmap;
                                    stickerDrawable.borderWidth=sd.borderWidth;
                                    stickerDrawable.cornerRadius=sd.cornerRadius;
                                    stickerDrawable.borderColor=sd.borderColor;
                                    stickerDrawable.useSolidColor=sd.useSolidColor;
                                    stickerDrawable.patternBitmap=sd.patternBitmap;

                                    StickerItem newItem = new StickerItem(stickerDrawable);

                                    float scale=sd.bitmap.getWidth()*1.0f/cutoutBitmap.getWidth()*1.0f;
                                    stickerView.replaceSticker(newItem,scale);

                                    // Border and icons are shown again after a cutout replaces the
                                    // sticker.
                                    stickerView.setShowBorder(true);
                                    stickerView.setShowIcons(true);

                                    FileUtils.deleteFile(cutoutPath);
                                } catch (Exception | OutOfMemoryError e) {
                                }
                            }
                        });

                    }
                }).start();

            }
        }
        catch (Exception | OutOfMemoryError e){
            FileUtils.deleteFile(getFilesDir().getAbsolutePath() + File.separator + "cutout_temp.png");
        }


    }


    /**
     * Stores a copy of workingBitmap as originalBitmap when workingBitmap is still usable. In both
     * branches it then hides bgContainer and removes bgFragment. commitAllowingStateLoss lets the
     * removal go through even after the activity state was saved.
     */
    public void hideBgFragment() {
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            originalBitmap = Bitmap.createBitmap(workingBitmap.copy(workingBitmap.getConfig(), true));
            bgContainer.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().remove(bgFragment).commitAllowingStateLoss();
        } else {
            bgContainer.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().remove(bgFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Builds the frame chosen by position from the images in folderPath and hands them to
     * frameView. Pieces are scaled against the displayed bitmap rectangle, and each keeps its
     * aspect ratio. Cases with two pieces need at least two files in the folder, and cases 7 and
     * 10 need all four corner files.
     */
    public void applyFrameLayout(int position, String folderPath) {
        List<String> filePaths = new ArrayList<>();
        List<File> files = FileUtils.listFiles(folderPath);
        for (int i = 0; i < files.size(); i++) {
            filePaths.add(files.get(i).getAbsolutePath());
        }
        // Set first so every case clips to the displayed bitmap, except case 0, which clears it.
        RectF clipRectF = imageView.getBitmapRect();
        frameView.setClipRectF(clipRectF);

        switch (position) {
            case 0: {
                clipActive = false;
                frameView.setClipRectF(null);
                frameView.invalidate();
            }

            break;

            case 1: {
                clipActive = false;
                Bitmap bitmap14;
                Bitmap bitmap15;
                // File listing order is not relied on: whichever of the two files has the expected
                // name becomes the first piece.
                if (filePaths.get(0).contains("left.png")) {
                    Bitmap bitmap16 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap17 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f14 = bitmap16.getWidth();
                    // Side pieces are scaled to the clip height and keep their aspect ratio; e.g.
                    // a 60x300 image in a rectangle 900 tall becomes 180x900.
                    float v14 = clipRectF.height() / bitmap16.getHeight() * f14;
                    bitmap14 = Bitmap.createScaledBitmap(bitmap16, (int) (v14), (int) (clipRectF.height()), true);
                    float f15 = bitmap17.getWidth();
                    float v15 = clipRectF.height() / bitmap17.getHeight() * f15;
                    bitmap15 = Bitmap.createScaledBitmap(bitmap17, (int) (v15), (int) (clipRectF.height()), true);
                } else {
                    Bitmap bitmap16 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap17 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f14 = bitmap16.getWidth();
                    float v14 = clipRectF.height() / bitmap16.getHeight() * f14;
                    bitmap14 = Bitmap.createScaledBitmap(bitmap16, (int) (v14), (int) (clipRectF.height()), true);
                    float f15 = bitmap17.getWidth();
                    float v15 = clipRectF.height() / bitmap17.getHeight() * f15;
                    bitmap15 = Bitmap.createScaledBitmap(bitmap17, (int) (v15), (int) (clipRectF.height()), true);
                }
                // setFrameVisibility and setFrameBitmaps take eight slots in the same order. The
                // cases here put the leftTop file in slot 1, top in 2, rightTop in 3 and left in
                // 4. The other file of each pair goes to the opposite slot: 7 for 2, 5 for 4, 8
                // for 1 and 6 for 3.
                frameView.setFrameVisibility(false, false, false, true, true, false, false, false);
                frameView.setFrameBitmaps(null, null, null, bitmap14, bitmap15, null, null, null);
                frameView.invalidate();
            }


            break;

            case 2: {
                // clipActive is false only for cases 0 and 1. Case 9 sets it while using the same
                // left and right layout as case 1.
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("top.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getHeight();
                    // Top and bottom pieces span the full clip width and keep their aspect ratio;
                    // e.g. a 500x50 image in a rectangle 1000 wide becomes 1000x100.
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                }
                frameView.setFrameVisibility(false, true, false, false, false, false, true, false);
                frameView.setFrameBitmaps(null, bitmap17, null, null, null, null, bitmap18, null);
                frameView.invalidate();
            }


            break;

            case 3: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("leftTop.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getHeight();
                    // Corner pieces in this case take half the clip width: a rectangle 800 wide
                    // gives 400 px wide corners.
                    float v18 = clipRectF.width() / 2 / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width() / 2), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / 2 / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width() / 2), (int) (v19), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / 2 / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width() / 2), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / 2 / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width() / 2), (int) (v19), true);
                }
                frameView.setFrameVisibility(true, false, false, false, false, false, false, true);
                frameView.setFrameBitmaps(bitmap17, null, null, null, null, null, null, bitmap18);
                frameView.invalidate();
            }


            break;

            case 4: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("top.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                }
                frameView.setFrameVisibility(false, true, false, false, false, false, true, false);
                frameView.setFrameBitmaps(null, bitmap17, null, null, null, null, bitmap18, null);
                frameView.invalidate();
            }


            break;

            case 5: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("top.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                }
                frameView.setFrameVisibility(false, true, false, false, false, false, true, false);
                frameView.setFrameBitmaps(null, bitmap17, null, null, null, null, bitmap18, null);
                frameView.invalidate();
            }


            break;

            case 6: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("top.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                }
                frameView.setFrameVisibility(false, true, false, false, false, false, true, false);
                frameView.setFrameBitmaps(null, bitmap17, null, null, null, null, bitmap18, null);
                frameView.invalidate();
            }


            break;

            case 7: {
                clipActive = true;

                Bitmap bitmap17;
                Bitmap bitmap18;
                Bitmap bitmap19;
                Bitmap bitmap20;
                String leftTopPath=null;
                String rightTopPath=null;
                String leftBottomPath=null;
                String rightBottomPath=null;
                // Corners are found by name, so file order does not matter. If two files match the
                // same name, the later one in the list wins.
                for (int i = 0; i < filePaths.size(); i++) {
                    if(filePaths.get(i).contains("leftTop.png")){
                        leftTopPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("rightTop.png")){
                        rightTopPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("leftBottom.png")){
                        leftBottomPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("rightBottom.png")){
                        rightBottomPath=filePaths.get(i);
                    }

                }
                Bitmap bitmap21 = BitmapFactory.decodeFile(leftTopPath);
                Bitmap bitmap22 = BitmapFactory.decodeFile(rightTopPath);
                Bitmap bitmap23 = BitmapFactory.decodeFile(leftBottomPath);
                Bitmap bitmap24 = BitmapFactory.decodeFile(rightBottomPath);

                float f22 = bitmap21.getHeight();
                // Each of the four corner pieces takes a quarter of the clip width: a rectangle
                // 800 wide gives 200 px wide corners.
                float v22 = clipRectF.width() / 4 / bitmap21.getWidth() * f22;
                bitmap17 = Bitmap.createScaledBitmap(bitmap21, (int) (clipRectF.width() / 4), (int) (v22), true);
                float f23 = bitmap22.getHeight();
                float v23 = clipRectF.width() / 4 / bitmap22.getWidth() * f23;
                bitmap18 = Bitmap.createScaledBitmap(bitmap22, (int) (clipRectF.width() / 4), (int) (v23), true);
                float f24 = bitmap23.getHeight();
                float v24 = clipRectF.width() / 4 / bitmap23.getWidth() * f24;
                bitmap19 = Bitmap.createScaledBitmap(bitmap23, (int) (clipRectF.width() / 4), (int) (v24), true);
                float f25 = bitmap24.getHeight();
                float v25 = clipRectF.width() / 4 / bitmap24.getWidth() * f25;
                bitmap20 = Bitmap.createScaledBitmap(bitmap24, (int) (clipRectF.width() / 4), (int) (v25), true);
                frameView.setFrameVisibility(true, false, true, false, false, true, false, true);
                frameView.setFrameBitmaps(bitmap17, null, bitmap18, null, null, bitmap19, null, bitmap20);
                frameView.invalidate();
            }


            break;

            case 8: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                // The rightTop file goes to slot 3 and the other file to slot 6.
                if (filePaths.get(0).contains("rightTop.png")) {
                    Bitmap bitmap25 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap26 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f26 = bitmap25.getHeight();
                    float v26 = clipRectF.width() / 4 / bitmap25.getWidth() * f26;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap25, (int) (clipRectF.width() / 4), (int) (v26), true);
                    float f27 = bitmap26.getHeight();
                    float v27 = clipRectF.width() / 4 / bitmap26.getWidth() * f27;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap26, (int) (clipRectF.width() / 4), (int) (v27), true);
                } else {
                    Bitmap bitmap25 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap26 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f26 = bitmap25.getHeight();
                    float v26 = clipRectF.width() / 4 / bitmap25.getWidth() * f26;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap25, (int) (clipRectF.width() / 4), (int) (v26), true);
                    float f27 = bitmap26.getHeight();
                    float v27 = clipRectF.width() / 4 / bitmap26.getWidth() * f27;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap26, (int) (clipRectF.width() / 4), (int) (v27), true);
                }
                frameView.setFrameVisibility(false, false, true, false, false, true, false, false);
                frameView.setFrameBitmaps(null, null, bitmap17, null, null, bitmap18, null, null);
                frameView.invalidate();
            }


            break;

            case 9: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("left.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getWidth();
                    float v18 = clipRectF.height() / bitmap19.getHeight() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (v18), (int) (clipRectF.height()), true);
                    float f19 = bitmap20.getWidth();
                    float v19 = clipRectF.height() / bitmap20.getHeight() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (v19), (int) (clipRectF.height()), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getWidth();
                    float v18 = clipRectF.height() / bitmap19.getHeight() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (v18), (int) (clipRectF.height()), true);
                    float f19 = bitmap20.getWidth();
                    float v19 = clipRectF.height() / bitmap20.getHeight() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (v19), (int) (clipRectF.height()), true);
                }
                frameView.setFrameVisibility(false, false, false, true, true, false, false, false);
                frameView.setFrameBitmaps(null, null, null, bitmap17, bitmap18, null, null, null);
                frameView.invalidate();
            }

            break;

            case 10: {
                clipActive = true;

                Bitmap bitmap17;
                Bitmap bitmap18;
                Bitmap bitmap19;
                Bitmap bitmap20;
                String leftTopPath=null;
                String rightTopPath=null;
                String leftBottomPath=null;
                String rightBottomPath=null;
                for (int i = 0; i < filePaths.size(); i++) {
                    if(filePaths.get(i).contains("leftTop.png")){
                        leftTopPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("rightTop.png")){
                        rightTopPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("leftBottom.png")){
                        leftBottomPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("rightBottom.png")){
                        rightBottomPath=filePaths.get(i);
                    }

                }
                Bitmap bitmap21 = BitmapFactory.decodeFile(leftTopPath);
                Bitmap bitmap22 = BitmapFactory.decodeFile(rightTopPath);
                Bitmap bitmap23 = BitmapFactory.decodeFile(leftBottomPath);
                Bitmap bitmap24 = BitmapFactory.decodeFile(rightBottomPath);

                float f22 = bitmap21.getHeight();
                float v22 = clipRectF.width() / 4 / bitmap21.getWidth() * f22;
                bitmap17 = Bitmap.createScaledBitmap(bitmap21, (int) (clipRectF.width() / 4), (int) (v22), true);
                float f23 = bitmap22.getHeight();
                float v23 = clipRectF.width() / 4 / bitmap22.getWidth() * f23;
                bitmap18 = Bitmap.createScaledBitmap(bitmap22, (int) (clipRectF.width() / 4), (int) (v23), true);
                float f24 = bitmap23.getHeight();
                float v24 = clipRectF.width() / 4 / bitmap23.getWidth() * f24;
                bitmap19 = Bitmap.createScaledBitmap(bitmap23, (int) (clipRectF.width() / 4), (int) (v24), true);
                float f25 = bitmap24.getHeight();
                float v25 = clipRectF.width() / 4 / bitmap24.getWidth() * f25;
                bitmap20 = Bitmap.createScaledBitmap(bitmap24, (int) (clipRectF.width() / 4), (int) (v25), true);
                frameView.setFrameVisibility(true, false, true, false, false, true, false, true);
                frameView.setFrameBitmaps(bitmap17, null, bitmap18, null, null, bitmap19, null, bitmap20);
                frameView.invalidate();
            }


            break;
        }

    }
}
