package com.brinelin.imageeditlibrary.editimage;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.widget.TextView;
import com.brinelin.imageeditlibrary.BaseCommonActivity;

import app.common.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑Activity
 *
 */
public class EditImageActivity extends BaseCommonActivity {
    public TextView titleText;
    public TextView coinText;


    /**
     * Loads the border images of a template folder and lays them out around the
     * image, scaled to the current bitmap rect, according to the given layout.
     */
    public void applyCollageLayout2(int layout, String tempId){
        List<File> file = FileUtils.listFiles(tempId);
        List<String> mList = new ArrayList<>();

        // The paths keep the order of the file list. The two-file layouts rely on that order: they
        // test only the first path and treat the other one as its partner.
        for (int i = 0; i < file.size(); i++) {
            mList.add(file.get(i).getAbsolutePath());
        }
        RectF rectF = imageHelper.getBitmapRect();

        // The clip is set before the switch, so every layout except 0 draws inside the bitmap
        // rect. A layout number outside 0 to 10 keeps this clip, leaves the borders unchanged and
        // does not call invalidate.
        photoView.setClipRectF(rectF);

        switch (layout) {

            case 0: {

                // Layout 0 undoes the clip set just above and shows no template borders.
                photoView.setClipRectF(null);
                photoView.invalidate();

            }
            break;


            case 1: {
                Bitmap bt1;
                Bitmap bt2;
                // If the first path is not the "leftTop.png" file, the second one is taken to be
                // it. Which file goes in which slot therefore depends only on that one name check.
                if (mList.get(0).contains("leftTop.png")) {
                    bt1 = BitmapFactory.decodeFile(mList.get(0));
                    bt2 = BitmapFactory.decodeFile(mList.get(1));
                } else {
                    bt1 = BitmapFactory.decodeFile(mList.get(1));
                    bt2 = BitmapFactory.decodeFile(mList.get(0));
                }
                // Width is the rect width cut to an int, then halved with integer division. Height
                // keeps the source aspect ratio and is computed from the unrounded width. Example:
                // a rect 1081.7 wide and a 200x100 image give 540 wide and 540.85 / 200 * 100 =
                // 270 high. createScaledBitmap rejects a width or height of 0 or less, so the rect
                // must be wide enough for each divisor.
                Bitmap newBT1 = Bitmap.createScaledBitmap(bt1, (int) ((int) rectF.width() / 2), (int) (((float) rectF.width() / 2) / bt1.getWidth() * bt1.getHeight()), true);
                Bitmap newBT2 = Bitmap.createScaledBitmap(bt2, (int) ((int) rectF.width() / 2), (int) (((float) rectF.width() / 2) / bt2.getWidth() * bt2.getHeight()), true);
                // The eight flags use the same slot order as setBorderBitmaps. Each true flag
                // lines up with the non-null bitmap in the same position.
                photoView.setBorderVisibility(true, false, false, false, false, false, false, true);
                photoView.setBorderBitmaps(newBT1, null, null, null, null, null, null, newBT2);
                photoView.invalidate();

            }
            break;
            case 2: {

                Bitmap bt1;
                Bitmap bt2;
                if (mList.get(0).contains("rightTop.png")) {
                    bt1 = BitmapFactory.decodeFile(mList.get(0));
                    bt2 = BitmapFactory.decodeFile(mList.get(1));
                } else {
                    bt1 = BitmapFactory.decodeFile(mList.get(1));
                    bt2 = BitmapFactory.decodeFile(mList.get(0));
                }
                Bitmap newBT1 = Bitmap.createScaledBitmap(bt1, (int) ((int) rectF.width() / 2), (int) (((float) rectF.width() / 2) / bt1.getWidth() * bt1.getHeight()), true);
                Bitmap newBT2 = Bitmap.createScaledBitmap(bt2, (int) ((int) rectF.width() / 2), (int) (((float) rectF.width() / 2) / bt2.getWidth() * bt2.getHeight()), true);
                photoView.setBorderVisibility(false, false, true, false, false, true, false, false);
                photoView.setBorderBitmaps(null, null, newBT1, null, null, newBT2, null, null);
                photoView.invalidate();

            }
            break;
            case 3: {
                Bitmap bt = BitmapFactory.decodeFile(mList.get(0));

                // Dividing by 1 scales the image to the full rect width. Example: a rect 1080 wide
                // and a 540x60 image give 1080x120.
                Bitmap newBT = Bitmap.createScaledBitmap(bt, (int) ((int) rectF.width() / 1), (int) (((float) rectF.width() / 1) / bt.getWidth() * bt.getHeight()), true);
                photoView.setBorderVisibility(false, true, false, false, false, false, false, false);
                photoView.setBorderBitmaps(null, newBT, null, null, null, null, null, null);
                photoView.invalidate();
            }
            break;

            case 4: {
                String top = null;
                String topRight = null;
                String bottom = null;
                String bottomRight = null;
                // The path checks are case-sensitive, so "leftTop.png" does not match
                // "rightTop.png". A name that is never found leaves its path null. decodeFile then
                // has nothing to read, and scaling needs a real bitmap.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).contains("leftTop.png")) {
                        top = mList.get(i);
                    } else if (mList.get(i).contains("rightTop.png")) {
                        topRight = mList.get(i);
                    } else if (mList.get(i).contains("leftBottom.png")) {
                        bottom = mList.get(i);
                    } else if (mList.get(i).contains("rightBottom.png")) {
                        bottomRight = mList.get(i);
                    }
                }

                Bitmap btTop = BitmapFactory.decodeFile(top);
                Bitmap btTopRight = BitmapFactory.decodeFile(topRight);
                Bitmap btBottom = BitmapFactory.decodeFile(bottom);
                Bitmap btBottomRight = BitmapFactory.decodeFile(bottomRight);

                // Each corner piece is scaled to a quarter of the rect width. Example: a rect 1080
                // wide and a 100x100 image give 270x270.
                Bitmap newBTTop = Bitmap.createScaledBitmap(btTop, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTop.getWidth() * btTop.getHeight()), true);
                Bitmap newBtTopRight = Bitmap.createScaledBitmap(btTopRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTopRight.getWidth() * btTopRight.getHeight()), true);
                Bitmap newBtBottom = Bitmap.createScaledBitmap(btBottom, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottom.getWidth() * btBottom.getHeight()), true);
                Bitmap newBtBTBottomRight = Bitmap.createScaledBitmap(btBottomRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottomRight.getWidth() * btBottomRight.getHeight()), true);


                photoView.setBorderVisibility(true, false, true, false, false, true, false, true);
                photoView.setBorderBitmaps(newBTTop, null, newBtTopRight, null, null, newBtBottom, null, newBtBTBottomRight);
                photoView.invalidate();

            }
            break;
            case 5: {


                Bitmap bt1;
                Bitmap bt2;
                // "leftTop.png" does not contain "left.png", so this check picks out only the
                // plain side file.
                if (mList.get(0).contains("left.png")) {
                    bt1 = BitmapFactory.decodeFile(mList.get(0));
                    bt2 = BitmapFactory.decodeFile(mList.get(1));
                } else {
                    bt1 = BitmapFactory.decodeFile(mList.get(1));
                    bt2 = BitmapFactory.decodeFile(mList.get(0));
                }
                // Side pieces are scaled to the full rect height, and their width keeps the aspect
                // ratio. Example: a rect 1440 high and a 100x400 image give 360x1440.
                Bitmap newBT1 = Bitmap.createScaledBitmap(bt1, (int) (rectF.height() / bt1.getHeight() * bt1.getWidth()), (int) rectF.height(), true);
                Bitmap newBT2 = Bitmap.createScaledBitmap(bt2, (int) (rectF.height() / bt2.getHeight() * bt2.getWidth()), (int) rectF.height(), true);
                photoView.setBorderVisibility(false, false, false, true, true, false, false, false);
                photoView.setBorderBitmaps(null, null, null, newBT1, newBT2, null, null, null);
                photoView.invalidate();
            }
            break;
            // This layout builds the same two side slots as layout 5.
            case 6: {
                Bitmap bt1;
                Bitmap bt2;
                if (mList.get(0).contains("left.png")) {
                    bt1 = BitmapFactory.decodeFile(mList.get(0));
                    bt2 = BitmapFactory.decodeFile(mList.get(1));
                } else {
                    bt1 = BitmapFactory.decodeFile(mList.get(1));
                    bt2 = BitmapFactory.decodeFile(mList.get(0));
                }
                Bitmap newBT1 = Bitmap.createScaledBitmap(bt1, (int) (rectF.height() / bt1.getHeight() * bt1.getWidth()), (int) rectF.height(), true);
                Bitmap newBT2 = Bitmap.createScaledBitmap(bt2, (int) (rectF.height() / bt2.getHeight() * bt2.getWidth()), (int) rectF.height(), true);
                photoView.setBorderVisibility(false, false, false, true, true, false, false, false);
                photoView.setBorderBitmaps(null, null, null, newBT1, newBT2, null, null, null);
                photoView.invalidate();
            }
            break;
            // This layout repeats layout 3: one full-width image in the second slot.
            case 7: {
                Bitmap bt = BitmapFactory.decodeFile(mList.get(0));

                Bitmap newBT = Bitmap.createScaledBitmap(bt, (int) ((int) rectF.width() / 1), (int) (((float) rectF.width() / 1) / bt.getWidth() * bt.getHeight()), true);
                photoView.setBorderVisibility(false, true, false, false, false, false, false, false);
                photoView.setBorderBitmaps(null, newBT, null, null, null, null, null, null);
                photoView.invalidate();
            }
            break;
            // This layout repeats layout 4 and needs the same four corner files.
            case 8: {
                String top = null;
                String topRight = null;
                String bottom = null;
                String bottomRight = null;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).contains("leftTop.png")) {
                        top = mList.get(i);
                    } else if (mList.get(i).contains("rightTop.png")) {
                        topRight = mList.get(i);
                    } else if (mList.get(i).contains("leftBottom.png")) {
                        bottom = mList.get(i);
                    } else if (mList.get(i).contains("rightBottom.png")) {
                        bottomRight = mList.get(i);
                    }
                }

                Bitmap btTop = BitmapFactory.decodeFile(top);
                Bitmap btTopRight = BitmapFactory.decodeFile(topRight);
                Bitmap btBottom = BitmapFactory.decodeFile(bottom);
                Bitmap btBottomRight = BitmapFactory.decodeFile(bottomRight);

                Bitmap newBTTop = Bitmap.createScaledBitmap(btTop, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTop.getWidth() * btTop.getHeight()), true);
                Bitmap newBtTopRight = Bitmap.createScaledBitmap(btTopRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTopRight.getWidth() * btTopRight.getHeight()), true);
                Bitmap newBtBottom = Bitmap.createScaledBitmap(btBottom, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottom.getWidth() * btBottom.getHeight()), true);
                Bitmap newBtBTBottomRight = Bitmap.createScaledBitmap(btBottomRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottomRight.getWidth() * btBottomRight.getHeight()), true);


                photoView.setBorderVisibility(true, false, true, false, false, true, false, true);
                photoView.setBorderBitmaps(newBTTop, null, newBtTopRight, null, null, newBtBottom, null, newBtBTBottomRight);
                photoView.invalidate();

            }
            break;
            case 9: {
                String top = null;
                String topRight = null;
                String bottom = null;
                String bottomRight = null;
                String bottomBig = null;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).contains("leftTop.png")) {
                        top = mList.get(i);
                    } else if (mList.get(i).contains("rightTop.png")) {
                        topRight = mList.get(i);
                    } else if (mList.get(i).contains("leftBottom.png")) {
                        bottom = mList.get(i);
                    } else if (mList.get(i).contains("rightBottom.png")) {
                        bottomRight = mList.get(i);
                    }else if (mList.get(i).contains("bottom.png")) {
                        bottomBig = mList.get(i);
                    }
                }

                Bitmap btTop = BitmapFactory.decodeFile(top);
                Bitmap btTopRight = BitmapFactory.decodeFile(topRight);
                Bitmap btBottom = BitmapFactory.decodeFile(bottom);
                Bitmap btBottomRight = BitmapFactory.decodeFile(bottomRight);
                Bitmap btBottomBig = BitmapFactory.decodeFile(bottomBig);

                Bitmap newBTTop = Bitmap.createScaledBitmap(btTop, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTop.getWidth() * btTop.getHeight()), true);
                Bitmap newBtTopRight = Bitmap.createScaledBitmap(btTopRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTopRight.getWidth() * btTopRight.getHeight()), true);
                Bitmap newBtBottom = Bitmap.createScaledBitmap(btBottom, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottom.getWidth() * btBottom.getHeight()), true);
                Bitmap newBtBTBottomRight = Bitmap.createScaledBitmap(btBottomRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottomRight.getWidth() * btBottomRight.getHeight()), true);
                // The bottom piece spans the whole rect width and sits in the seventh slot,
                // between the two lower corners.
                Bitmap newBAndz = Bitmap.createScaledBitmap(btBottomBig, (int) ((int) rectF.width() / 1), (int) (((float) rectF.width() / 1) / btBottomBig.getWidth() * btBottomBig.getHeight()), true);

                photoView.setBorderVisibility(true, false, true, false, false, true, true, true);
                photoView.setBorderBitmaps(newBTTop, null, newBtTopRight, null, null, newBtBottom, newBAndz, newBtBTBottomRight);
                photoView.invalidate();

            }
            break;
            case 10: {
                Bitmap bt1;
                Bitmap bt2;
                // The "leftBottom.png" file goes in the sixth slot and the other file goes in the
                // eighth. Both are scaled to a quarter of the rect width, like the corners in
                // layout 4.
                if (mList.get(0).contains("leftBottom.png")) {
                    bt1 = BitmapFactory.decodeFile(mList.get(0));
                    bt2 = BitmapFactory.decodeFile(mList.get(1));
                } else {
                    bt1 = BitmapFactory.decodeFile(mList.get(1));
                    bt2 = BitmapFactory.decodeFile(mList.get(0));
                }
                Bitmap newBT1 = Bitmap.createScaledBitmap(bt1, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / bt1.getWidth() * bt1.getHeight()), true);
                Bitmap newBT2 = Bitmap.createScaledBitmap(bt2, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / bt2.getWidth() * bt2.getHeight()), true);
                photoView.setBorderVisibility(false, false, false, false, false, true, false, true);
                photoView.setBorderBitmaps(null, null, null, null, null, newBT1, null, newBT2);
                photoView.invalidate();

            }
            break;


        }

    }

}
