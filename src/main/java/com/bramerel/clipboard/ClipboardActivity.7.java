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
 * Screen that shows an image in a zoomable view, with a frame view on top. The frame view draws
 * decorative pieces in eight fixed slots around the shown bitmap.
 */
public class ClipboardActivity extends AppCompatActivity {

    public ImageViewTouch imageView;
    public ClipboardFrameView frameView;
    public int clipboardIndex;

    /**
     * True only after layouts 2 to 10. Layouts 0 and 1 set it back to false, and other numbers
     * leave it unchanged.
     */
    public boolean clipActive = false;

    /**
     * Loads the overlay images of the chosen clipboard layout from the given folder,
     * scales them to the width of the shown bitmap and hands them to the frame view.
     */
    public void loadClipLayout(int clipboardNum, String path){

        // The absolute paths serve two uses: matching piece names and decoding the files.
        List<File> fs = FileUtils.listFiles(path);

        List<String> fsString = new ArrayList<>();
        for(int i=0; i<fs.size(); i++){
            fsString.add(fs.get(i).getAbsolutePath());
        }

        RectF rectFF = imageView.getBitmapRect();
        // The clip rect is set for every layout before the switch, and layout 0 then clears it. A
        // clipboardNum below 0 or above 10 matches no case. The new rect is then kept, but the
        // parts, bitmaps and clipActive stay as they were.
        frameView.setClipRectF(rectFF);

        String leftTop = null;
        String rightTop = null;
        String leftBottom = null;
        String rightBottom = null;

        Bitmap bitmap1 = null;
        Bitmap bitmap2 = null;
        Bitmap bitmap3 = null;
        Bitmap bitmap4 = null;

        switch (clipboardNum){
            case 0:
                clipActive = false;
                // Layout 0 only clears the clip rect and redraws. The part visibility and bitmaps
                // are not changed here.
                frameView.setClipRectF(null);
                frameView.invalidate();
                break;
            case 1:
                clipActive = false;
                // Each corner is matched by its file name anywhere in the absolute path. A corner
                // with no matching file is still null when it is decoded. If several paths match
                // one corner, the last match wins.
                for(int i=0; i<fsString.size(); i++){
                    if(fsString.get(i).contains("leftTop.png"))
                        leftTop = fsString.get(i);
                    else if(fsString.get(i).contains("rightTop.png"))
                        rightTop = fsString.get(i);
                    else if(fsString.get(i).contains("leftBottom.png"))
                        leftBottom = fsString.get(i);
                    else if(fsString.get(i).contains("rightBottom.png"))
                        rightBottom = fsString.get(i);
                }
                bitmap1 = BitmapFactory.decodeFile(leftTop);
                bitmap2 = BitmapFactory.decodeFile(rightTop);
                bitmap3 = BitmapFactory.decodeFile(leftBottom);
                bitmap4 = BitmapFactory.decodeFile(rightBottom);

                // Width is cast to int before the division, and the height uses the float width.
                // For a 1081.6-wide rect and a 200x100 image, the width is (int)1081.6 / 4 = 270
                // and the height is 270.4 / 200 * 100 = 135.2, so 135. The image keeps its aspect
                // ratio at a quarter of the rect width.
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);
                bitmap3 = Bitmap.createScaledBitmap(bitmap3, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap3.getWidth()*(float)bitmap3.getHeight()), true);
                bitmap4 = Bitmap.createScaledBitmap(bitmap4, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap4.getWidth()*(float)bitmap4.getHeight()), true);

                // Both calls use the same eight slot positions. A slot's visibility flag and its
                // bitmap have to change together, or a shown slot gets no bitmap.
                frameView.setPartsVisible(true, false, true, false, false, true, false, true);
                frameView.setPartBitmaps(bitmap1, null, bitmap2, null, null, bitmap3, null, bitmap4);
                frameView.invalidate();
                break;
            case 2:
                clipActive = true;
                // This layout needs at least two files. Only the first path is checked, and the
                // second path is taken as the other piece without looking at its name. The file
                // with "rightTop.png" goes to the third slot and the other to the sixth.
                if(fsString.get(0).contains("rightTop.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, false, true, false, false, true, false, false);
                frameView.setPartBitmaps(null, null, bitmap1, null, null, bitmap2, null, null);
                frameView.invalidate();
                break;
            case 3:
                clipActive = true;
                // Only the first file of the folder is used. Any other files are ignored.
                bitmap1 = BitmapFactory.decodeFile(fsString.get(0));

                // Full-width piece with its aspect ratio kept. A 540x60 image over a 1080-wide
                // rect becomes 1080x120. The float width divided by the int width stays a float,
                // so the ratio is not truncated.
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width(), (int)((rectFF.width()/bitmap1.getWidth()) * bitmap1.getHeight()), true);

                frameView.setPartsVisible(false, false, false, false, false, false, true, false);
                frameView.setPartBitmaps(null, null, null, null, null, null, bitmap1, null);
                frameView.invalidate();
                break;
            case 4:
                clipActive = true;
                // The file with "leftTop.png" goes to the first slot and the other file to the
                // last slot.
                if(fsString.get(0).contains("leftTop.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                }
                // Half-width pieces. A 1080-wide rect gives 540-wide pieces, so a 300x150 image
                // becomes 540x270.
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);

                frameView.setPartsVisible(true, false, false, false, false, false, false, true);
                frameView.setPartBitmaps(bitmap1, null, null, null, null, null, null, bitmap2);
                frameView.invalidate();
                break;
            case 5:
                clipActive = true;
                if(fsString.get(0).contains("rightTop.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, false, true, false, false, true, false, false);
                frameView.setPartBitmaps(null, null, bitmap1, null, null, bitmap2, null, null);
                frameView.invalidate();
                break;
            case 6:
                clipActive = true;
                // contains is case-sensitive, so "leftTop.png" and "rightTop.png" never match
                // "top.png" here. The matching file goes to the second slot and the other file to
                // the seventh.
                if(fsString.get(0).contains("top.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width(), (int) ((rectFF.width()/bitmap1.getWidth())*bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width(), (int)	((rectFF.width()/bitmap2.getWidth())*bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, true, false, false, false, false, true, false);
                frameView.setPartBitmaps(null, bitmap1, null, null, null, null, bitmap2, null);
                frameView.invalidate();
                break;
            case 7:
                clipActive = true;
                if(fsString.get(0).contains("top.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width(), (int) ((rectFF.width()/bitmap1.getWidth())*bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width(), (int)	((rectFF.width()/bitmap2.getWidth())*bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, true, false, false, false, false, true, false);
                frameView.setPartBitmaps(null, bitmap1, null, null, null, null, bitmap2, null);
                frameView.invalidate();
                break;
            case 8:
                clipActive = true;
                if(fsString.get(0).contains("rightTop.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, false, true, false, false, true, false, false);
                frameView.setPartBitmaps(null, null, bitmap1, null, null, bitmap2, null, null);
                frameView.invalidate();
                break;
            case 9:
                clipActive = true;
                if(fsString.get(0).contains("rightTop.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, false, true, false, false, true, false, false);
                frameView.setPartBitmaps(null, null, bitmap1, null, null, bitmap2, null, null);
                frameView.invalidate();
                break;
            case 10:
                clipActive = true;
                if(fsString.get(0).contains("top.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width(), (int) ((rectFF.width()/bitmap1.getWidth())*bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width(), (int)	((rectFF.width()/bitmap2.getWidth())*bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, true, false, false, false, false, true, false);
                frameView.setPartBitmaps(null, bitmap1, null, null, null, null, bitmap2, null);
                frameView.invalidate();
                break;
        }
    }

}
