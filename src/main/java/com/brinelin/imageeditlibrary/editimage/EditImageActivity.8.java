package com.brinelin.imageeditlibrary.editimage;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.widget.TextView;
import com.brinelin.imageeditlibrary.BaseCommonActivity;

import app.common.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity part that overlays decorative frame pieces on the edited image, chosen from stored
 * preferences.
 */
public class EditImageActivity extends BaseCommonActivity {
	public TextView firstTextView;
	public TextView secondTextView;

	/**
	 * Loads the frame images for layout type from framePath and hands them to puzzleView. Types 0
	 * to 10 are handled; any other value leaves the clip rect set and draws nothing new.
	 */
	public void applyFlowerLayout(int type, String framePath) {
		// The folder is listed even for type 0, where the result is not used.
		List<File> frames = FileUtils.listFiles(framePath);
		ArrayList<String> frameList = new ArrayList<>();
		for (int i = 0; i < frames.size(); i++) {
			frameList.add(frames.get(i).getAbsolutePath());
		}
		RectF rectF = mainImageView.getBitmapRect();
		// Every case except 0 clips drawing to the displayed bitmap area; case 0 clears the clip
		// again.
		puzzleView.setClipRectF(rectF);
		switch (type) {
			case 0://none
				puzzleView.setClipRectF(null);
				puzzleView.invalidate();
				break;
			case 1:
				String left_top = null;
				String right_top = null;
				String left_bottom = null;
				String right_bottom = null;
				// Files are matched by substring of the absolute path, so list order does not
				// matter here. All four must be present, because each decoded bitmap is
				// dereferenced when scaled.
				for (int i = 0; i < frameList.size(); i++) {
					if (frameList.get(i).contains("leftTop.png")) {
						left_top = frameList.get(i);
					} else if (frameList.get(i).contains("rightTop.png")) {
						right_top = frameList.get(i);
					} else if (frameList.get(i).contains("leftBottom.png")) {
						left_bottom = frameList.get(i);
					} else if (frameList.get(i).contains("rightBottom.png")) {
						right_bottom = frameList.get(i);
					}
				}

				Bitmap bitmap1 = BitmapFactory.decodeFile(left_top);
				Bitmap bitmap2 = BitmapFactory.decodeFile(right_top);
				Bitmap bitmap3 = BitmapFactory.decodeFile(left_bottom);
				Bitmap bitmap4 = BitmapFactory.decodeFile(right_bottom);

				// The width cast binds before the division, so the width is an integer quarter.
				// The height keeps the source aspect ratio in float. For example, a rect width of
				// 803 gives a width of 200; a 400x300 piece gives 200.75 / 400 * 300 = 150.56, so
				// the height is 150.
				bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap1.getWidth() * bitmap1.getHeight()), true);
				bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap2.getWidth() * bitmap2.getHeight()), true);
				bitmap3 = Bitmap.createScaledBitmap(bitmap3, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap3.getWidth() * bitmap3.getHeight()), true);
				bitmap4 = Bitmap.createScaledBitmap(bitmap4, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap4.getWidth() * bitmap4.getHeight()), true);
				// The eight flags line up with the eight slots of setPieceBitmaps, and are true
				// exactly where a bitmap is passed. Keep both lists in step.
				puzzleView.setLineVisibility(true, false, true, false, false, true, false, true);
				puzzleView.setPieceBitmaps(bitmap1, null, bitmap2, null, null, bitmap3, null, bitmap4);
				puzzleView.invalidate();
				break;
			case 2:
				Bitmap bitmap;
				Bitmap bitmap5;
				// This layout expects at least two files in the folder; with fewer, get(1) throws
				// IndexOutOfBoundsException. Listing order is not fixed, so the name decides which
				// file is which.
				if (frameList.get(0).contains("rightTop.png")) {
					bitmap = BitmapFactory.decodeFile(frameList.get(0));
					bitmap5 = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					bitmap = BitmapFactory.decodeFile(frameList.get(1));
					bitmap5 = BitmapFactory.decodeFile(frameList.get(0));
				}
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap.getWidth() * bitmap.getHeight()), true);
				bitmap5 = Bitmap.createScaledBitmap(bitmap5, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap5.getWidth() * bitmap5.getHeight()), true);
				puzzleView.setLineVisibility(false, false, true, false, false, true, false, false);
				puzzleView.setPieceBitmaps(null, null, bitmap, null, null, bitmap5, null, null);
				puzzleView.invalidate();
				break;
			case 3:
				Bitmap topHeart = BitmapFactory.decodeFile(frameList.get(0));
				// Single-piece layouts span the full rect width; the two-corner layouts use half,
				// and the four-corner layouts use a quarter.
				topHeart = Bitmap.createScaledBitmap(topHeart, (int) rectF.width(), (int) ((rectF.width()) / topHeart.getWidth() * topHeart.getHeight()), true);
				puzzleView.setLineVisibility(false, false, false, false, false, false, true, false);
				puzzleView.setPieceBitmaps(null, null, null, null, null, null, topHeart, null);
				puzzleView.invalidate();
				break;
			case 4:
				Bitmap left;
				Bitmap right;
				if (frameList.get(0).contains("leftTop.png")) {
					left = BitmapFactory.decodeFile(frameList.get(0));
					right = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					left = BitmapFactory.decodeFile(frameList.get(1));
					right = BitmapFactory.decodeFile(frameList.get(0));
				}
				left = Bitmap.createScaledBitmap(left, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / left.getWidth() * left.getHeight()), true);
				right = Bitmap.createScaledBitmap(right, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / right.getWidth() * right.getHeight()), true);
				puzzleView.setLineVisibility(true, false, false, false, false, false, false, true);
				puzzleView.setPieceBitmaps(left, null, null, null, null, null, null, right);
				puzzleView.invalidate();
				break;
			case 5:
				Bitmap right1;
				Bitmap left1;
				if (frameList.get(0).contains("rightTop.png")) {
					right1 = BitmapFactory.decodeFile(frameList.get(0));
					left1 = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					right1 = BitmapFactory.decodeFile(frameList.get(1));
					left1 = BitmapFactory.decodeFile(frameList.get(0));
				}
				right1 = Bitmap.createScaledBitmap(right1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / right1.getWidth() * right1.getHeight()), true);
				left1 = Bitmap.createScaledBitmap(left1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / left1.getWidth() * left1.getHeight()), true);
				puzzleView.setLineVisibility(false, false, true, false, false, true, false, false);
				puzzleView.setPieceBitmaps(null, null, right1, null, null, left1, null, null);
				puzzleView.invalidate();
				break;
			case 6:
				Bitmap topFly;
				Bitmap bottomFly;
				if (frameList.get(0).contains("top.png")) {
					topFly = BitmapFactory.decodeFile(frameList.get(0));
					bottomFly = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					topFly = BitmapFactory.decodeFile(frameList.get(1));
					bottomFly = BitmapFactory.decodeFile(frameList.get(0));
				}
				topFly = Bitmap.createScaledBitmap(topFly, (int) rectF.width(), (int) ((rectF.width()) / topFly.getWidth() * topFly.getHeight()), true);
				bottomFly = Bitmap.createScaledBitmap(bottomFly, (int) rectF.width(), (int) ((rectF.width()) / bottomFly.getWidth() * bottomFly.getHeight()), true);
				puzzleView.setLineVisibility(false, true, false, false, false, false, true, false);
				puzzleView.setPieceBitmaps(null, topFly, null, null, null, null, bottomFly, null);
				puzzleView.invalidate();
				break;
			case 7:
				// topFly and bottomFly are declared in case 6 and shared through the switch
				// block's scope. Both branches assign them before use.
				if (frameList.get(0).contains("top.png")) {
					topFly = BitmapFactory.decodeFile(frameList.get(0));
					bottomFly = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					topFly = BitmapFactory.decodeFile(frameList.get(1));
					bottomFly = BitmapFactory.decodeFile(frameList.get(0));
				}
				topFly = Bitmap.createScaledBitmap(topFly, (int) rectF.width(), (int) ((rectF.width()) / topFly.getWidth() * topFly.getHeight()), true);
				bottomFly = Bitmap.createScaledBitmap(bottomFly, (int) rectF.width(), (int) ((rectF.width()) / bottomFly.getWidth() * bottomFly.getHeight()), true);
				puzzleView.setLineVisibility(false, true, false, false, false, false, true, false);
				puzzleView.setPieceBitmaps(null, topFly, null, null, null, null, bottomFly, null);
				puzzleView.invalidate();
				break;
			case 8:
				if (frameList.get(0).contains("rightTop.png")) {
					right1 = BitmapFactory.decodeFile(frameList.get(0));
					left1 = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					right1 = BitmapFactory.decodeFile(frameList.get(1));
					left1 = BitmapFactory.decodeFile(frameList.get(0));
				}
				right1 = Bitmap.createScaledBitmap(right1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / right1.getWidth() * right1.getHeight()), true);
				left1 = Bitmap.createScaledBitmap(left1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / left1.getWidth() * left1.getHeight()), true);
				puzzleView.setLineVisibility(false, false, true, false, false, true, false, false);
				puzzleView.setPieceBitmaps(null, null, right1, null, null, left1, null, null);
				puzzleView.invalidate();
				break;
			case 9:
				if (frameList.get(0).contains("rightTop.png")) {
					right1 = BitmapFactory.decodeFile(frameList.get(0));
					left1 = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					right1 = BitmapFactory.decodeFile(frameList.get(1));
					left1 = BitmapFactory.decodeFile(frameList.get(0));
				}
				right1 = Bitmap.createScaledBitmap(right1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / right1.getWidth() * right1.getHeight()), true);
				left1 = Bitmap.createScaledBitmap(left1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / left1.getWidth() * left1.getHeight()), true);
				puzzleView.setLineVisibility(false, false, true, false, false, true, false, false);
				puzzleView.setPieceBitmaps(null, null, right1, null, null, left1, null, null);
				puzzleView.invalidate();
				break;
			case 10:
				if (frameList.get(0).contains("top.png")) {
					topFly = BitmapFactory.decodeFile(frameList.get(0));
					bottomFly = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					topFly = BitmapFactory.decodeFile(frameList.get(1));
					bottomFly = BitmapFactory.decodeFile(frameList.get(0));
				}

				topFly = Bitmap.createScaledBitmap(topFly, (int) rectF.width(), (int) ((rectF.width()) / topFly.getWidth() * topFly.getHeight()), true);
				bottomFly = Bitmap.createScaledBitmap(bottomFly, (int) rectF.width(), (int) ((rectF.width()) / bottomFly.getWidth() * bottomFly.getHeight()), true);
				puzzleView.setLineVisibility(false, true, false, false, false, false, true, false);
				puzzleView.setPieceBitmaps(null, topFly, null, null, null, null, bottomFly, null);
				puzzleView.invalidate();
				break;
			default:
				break;
		}
	}

	public void applySelectedFrame() {
		// If nothing is stored, this defaults to position 0 and mode 1.
		int position = PreferenceManager.getDefaultSharedPreferences(this).getInt("select_item_position", 0);
		int mode = PreferenceManager.getDefaultSharedPreferences(this).getInt("select_item_mode", 1);
		// -1 means no frame: only the clip is cleared and the view redrawn.
		if (position == -1) {
			puzzleView.setClipRectF(null);
			puzzleView.invalidate();
		} else if (mode == 1) {
			// Folder numbers are one-based, so position 0 loads "Cartoon_Frame_1".
			applyCollageLayout(position, getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Cartoon_Frame_" + (position + 1));
		} else if (mode == 2) {
			applyPuzzleLayout(position, getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Festival_Frame_" + (position + 1));
		} else if (mode == 3) {
			// The position doubles as the flower layout type, so position 0 reaches case 0 and
			// only clears the clip.
			applyFlowerLayout(position, getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Flower_Frame_" + (position + 1));
		} else if (mode == 4) {
			applyCollageLayout2(position, getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Nature_Frame_" + (position + 1));
		}
	}
}
