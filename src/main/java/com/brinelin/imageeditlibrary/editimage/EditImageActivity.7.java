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
 * Editor screen. The method shown here overlays the piece images of a chosen layout on the
 * displayed image.
 */
public class EditImageActivity extends BaseCommonActivity{

    public TextView titleText;
    public TextView coinText;





    // Loads the piece images of the chosen layout from the folder, scales them to the image bounds and shows them
    public void applyPuzzleLayout(int value,String file) {
        // Only absolute paths are kept, because every layout picks its pieces by substring tests
        // on them.
        List<File> listFiles = FileUtils.listFiles(file);
        List<String> fileList = new ArrayList<>();
        for (int i = 0; i < listFiles.size(); i++) {
            fileList.add(listFiles.get(i).getAbsolutePath());
        }
        String topFilePath = null;
        String leftTopFilePath = null;
        String rightTopFilePath = null;
        String rightBottomFilePath = null;
        String leftBottomFilePath = null;
        // Read once and used both as the clip and as the size every piece is scaled against.
        RectF bitmapRect = imageView.getBitmapRect();
        // Every layout draws clipped to the image bounds except layout 0, which lifts the clip
        // again below.
        puzzleView.setClipRectF(bitmapRect);
        switch (value){
            case 0:
                // Layout 0 only removes the clip and redraws. It leaves the piece bitmaps and
                // visibility from an earlier layout unchanged.
                puzzleView.setClipRectF(null);
                puzzleView.invalidate();
                break;
            case 1:
                for (int i = 0; i < fileList.size(); i++) {
                    // Matching is a substring test on the full path. If several files match the
                    // same name, the later one in the list wins. A name with no match leaves its
                    // path null. All four pieces must be present and decodable, because the
                    // scaling below reads each bitmap's size.
                    if (fileList.get(i).contains("leftTop.png")){
                        leftTopFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightTop.png")){
                        rightTopFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("leftBottom.png")){
                        leftBottomFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightBottom.png")){
                        rightBottomFilePath = fileList.get(i);
                    }
                }
                Bitmap leftTop = BitmapFactory.decodeFile(leftTopFilePath);
                Bitmap rightTop = BitmapFactory.decodeFile(rightTopFilePath);
                Bitmap leftBottom = BitmapFactory.decodeFile(leftBottomFilePath);
                Bitmap rightBottom = BitmapFactory.decodeFile(rightBottomFilePath);
                // The cast binds before the division, so the width is truncated and then
                // integer-divided: a 1081.5 px rect gives 1081/4 = 270 px. The height keeps the
                // piece's aspect ratio using the float quarter, so a 200x100 piece gives
                // 270.375/200*100 = 135 px.
                leftTop = Bitmap.createScaledBitmap(leftTop,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftTop.getWidth() * leftTop.getHeight()),true);
                rightTop = Bitmap.createScaledBitmap(rightTop,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightTop.getWidth() * rightTop.getHeight()),true);
                leftBottom = Bitmap.createScaledBitmap(leftBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftBottom.getWidth() * leftBottom.getHeight()),true);
                rightBottom = Bitmap.createScaledBitmap(rightBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightBottom.getWidth() * rightBottom.getHeight()),true);
                // The eight flags and the eight bitmaps are positional and share one slot order.
                // Here slots 0, 2, 5 and 7 hold the left-top, right-top, left-bottom and
                // right-bottom pieces. Each slot switched on gets a bitmap and every other slot
                // gets null.
                puzzleView.setPieceVisibility(true,false,true,false,false,true,false,true);
                puzzleView.setPieceBitmaps(leftTop,null,rightTop,null,null,leftBottom,null,rightBottom);
                puzzleView.invalidate();
                break;
            case 2:
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("leftTop.png")){
                        leftTopFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightTop.png")){
                        rightTopFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("leftBottom.png")){
                        leftBottomFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightBottom.png")){
                        rightBottomFilePath = fileList.get(i);
                    }
                }
                Bitmap leftTop2 = BitmapFactory.decodeFile(leftTopFilePath);
                Bitmap rightTop2 = BitmapFactory.decodeFile(rightTopFilePath);
                Bitmap leftBottom2 = BitmapFactory.decodeFile(leftBottomFilePath);
                Bitmap rightBottom2 = BitmapFactory.decodeFile(rightBottomFilePath);
                leftTop2 = Bitmap.createScaledBitmap(leftTop2,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftTop2.getWidth() * leftTop2.getHeight()),true);
                rightTop2 = Bitmap.createScaledBitmap(rightTop2,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightTop2.getWidth() * rightTop2.getHeight()),true);
                leftBottom2 = Bitmap.createScaledBitmap(leftBottom2,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftBottom2.getWidth() * leftBottom2.getHeight()),true);
                rightBottom2 = Bitmap.createScaledBitmap(rightBottom2,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightBottom2.getWidth() * rightBottom2.getHeight()),true);
                puzzleView.setPieceVisibility(true,false,true,false,false,true,false,true);
                puzzleView.setPieceBitmaps(leftTop2,null,rightTop2,null,null,leftBottom2,null,rightBottom2);
                puzzleView.invalidate();
                break;
            case 3:
                Bitmap top,center;
                // Expects at least two images and uses only the first two entries. The name test
                // on the first one decides which is top and which is center. The test is
                // case-sensitive, so "top.png" does not match "leftTop.png" or "rightTop.png".
                if (fileList.get(0).contains("top.png")){
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    center = BitmapFactory.decodeFile(fileList.get(1));
                }else{
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    center = BitmapFactory.decodeFile(fileList.get(0));
                }
                // bitmapRect.width() is a float, so this ratio is not integer-divided. A 540x200
                // piece on a 1080 px rect scales by 2 to 1080x400.
                top = Bitmap.createScaledBitmap(top,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top.getWidth() * top.getHeight()),true);
                center = Bitmap.createScaledBitmap(center,(int) bitmapRect.width(),(int) (bitmapRect.width()/ center.getWidth() * center.getHeight()),true);
                // Slot 1 holds the top piece and slot 6 holds the center piece.
                puzzleView.setPieceVisibility(false,true,false,false,false,false,true,false);
                puzzleView.setPieceBitmaps(null,top,null,null,null,null,center,null);
                puzzleView.invalidate();
                break;
            case 4:
                Bitmap left,right;
                // Same two-entry rule: whichever of the first two entries is not named left.png
                // becomes the right piece.
                if (fileList.get(0).contains("left.png")){
                    left = BitmapFactory.decodeFile(fileList.get(0));
                    right = BitmapFactory.decodeFile(fileList.get(1));
                }else{
                    left = BitmapFactory.decodeFile(fileList.get(1));
                    right = BitmapFactory.decodeFile(fileList.get(0));
                }
                // This layout fits pieces to the rect height and derives the width. A 100x400
                // piece on an 800 px tall rect becomes 200x800.
                left = Bitmap.createScaledBitmap(left,(int) (bitmapRect.height()/ left.getHeight() * left.getWidth()),(int) bitmapRect.height(),true);
                right = Bitmap.createScaledBitmap(right,(int) (bitmapRect.height()/ right.getHeight() * right.getWidth()),(int) bitmapRect.height(),true);
                // Slots 3 and 4 hold the left and right pieces.
                puzzleView.setPieceVisibility(false,false,false,true,true,false,false,false);
                puzzleView.setPieceBitmaps(null,null,null,left,right,null,null,null);
                puzzleView.invalidate();
                break;
            case 5:
                Bitmap rightTop3,leftBottom3;
                // Same two-entry rule: whichever of the first two entries is not named
                // rightTop.png becomes the left-bottom piece.
                if (fileList.get(0).contains("rightTop.png")){
                    rightTop3 = BitmapFactory.decodeFile(fileList.get(0));
                    leftBottom3 = BitmapFactory.decodeFile(fileList.get(1));
                }else{
                    rightTop3 = BitmapFactory.decodeFile(fileList.get(1));
                    leftBottom3 = BitmapFactory.decodeFile(fileList.get(0));
                }
                // Half-width pieces. On a 1080 px rect each is 540 px wide, and the height is
                // scaled by the same factor.
                rightTop3 = Bitmap.createScaledBitmap(rightTop3,(int) bitmapRect.width()/2,(int) (bitmapRect.width()/2f/ rightTop3.getWidth() * rightTop3.getHeight()),true);
                leftBottom3 = Bitmap.createScaledBitmap(leftBottom3,(int) bitmapRect.width()/2,(int) (bitmapRect.width()/2f/ leftBottom3.getWidth() * leftBottom3.getHeight()),true);
                puzzleView.setPieceVisibility(false,false,true,false,false,true,false,false);
                puzzleView.setPieceBitmaps(null,null,rightTop3,null,null,leftBottom3,null,null);
                puzzleView.invalidate();
                break;
            case 6:
                for (int i = 0; i < fileList.size(); i++) {
                    // This is a case-sensitive test, so only lowercase "top.png" matches here.
                    // leftTop.png and rightTop.png match none of these tests and are ignored.
                    if (fileList.get(i).contains("top.png")){
                        topFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("leftBottom.png")){
                        leftBottomFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightBottom.png")){
                        rightBottomFilePath = fileList.get(i);
                    }
                }
                Bitmap top6 = BitmapFactory.decodeFile(topFilePath);
                Bitmap leftBottom6 = BitmapFactory.decodeFile(leftBottomFilePath);
                Bitmap rightBottom6 = BitmapFactory.decodeFile(rightBottomFilePath);
                top6 = Bitmap.createScaledBitmap(top6,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top6.getWidth() * top6.getHeight()),true);
                leftBottom6 = Bitmap.createScaledBitmap(leftBottom6,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftBottom6.getWidth() * leftBottom6.getHeight()),true);
                rightBottom6 = Bitmap.createScaledBitmap(rightBottom6,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightBottom6.getWidth() * rightBottom6.getHeight()),true);

                // Slot 1 holds the full-width top piece. Slots 5 and 7 hold the quarter-width
                // bottom corners.
                puzzleView.setPieceVisibility(false,true,false,false,false,true,false,true);
                puzzleView.setPieceBitmaps(null,top6,null,null,null,leftBottom6,null,rightBottom6);
                puzzleView.invalidate();
                break;
            case 7:
                // top is the local declared in case 3. This layout takes the first listed file
                // whatever its name, so the folder is expected to hold just that one image.
                top = BitmapFactory.decodeFile(fileList.get(0));
                top = Bitmap.createScaledBitmap(top,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top.getWidth() * top.getHeight()),true);
                puzzleView.setPieceVisibility(false,true,false,false,false,false,false,false);
                puzzleView.setPieceBitmaps(null,top,null,null,null,null,null,null);
                puzzleView.invalidate();
                break;
            case 8:
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("top.png")){
                        topFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("leftBottom.png")){
                        leftBottomFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightBottom.png")){
                        rightBottomFilePath = fileList.get(i);
                    }
                }
                // leftBottom and rightBottom are the locals declared in case 1, and top is the one
                // declared in case 3. The switch body is one scope, so those declarations must
                // stay in earlier cases and outside any braces or this case stops compiling.
                top = BitmapFactory.decodeFile(topFilePath);
                leftBottom = BitmapFactory.decodeFile(leftBottomFilePath);
                rightBottom = BitmapFactory.decodeFile(rightBottomFilePath);
                top = Bitmap.createScaledBitmap(top,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top.getWidth() * top.getHeight()),true);
                leftBottom = Bitmap.createScaledBitmap(leftBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftBottom.getWidth() * leftBottom.getHeight()),true);
                rightBottom = Bitmap.createScaledBitmap(rightBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightBottom.getWidth() * rightBottom.getHeight()),true);

                puzzleView.setPieceVisibility(false,true,false,false,false,true,false,true);
                puzzleView.setPieceBitmaps(null,top,null,null,null,leftBottom,null,rightBottom);
                puzzleView.invalidate();
                break;
            case 9:
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("top.png")){
                        topFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("leftBottom.png")){
                        leftBottomFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightBottom.png")){
                        rightBottomFilePath = fileList.get(i);
                    }
                }
                top = BitmapFactory.decodeFile(topFilePath);
                leftBottom = BitmapFactory.decodeFile(leftBottomFilePath);
                rightBottom = BitmapFactory.decodeFile(rightBottomFilePath);
                top = Bitmap.createScaledBitmap(top,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top.getWidth() * top.getHeight()),true);
                leftBottom = Bitmap.createScaledBitmap(leftBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftBottom.getWidth() * leftBottom.getHeight()),true);
                rightBottom = Bitmap.createScaledBitmap(rightBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightBottom.getWidth() * rightBottom.getHeight()),true);

                puzzleView.setPieceVisibility(false,true,false,false,false,true,false,true);
                puzzleView.setPieceBitmaps(null,top,null,null,null,leftBottom,null,rightBottom);
                puzzleView.invalidate();
                break;
            case 10:
                // Single-piece layout: the first listed file is used whatever its name.
                top = BitmapFactory.decodeFile(fileList.get(0));
                top = Bitmap.createScaledBitmap(top,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top.getWidth() * top.getHeight()),true);
                puzzleView.setPieceVisibility(false,true,false,false,false,false,false,false);
                puzzleView.setPieceBitmaps(null,top,null,null,null,null,null,null);
                puzzleView.invalidate();
                break;
        }
    }

}
