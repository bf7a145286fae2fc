/*
 * Loads a photo, cuts its subject out with ML Kit segmentation, and layers the photo, the cut-out
 * and a pair of spiral bitmaps inside imageLayout so the spiral can wrap around the subject.
 * onCreate runs initViews, setListeners and then loadImage. initViews starts a background thread
 * that reads a remote or cached config and chains loadThumbnail through every thumbnail pack,
 * filling the grid. Picking a grid item decodes or downloads a spiral pair. The hue bar recolours
 * the spiral and the saturation bar recolours the cut-out. Saving goes through a SaveDialog, then
 * saveImage snapshots imageLayout, and SaveImageTask scales and writes the result.
 */
package com.garromex;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.base.common.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.base.common.loading.RotateLoading;
import com.jalrevik.CutOutEditActivity;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.s.camera.v2.R;
import com.garromex.seekbar.RangeSeekBar;

import app.common.util.AppVariant;
import app.camera.common.dialog.LoadingDialog;
import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveDialog;
import app.base.common.save.SaveOptions;
import app.base.common.save.SaveSize;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import app.base.common.util.AdLoader;
import common.util.AppConfig;
import app.base.common.util.ImageSaver;
import app.base.common.util.GallerySaver;
import app.spiral.DownloadCloseListener;
import app.spiral.SaveResultRunnable;
import app.spiral.SegmentFailureListener;
import app.spiral.SegmentSuccessListener;
import app.spiral.SpiralAdLoaderListener;
import app.spiral.SpiralLayoutRunnable;
import app.spiral.SpiralRefreshRunnable;
import app.spiral.SpiralResDownloadCallback;
import app.spiral.SpiralSaveListener;
import app.spiral.SpiralHue;
import app.spiral.SubjectSegmentFailureListener;
import app.spiral.SubjectSegmentSuccessListener;
import app.adjust.OnRangeChangedListener;
import app.image.library.util.BitmapUtils;
import app.base.util.ConfigStorage;
import app.image.library.util.DensityUtils;
import app.common.core.utils.FileUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpiralActivity extends AppCompatActivity {
    /**
     * Largest difference in aspect ratio at which the displayed bitmap still counts as the same
     * shape as the original photo. Inside that band, ImageSaver.getSizes is offered; outside it,
     * getDefaultSizes is used. Example: a 4000x3000 original (1.333) and a 1080x810 bitmap (1.333)
     * differ by 0, so getSizes is used.
     */
    private static final double THRES_RATIO = 0.1;

    /**
     * Its change value is used directly as a hue angle in degrees. An angle of 0 or 360 restores
     * the unfiltered spiral pair.
     */
    public RangeSeekBar hueSeekBar;
    /**
     * Progress divided by 100 becomes the saturation of the cut-out layer. It starts at 100, which
     * gives a factor of 1.0 and leaves the colours unchanged.
     */
    public SeekBar saturationSeekBar;

    /**
     * Supplies the timestamp in IMG_<yyyyMMdd_HHmmss>.jpg output names, and is also handed to
     * GallerySaver.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Filled in step with thumbNames from the config's sp_thumb array, so the same index gives a
     * pack's zip URL and its folder name.
     */
    public ArrayList<String> thumbUrls = new ArrayList<>();
    public ArrayList<String> thumbNames = new ArrayList<>();
    /**
     * Slot 0 holds an empty string that stands for the store tile. After it come the thumbnail
     * files of each pack, sorted by name. The adapter's item count comes from this list.
     */
    public ArrayList<String> resourcePaths = new ArrayList<>();
    /**
     * One entry per sp_res config item. A grid pick searches it for the first entry containing the
     * thumbnail's name to find the resource download.
     */
    public ArrayList<String> resourceNames = new ArrayList<>();
    /**
     * Starts with false for the store slot, then holds one flag per sp_res entry. The adapter
     * reads it at the same position as resourcePaths.
     */
    public ArrayList<Boolean> primeFlags = new ArrayList<>();
    /**
     * The next thumbnail pack that loadThumbnail loads. It is advanced by one after each pack
     * finishes, until it reaches the last URL.
     */
    public int thumbIndex = 0;

    public ImageView backButton;
    public TextView saveButton;
    public ImageView primeIcon;

    public FrameLayout imageLayout;
    public ImageViewTouch backImage;
    public ImageViewTouch frontImage;
    public SpiralBackgroundView backgroundView;
    public SpiralForegroundView foregroundView;

    public ImageView adjustButton;
    public LinearLayout adjustLayout;

    public ImageView cutoutButton;
    public RotateLoading loadingImage;
    public RotateLoading thumbLoading;

    public RecyclerView resourceRecycler;
    public SpiralItemAdapter adapter;

    public int saturation;
    public String inputPath;
    public String outputPath;
    public boolean fullImageMode;

    /**
     * Half of the screen size in pixels. LoadImageTask decodes a sampled bitmap against these
     * values and then scales it to twice them.
     */
    public int halfWidth;
    public int halfHeight;
    /**
     * Set by the save dialog's listener before saveImage runs. SaveImageTask reads its size and
     * format, and returns false if it is null.
     */
    public SaveOptions saveParams;
    public LoadImageTask loadTask;
    public SaveImageTask saveTask;

    /**
     * Dimensions of the original photo. Zero means unknown: LoadImageTask then falls back to
     * mainBitmap's size, and the save-size logic falls back to default sizes.
     */
    public int imageWidth;
    public int imageHeight;
    public boolean isResumed;

    /**
     * mainBitmap is the screen-sized, rotated photo that segmentation runs on. cutoutBitmap is the
     * subject layer that LoadImageTask returns and that onResume may replace from cutout_temp.png.
     * backBitmap and frontBitmap are the unfiltered spiral pair; hue edits draw into new bitmaps
     * and leave these two as they are.
     */
    public Bitmap mainBitmap;
    public Bitmap cutoutBitmap;
    public Bitmap backBitmap;
    public Bitmap frontBitmap;
    public Bitmap saveBitmap;
    /**
     * Rectangle used to crop imageLayout snapshots and passed to both spiral views on every
     * refresh.
     */
    public RectF imageRect;

    public SubjectSegmenter subjectSegmenter;
    public Segmenter segmenter;
    /**
     * Reset in LoadImageTask.onPreExecute. The background thread polls it every 500 ms and only
     * returns once it becomes true.
     */
    public boolean segmentDone = false;

    public int rotation;
    public float hueAngle;
    /**
     * Guards the hue listener against re-entry while one recolouring is still running.
     */
    public boolean hueBusy;
    /**
     * The two matrices, the two canvases and the paint are reused across events. The paint's
     * colour filter is replaced by whichever bar moved last.
     */
    public ColorMatrix hueMatrix = new ColorMatrix();
    public ColorMatrix saturationMatrix = new ColorMatrix();
    public Canvas backCanvas = new Canvas();
    public Canvas frontCanvas = new Canvas();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Grid position that shows the selection mark. -1 means nothing is selected.
     */
    public int selectedIndex = -1;
    /**
     * Time of the last hue event that was not throttled. Events within 50 ms of it are dropped.
     */
    public long lastHueChangeTime;
    /**
     * Remote config location and its local cache file, both chosen per app variant in initViews.
     * They stay null when no variant matches.
     */
    public String configUrl;
    public String configPath;
    public RequestOptions requestOptions = new RequestOptions();

    /**
     * When true at save time, the save button diverts to an unlock dialog or a prime broadcast
     * instead of saving. It is set by picking a flagged or store item and cleared for subscribed
     * users.
     */
    public boolean itemUnlockedFlag = false;
    /**
     * True while slot 1 of the grid holds an item pushed in by the store. The next store item
     * replaces it, and slot 1 then shows the prime badge.
     */
    public boolean storeItemAdded = false;
    /**
     * Created and started only for one variant below API 29 in onCreate, and stopped in onDestroy.
     */
    public AdLoader downloader;

    /**
     * Handles two broadcasts: "receiver_finish" closes the screen, and "click_spiral_store_item"
     * inserts the chosen store spiral at grid slot 1 and applies it.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("receiver_finish")) {
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    } else if (action.equals("click_spiral_store_item")) {
                        try {
                            // An item already inserted at slot 1 is removed first, so at most one
                            // store item sits in the grid.
                            if (storeItemAdded) {
                                resourcePaths.remove(1);
                                primeFlags.remove(1);
                            }
                            // Rebuilt as the empty store slot, then the store thumbnail, then the
                            // old entries shifted by one. Example: resourcePaths ["", a, b]
                            // becomes ["", t, a, b], and primeFlags [false, pa, pb] becomes
                            // [false, false, pa, pb].
                            ArrayList arrayList = new ArrayList();
                            ArrayList arrayList2 = new ArrayList<>();

                            String thumbPath = intent.getStringExtra("spiral_store_thumb_path");
                            String backPath = intent.getStringExtra("spiral_store_back_path");
                            String frontPath = intent.getStringExtra("spiral_store_front_path");

                            arrayList.add("");
                            arrayList.add(thumbPath);

                            int i = 0;
                            while (i < (resourcePaths.size() - 1)) {
                                arrayList.add(resourcePaths.get(i + 1));
                                i++;
                            }

                            arrayList2.add(false);
                            arrayList2.add(false);

                            int i2 = 0;
                            while (i2 < primeFlags.size() - 1) {
                                arrayList2.add(primeFlags.get(i2 + 1));
                                i2++;
                            }

                            // The lists are cleared and refilled in place rather than replaced, so
                            // the adapter keeps reading the same list objects.
                            resourcePaths.clear();
                            primeFlags.clear();
                            resourcePaths.addAll(arrayList);
                            primeFlags.addAll(arrayList2);

                            selectedIndex = 1;
                            adapter.notifyDataSetChanged();

                            try {
                                // A store item without a front image uses a fully transparent
                                // front of the same size as the back, since a new ARGB_8888 bitmap
                                // starts transparent. Only the background then shows the spiral.
                                if (TextUtils.isEmpty(frontPath)) {
                                    backBitmap = BitmapFactory.decodeFile(backPath);
                                    frontBitmap = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                    backgroundView.reset();
                                    backgroundView.setImageRect(imageRect);
                                    backgroundView.setSpiralBitmap(backBitmap);
                                    backgroundView.refresh();
                                    foregroundView.reset();
                                    foregroundView.setImageRect(imageRect);
                                    foregroundView.setSpiralBitmap(frontBitmap);
                                    foregroundView.refresh();
                                } else {
                                    backBitmap = BitmapFactory.decodeFile(backPath);
                                    frontBitmap = BitmapFactory.decodeFile(frontPath);
                                    backgroundView.reset();
                                    backgroundView.setImageRect(imageRect);
                                    backgroundView.setSpiralBitmap(backBitmap);
                                    backgroundView.refresh();
                                    foregroundView.reset();
                                    foregroundView.setImageRect(imageRect);
                                    foregroundView.setSpiralBitmap(frontBitmap);
                                    foregroundView.refresh();
                                }
                            } catch (Exception e) {
                            }

                            // Marks the inserted item as needing unlock, so a save press goes
                            // through the unlock or prime path.
                            storeItemAdded = true;
                            itemUnlockedFlag = true;
                            adapter.notifyDataSetChanged();
                        } catch (Exception e2) {
                        }
                    }
                }
            }
        }
    };

    /**
     * Decodes the photo off the main thread, runs segmentation on it, waits for the result and
     * returns cutoutBitmap. onPostExecute then shows both layers.
     */
    public final class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {
        public final SpiralActivity activity = SpiralActivity.this;

        @Override
        public Bitmap doInBackground(String... params) {
            // The first pass only records the original photo's size for later save-size choices.
            // Below API 29 the decoded bitmap is rotated first, so a 4000x3000 photo with a
            // 90-degree rotation is recorded as 3000x4000.
            String photoPath = params[0];
            try {
                if (Build.VERSION.SDK_INT >= 29) {
                    rotation = AppConfig.readRotation(SpiralActivity.this, photoPath);

                    Bitmap temp = AppVariant.decodeBitmap(SpiralActivity.this, photoPath);
                    imageWidth = temp.getWidth();
                    imageHeight = temp.getHeight();
                } else {
                    Bitmap temp = BitmapFactory.decodeFile(photoPath);
                    rotation = AppConfig.readRotation(SpiralActivity.this, photoPath);
                    temp = AppConfig.rotateBitmap(rotation, temp);

                    imageWidth = temp.getWidth();
                    imageHeight = temp.getHeight();
                }
            } catch (Exception | OutOfMemoryError e) {
                imageWidth = 0;
                imageHeight = 0;
            }
            Bitmap bitmap = null;
            try {
                // Decodes a sample against half the screen size, scales it to twice those halves
                // and then rotates it, so segmentation and display work on a screen-sized bitmap.
                // Example: a 1080x2340 screen gives halves of 540x1170 and a target of 1080x2340.
                Bitmap sampled = FilterShop.decodeSampledBitmap(SpiralActivity.this, photoPath, halfWidth, halfHeight);
                if (sampled != null && !sampled.isRecycled()) {
                    mainBitmap = FilterShop.scaleBitmap(sampled, halfWidth * 2, halfHeight * 2);
                    mainBitmap = AppConfig.rotateBitmap(rotation, mainBitmap);

                    // API 24 and above use the subject segmenter. Older levels use the other
                    // segmenter and get pixel buffers handed to the success listener.
                    if (Build.VERSION.SDK_INT >= 24) {
                        d.r.e.b.d.d.b_2.a optionsBuilder = new d.r.e.b.d.d.b_2.a();
                        optionsBuilder.a = true;
                        d.r.e.b.d.d.b_2 options = new d.r.e.b.d.d.b_2(optionsBuilder);

                        subjectSegmenter = d.q.b.o.h(options);
                        d.r.e.b.a.a image = d.r.e.b.a.a.a(mainBitmap, 0);

                        subjectSegmenter.a(image)
                                .addOnSuccessListener(new SubjectSegmentSuccessListener(this))
                                .addOnFailureListener(new SubjectSegmentFailureListener(this));

                        // Waits until the segmentation listeners have set segmentDone.
                        while (true) {
                            if (segmentDone) {
                                break;
                            }
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e4) {
                            }
                        }
                    } else {
                        d.r.e.b.d.c.a.a_2 optionsBuilder = new d.r.e.b.d.c.a.a_2();
                        optionsBuilder.a = 2;
                        d.r.e.b.d.c.a options = new d.r.e.b.d.c.a(optionsBuilder);

                        segmenter = d.q.b.o.g(options);
                        d.r.e.b.a.a image = d.r.e.b.a.a.a(mainBitmap, 0);
                        // Copies every pixel of mainBitmap and allocates an output array of the
                        // same length for the listener. Example: 1080x2340 gives 2,527,200 ints,
                        // about 10 MB per array.
                        final int width = mainBitmap.getWidth();
                        final int height = mainBitmap.getHeight();

                        final int len = width * height;
                        final int[] pixels = new int[len];
                        mainBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                        final int[] colors = new int[len];

                        segmenter.a(image)
                                .addOnSuccessListener(new SegmentSuccessListener(this, height, width, colors, pixels))
                                .addOnFailureListener(new SegmentFailureListener(this));

                        // Waits until the segmentation listeners have set segmentDone.
                        while (true) {
                            if (segmentDone) {
                                break;
                            }
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e5) {
                            }
                        }
                    }
                    // Whatever cutoutBitmap holds after the wait is returned. A null result makes
                    // onPostExecute report an error.
                    AppConfig.cutOutReady = CutOutEditActivity.isReady;
                    return cutoutBitmap;
                }
                // A null or recycled sample leaves the size unknown and returns null.
                imageWidth = 0;
                imageHeight = 0;
            } catch (Exception | OutOfMemoryError e6) {
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Stops the spinner and closes the segmenter for whichever API branch created it, so
            // the client is released whether or not loading succeeded.
            loadingImage.stop();
            loadingImage.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= 24) {
                if (subjectSegmenter != null) {
                    subjectSegmenter.close();
                    subjectSegmenter = null;
                }
            } else {
                if (segmenter != null) {
                    segmenter.close();
                    segmenter = null;
                }
            }

            boolean isError = false;
            if (bitmap != null) {
                try {
                    // When the first pass failed, the save logic is given mainBitmap's size
                    // instead of zero.
                    if (imageWidth == 0 && imageHeight == 0) {
                        imageWidth = mainBitmap.getWidth();
                        imageHeight = mainBitmap.getHeight();
                    }

                    // The photo and the cut-out use the same fit-to-screen display with zoom off,
                    // so the cut-out lines up over the photo.
                    backImage.setImageBitmap(mainBitmap);
                    backImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    backImage.setScaleEnabled(false);

                    frontImage.setImageBitmap(cutoutBitmap);
                    frontImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    frontImage.setScaleEnabled(false);

                    // Copies are handed to the cut-out editor's static fields. They are recycled
                    // and cleared in onDestroy.
                    CutOutEditActivity.sourceBitmap = Bitmap.createBitmap(mainBitmap);
                    CutOutEditActivity.resultBitmap = Bitmap.createBitmap(cutoutBitmap);
                    CutOutEditActivity.imageRotation = 0;

                    // The two runnables are posted 200 ms apart, so the refresh runs after the
                    // layout step.
                    getWindow().getDecorView().postDelayed(new SpiralLayoutRunnable(this), 200L);
                    getWindow().getDecorView().postDelayed(new SpiralRefreshRunnable(this), 400L);

                    isError = false;
                } catch (Exception e) {
                    isError = true;
                }
            } else {
                isError = true;
            }
            if (isError) {
                // Static flag that the back button and back key check. After a failure they close
                // the screen directly instead of asking through the exit dialog.
                AppConfig.loadFailed = true;
                ToastUtils.makeText(SpiralActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            } else {
                AppConfig.loadFailed = false;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.start();
            // Reset before the background polling starts. Without it, a second load would stop
            // waiting at once with a stale true value.
            segmentDone = false;
        }
    }

    /**
     * Scales the snapshot to the chosen save size on a background thread, writes it to the gallery
     * and reports through SaveResultRunnable.
     */
    public final class SaveImageTask extends AsyncTask<Bitmap, Integer, Boolean> {
        public final SpiralActivity activity = SpiralActivity.this;
        public Dialog progressDialog;

        @Override
        public Boolean doInBackground(Bitmap... bitmapArr) {
            Bitmap[] bitmapArr2 = bitmapArr;
            // A missing output path, missing save options, a null size or a null snapshot each end
            // the save with false.
            if (TextUtils.isEmpty(outputPath) || getSaveParams(SpiralActivity.this) == null) {
                return Boolean.FALSE;
            }
            SaveSize selectedSize = getSaveParams(SpiralActivity.this).size;
            if (selectedSize == null || bitmapArr2[0] == null) {
                return Boolean.FALSE;
            }
            // A save size of zero in either dimension falls back to the original photo's
            // dimensions.
            int saveWidth = selectedSize.width;
            int saveHeight = selectedSize.height;
            if (saveWidth == 0 || saveHeight == 0) {
                int saveWidth2 = getImageWidth(SpiralActivity.this);
                saveHeight = getImageHeight(SpiralActivity.this);
                saveWidth = saveWidth2;
            }
            int bitmapWidth = bitmapArr2[0].getWidth();
            int bitmapHeight = bitmapArr2[0].getHeight();
            try {
                // Outside full-image mode, the "Middle" and "Normal" sizes keep the snapshot's
                // aspect ratio from the chosen width, while other sizes use the exact width and
                // height. Example: a 1080x1440 snapshot (ratio 0.75) at width 1500 becomes
                // 1500x2000. Full-image mode copies the snapshot unscaled.
                if (!getFullImageMode(SpiralActivity.this)) {
                    if (selectedSize.mode.equals("Middle") || selectedSize.mode.equals("Normal")) {
                        float ratio = (bitmapWidth * 1.0f) / (bitmapHeight * 1.0f);
                        if (ratio > 1.0f) {
                            saveBitmap = Bitmap.createScaledBitmap(bitmapArr2[0], saveWidth, Math.round(((float)saveWidth) / ratio), true);
                        } else if (ratio == 1.0f) {
                            saveBitmap = Bitmap.createScaledBitmap(bitmapArr2[0], saveWidth, saveWidth, true);
                        } else {
                            saveBitmap = Bitmap.createScaledBitmap(bitmapArr2[0], saveWidth, Math.round(((float)saveWidth) / ratio), true);
                        }
                    } else {
                        saveBitmap = Bitmap.createScaledBitmap(bitmapArr2[0], saveWidth, saveHeight, true);
                    }
                } else {
                    saveBitmap = Bitmap.createBitmap(bitmapArr2[0]);
                }
            } catch (Exception | OutOfMemoryError error) {
                return Boolean.FALSE;
            }

            try {
                // The shared gallery save: on API 29+ into the variant's DCIM folder, where
                // outputPath is rebuilt to match; below that, written to outputPath itself.
                String saved = GallerySaver.save(SpiralActivity.this, saveBitmap, getSaveParams(SpiralActivity.this).format, outputPath, getDateFormat(SpiralActivity.this));
                // On success, outputPath is replaced with the location the saver returned, for use
                // after the save.
                if (saved != null) {
                    outputPath = saved;
                }
                return saved != null;
            } catch (Exception e) {
                return Boolean.FALSE;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            Boolean result2 = result;
            super.onPostExecute(result2);
            // onPostExecute runs on the main thread, so the Handler posts SaveResultRunnable there
            // 300 ms later with the result.
            new Handler().postDelayed(new SaveResultRunnable(this, result2), 300);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            int style = BaseActivity.style;
            // The loading dialog is placed over imageLayout. A failure to show it is ignored and
            // does not stop the save.
            progressDialog = new LoadingDialog(SpiralActivity.this);
            ((LoadingDialog)progressDialog).alignTo(imageLayout);
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        public void onCancelled() {
            // Both cancel callbacks dismiss the loading dialog, so a save cancelled by a newer
            // saveImage call leaves no dialog behind.
            super.onCancelled();
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onCancelled(Boolean bool) {
            super.onCancelled(bool);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Binds the thumbnail grid. Position 0 is the store tile and every other position loads
     * resourcePaths through Glide with the shared requestOptions.
     */
    public class SpiralItemAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View inflate = LayoutInflater.from(SpiralActivity.this).inflate(R.layout.view_spiral_item, parent, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.itemPrimeIcon.setVisibility(View.GONE);

            if (position == 0) {
                com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(SpiralActivity.this);
                requestManager.applyDefaultRequestOptions(requestOptions);
                requestManager.load(R.drawable.ic_spiral_store).into(itemViewHolder.itemImage);
            } else {
                com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(SpiralActivity.this);
                requestManager.applyDefaultRequestOptions(requestOptions);
                requestManager.load(resourcePaths.get(position)).into(itemViewHolder.itemImage);
            }

            // Only the item at selectedIndex shows the selection mark. Because views are recycled,
            // both branches set the visibility.
            if (selectedIndex == position) {
                itemViewHolder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.selectedMark.setVisibility(View.GONE);
            }

            // The prime badge is hidden for users with is_remove_ad or is_prime_month. Otherwise
            // it follows primeFlags, and slot 1 also gets a badge while a store item is inserted.
            // Three variants hide it regardless. Any exception, such as primeFlags being shorter
            // than resourcePaths, also hides it.
            try {
                if (PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).getBoolean("is_remove_ad", false) ||
                        PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).getBoolean("is_prime_month", false)) {
                    itemViewHolder.itemPrimeIcon.setVisibility(View.GONE);
                } else {
                    if (!storeItemAdded) {
                        if (primeFlags.get(position)) {
                            itemViewHolder.itemPrimeIcon.setVisibility(View.VISIBLE);
                        } else {
                            itemViewHolder.itemPrimeIcon.setVisibility(View.GONE);
                        }
                    } else {
                        if (primeFlags.get(position) || position == 1) {
                            itemViewHolder.itemPrimeIcon.setVisibility(View.VISIBLE);
                        } else {
                            itemViewHolder.itemPrimeIcon.setVisibility(View.GONE);
                        }
                    }
                }

                if (AppVariant.isOs14(getPackageName())) {
                    itemViewHolder.itemPrimeIcon.setVisibility(View.GONE);
                }
                if (AppVariant.isSCamera2(getPackageName())) {
                    ((ItemViewHolder) holder).itemPrimeIcon.setVisibility(View.GONE);
                }
                if (AppVariant.isS24Camera(getPackageName())) {
                    itemViewHolder.itemPrimeIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                itemViewHolder.itemPrimeIcon.setVisibility(View.GONE);
            }

            itemViewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String thumbName;
                    // The store tile opens the store screen. Its choice comes back through the
                    // "click_spiral_store_item" broadcast.
                    if (position == 0) {
                        startActivity(new Intent(SpiralActivity.this, SpiralStoreActivity.class));
                        overridePendingTransition(R.anim.activity_stay_alpha_in, R.anim.activity_stay_alpha_out);
                        return;
                    }
                    // Decides whether this pick must be unlocked before saving. Under
                    // AppVariant.isPhotoEditor, a prime flag or an inserted store item at slot 1
                    // sets the flag. In other variants, only the inserted store item at slot 1
                    // sets it.
                    try {
                        if (AppVariant.isPhotoEditor(getPackageName())) {
                            if (storeItemAdded) {
                                if (primeFlags.get(position) || position == 1) {
                                    itemUnlockedFlag = true;
                                } else {
                                    itemUnlockedFlag = false;
                                }
                            } else if (primeFlags.get(position)) {
                                itemUnlockedFlag = true;
                            } else {
                                itemUnlockedFlag = false;
                            }
                        } else {
                            if (storeItemAdded) {
                                if (position == 1) {
                                    itemUnlockedFlag = true;
                                } else {
                                    itemUnlockedFlag = false;
                                }
                            } else {
                                itemUnlockedFlag = false;
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Every pick resets the hue to 0 and the saturation to 100, so the new spiral
                    // starts unfiltered.
                    hueAngle = 0.0f;
                    saturation = 100;
                    hueSeekBar.setProgress(0.0f);
                    saturationSeekBar.setProgress(saturation);

                    // Derives the resource folder name from the thumbnail file name. Example:
                    // ".../spiral_thumb/pack1/spiral03.png" gives "spiral03", which is looked for
                    // as spiral_res/spiral03.
                    String name = resourcePaths.get(position);
                    thumbName = name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf("."));
                    String thumbImage = resourcePaths.get(position);

                    String resDir = SpiralActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "spiral_res";
                    File testFile = new File(resDir + File.separator + thumbName);

                    // No local folder means the resource must be downloaded, using the first
                    // resourceNames entry that contains the name.
                    if (!testFile.exists()) {
                        String thumbUrl = "";
                        int index = 0;

                        while (index < resourceNames.size()) {
                            if (resourceNames.get(index).contains(thumbName)) {
                                thumbUrl = resourceNames.get(index);
                                break;
                            }
                            index++;
                        }

                        final String closeUrl = thumbUrl;

                        if (AppConfig.isNetworkAvailable(SpiralActivity.this)) {
                            final int downloadIndex = position;
                            // Builds a download dialog that shows the thumbnail as its logo. The
                            // request is tagged with the item position, which the close listener
                            // also receives.
                            View view = View.inflate(SpiralActivity.this, R.layout.dialog_base_download, null);

                            ImageView logoImage = (ImageView) view.findViewById(R.id.logo);
                            ImageView closeButton = (ImageView) view.findViewById(R.id.close);
                            MarqueeTextView marqueeTextView = (MarqueeTextView) view.findViewById(R.id.content);
                            NumberProgressBar numberProgressBar = (NumberProgressBar) view.findViewById(R.id.number_bar);

                            com.bumptech.glide.RequestManager logoRequestManager = com.bumptech.glide.Glide.with(SpiralActivity.this);
                            logoRequestManager.applyDefaultRequestOptions(requestOptions);
                            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> logoRequest = logoRequestManager.asDrawable();
                            logoRequest.load(thumbImage).into(logoImage);

                            final Dialog downloadDialog = new Dialog(SpiralActivity.this);

                            downloadDialog.setContentView(view);
                            downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                            View divider = downloadDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                            if (divider != null) {
                                divider.setBackgroundColor(0);
                            }

                            ((GetRequest) new GetRequest<File>(FilterShop.resolveUrl(closeUrl)).tag(downloadIndex))
                                    .execute(new SpiralResDownloadCallback(SpiralActivity.this,
                                            SpiralActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp",
                                            thumbName,
                                            resDir, downloadIndex, thumbName, downloadDialog, marqueeTextView, numberProgressBar));

                            closeButton.setOnClickListener(new DownloadCloseListener(SpiralActivity.this, downloadIndex, SpiralActivity.this, thumbName, downloadDialog));
                            try {
                                downloadDialog.show();
                                // The dialog is sized to 305 dp wide with WRAP_CONTENT height (-2)
                                // and centred vertically (gravity 16). Back and outside touches
                                // are disabled, so only the close button dismisses it.
                                WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
                                params.width = Math.round(DensityUtils.dpToPx(305.0f));
                                params.height = -2;
                                params.gravity = 16;

                                downloadDialog.setCancelable(false);
                                downloadDialog.setCanceledOnTouchOutside(false);
                                downloadDialog.getWindow().setAttributes(params);
                            } catch (Exception e2) {
                            }
                        } else {
                            try {
                                int style = ToastUtils.duration;
                                ToastUtils.create(SpiralActivity.this,
                                        SpiralActivity.this.getResources().getText(R.string.no_network_tip),
                                        Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // With the folder present, the item is selected at once and its files are
                        // decoded straight into the spiral views.
                        selectedIndex = position;
                        adapter.notifyDataSetChanged();
                        File[] files = testFile.listFiles();
                        // A folder with one file gives a background-only spiral over a transparent
                        // front of the same size.
                        if (files.length == 1) {
                            try {
                                backBitmap = BitmapFactory.decodeFile(files[0].getAbsolutePath());
                                frontBitmap = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                backgroundView.reset();
                                backgroundView.setImageRect(imageRect);
                                backgroundView.setSpiralBitmap(backBitmap);
                                backgroundView.refresh();
                                foregroundView.reset();
                                foregroundView.setImageRect(imageRect);
                                foregroundView.setSpiralBitmap(frontBitmap);
                                foregroundView.refresh();
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                // listFiles gives no fixed order, so the file whose path contains
                                // "back" becomes the background and the other becomes the front.
                                if (files[0].getAbsolutePath().contains("back")) {
                                    backBitmap = BitmapFactory.decodeFile(files[0].getAbsolutePath());
                                    frontBitmap = BitmapFactory.decodeFile(files[1].getAbsolutePath());
                                } else {
                                    backBitmap = BitmapFactory.decodeFile(files[1].getAbsolutePath());
                                    frontBitmap = BitmapFactory.decodeFile(files[0].getAbsolutePath());
                                }
                                backgroundView.reset();
                                backgroundView.setImageRect(imageRect);
                                backgroundView.setSpiralBitmap(backBitmap);
                                backgroundView.refresh();
                                foregroundView.reset();
                                foregroundView.setImageRect(imageRect);
                                foregroundView.setSpiralBitmap(frontBitmap);
                                foregroundView.refresh();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return resourcePaths.size();
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemImage;
        public View selectedMark;
        public ImageView itemPrimeIcon;

        public ItemViewHolder(View view) {
            super(view);
            itemImage = (ImageView) view.findViewById(R.id.item);
            selectedMark = (View) view.findViewById(R.id.item_select);
            itemPrimeIcon = (ImageView) view.findViewById(R.id.prime_icon);
        }
    }

    /**
     * Static accessors that SaveImageTask uses to read the activity's fields.
     */
    public static boolean getFullImageMode(SpiralActivity spiralActivity) {
        return spiralActivity.fullImageMode;
    }

    /**
     * Saves without asking, using the quality and format stored when the user chose not to see the
     * dialog again. The size list is built with the same rules as saveWithDialog. The dialog is
     * created and its save button clicked programmatically, and it is only shown when it has no
     * save button. If either stored value is null, the normal dialog opens instead.
     */
    public static void saveWithDefaults(SpiralActivity spiralActivity) {
        ArrayList arrayList;
        String rateDesc = PreferenceManager.getDefaultSharedPreferences(spiralActivity.getApplicationContext()).getString("spiral_save_quality_without_show_save_dialog", "Original");
        String suffix = PreferenceManager.getDefaultSharedPreferences(spiralActivity.getApplicationContext()).getString("spiral_save_format_without_show_save_dialog", ".jpg");
        if (rateDesc != null && suffix != null) {
            try {
                if (!spiralActivity.fullImageMode) {
                    int bitmapWidth = spiralActivity.mainBitmap.getWidth();
                    int bitmapHeight = spiralActivity.mainBitmap.getHeight();
                    // An unknown original size gives default sizes for mainBitmap.
                    if (spiralActivity.imageWidth == 0 || spiralActivity.imageHeight == 0) {
                        arrayList = ImageSaver.getDefaultSizes(spiralActivity.getResources(), spiralActivity.mainBitmap.getWidth(), spiralActivity.mainBitmap.getHeight());
                    } else if ((spiralActivity.imageWidth >= spiralActivity.imageHeight) && (bitmapWidth >= bitmapHeight)) {
                        double rate = Math.abs(((spiralActivity.imageWidth * 1.0f) / (spiralActivity.imageHeight * 1.0f)) - (bitmapWidth * 1.0f) / (bitmapHeight * 1.0f));
                        if (rate < THRES_RATIO) {
                            arrayList = ImageSaver.getSizes(spiralActivity, spiralActivity.getResources(), spiralActivity.inputPath, bitmapWidth, bitmapHeight);
                        } else if (spiralActivity.imageHeight < spiralActivity.imageWidth || bitmapHeight < bitmapWidth || Math.abs((spiralActivity.imageHeight * 1.0f / spiralActivity.imageWidth * 1.0f) - (bitmapHeight * 1.0f / bitmapWidth * 1.0f)) >= THRES_RATIO) {
                            arrayList = ImageSaver.getDefaultSizes(spiralActivity.getResources(), spiralActivity.mainBitmap.getWidth(), spiralActivity.mainBitmap.getHeight());
                        } else {
                            arrayList = ImageSaver.getSizes(spiralActivity, spiralActivity.getResources(), spiralActivity.inputPath, bitmapWidth, bitmapHeight);
                        }
                    } else if (spiralActivity.imageHeight < spiralActivity.imageWidth || bitmapHeight < bitmapWidth || Math.abs((spiralActivity.imageHeight * 1.0f / spiralActivity.imageWidth * 1.0f) - (bitmapHeight * 1.0f / bitmapWidth * 1.0f)) >= THRES_RATIO) {
                        arrayList = ImageSaver.getDefaultSizes(spiralActivity.getResources(), spiralActivity.mainBitmap.getWidth(), spiralActivity.mainBitmap.getHeight());
                    } else {
                        arrayList = ImageSaver.getSizes(spiralActivity, spiralActivity.getResources(), spiralActivity.inputPath, bitmapWidth, bitmapHeight);
                    }
                } else {
                    // Full-image mode bases the sizes on imageRect, the area actually captured.
                    arrayList = ImageSaver.getDefaultSizes(spiralActivity.getResources(), (int) spiralActivity.imageRect.width(), (int) spiralActivity.imageRect.height());
                }
            } catch (Exception e) {
                // If sizing throws, the list falls back to the recorded original size, or to
                // imageRect in full-image mode.
                arrayList = !spiralActivity.fullImageMode ? ImageSaver.getSizes(spiralActivity, spiralActivity.getResources(), spiralActivity.inputPath, spiralActivity.imageWidth, spiralActivity.imageHeight) : ImageSaver.getDefaultSizes(spiralActivity.getResources(), (int) spiralActivity.imageRect.width(), (int) spiralActivity.imageRect.height());
            }
            SaveDialog saveDialogNew = new SaveDialog(spiralActivity, rateDesc, suffix, spiralActivity.outputPath, arrayList, new SpiralSaveListener(spiralActivity));
            if (saveDialogNew.saveButton != null) {
                saveDialogNew.saveButton.performClick();
            } else {
                saveDialogNew.show();
            }
        } else {
            spiralActivity.saveWithDialog();
        }
    }

    public static int getImageWidth(SpiralActivity spiralActivity) {
        return spiralActivity.imageWidth;
    }

    public static int getImageHeight(SpiralActivity spiralActivity) {
        return spiralActivity.imageHeight;
    }

    public static SaveOptions getSaveParams(SpiralActivity spiralActivity) {
        return spiralActivity.saveParams;
    }

    public static SimpleDateFormat getDateFormat(SpiralActivity spiralActivity) {
        return spiralActivity.dateFormat;
    }

    /**
     * Snapshots imageLayout and hands the result to a new SaveImageTask. Both spiral views must
     * prepare their snapshot state before the drawing cache is read. A hardware layer (type 2) is
     * set before the cache is enabled. Outside full-image mode the copy is cropped to imageRect;
     * for example, (0, 300, 1080, 1740) becomes a 1080x1440 crop at y 300.
     */
    public void saveImage() {
        try {
            backgroundView.prepareSnapshot();
            foregroundView.prepareSnapshot();
            imageLayout.setLayerType(2, null);
            imageLayout.setDrawingCacheEnabled(true);
            Bitmap cloneBitmap = Bitmap.createBitmap(imageLayout.getDrawingCache());
            imageLayout.setDrawingCacheEnabled(false);
            if (!fullImageMode) {
                Bitmap cropped = BitmapUtils.cropBitmap(cloneBitmap, Math.round(this.imageRect.left), Math.round(this.imageRect.top), Math.round(this.imageRect.width()), Math.round(this.imageRect.height()), true);
                cloneBitmap = cropped;
            }
            // A save that is still running is cancelled, so only the newest snapshot is written.
            if (saveTask != null) {
                saveTask.cancel(true);
            }
            saveTask = new SaveImageTask();
            saveTask.execute(cloneBitmap);
        } catch (Exception e) {
            // Any failure while taking the snapshot ends with an error toast instead of starting a
            // save.
            int style = ToastUtils.duration;
            ToastUtils.create(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the screen. Order matters: views must exist before listeners are attached, and both
     * must exist before LoadImageTask touches them. The status bar colour -16777216 is opaque
     * black.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ActivityUtils.setStatusBarColor(this, -16777216);
            setContentView(R.layout.activity_spiral);

            inputPath = getIntent().getStringExtra("input_file_path");
            // The built-in spiral pair is decoded up front, so hue changes have bitmaps to work on
            // before any grid item is picked.
            backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spiral_back);
            frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spiral_front);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver_finish");
            intentFilter.addAction("click_spiral_store_item");
            // The receiver is registered as not exported, so only broadcasts from this app reach
            // it.
            AppConfig.registerReceiver(this, actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

            initViews();
            setListeners();
            loadImage(inputPath);
            getWindow().setBackgroundDrawable((Drawable) null);

            // Flag 8192 is FLAG_SECURE, which blocks screenshots of the window. One variant below
            // API 29 starts the ad loader instead.
            if (AppVariant.isCoolOsCam(getPackageName())) {
                if (Build.VERSION.SDK_INT >= 29) {
                    getWindow().addFlags(8192);
                } else {
                    downloader = AdLoader.create(this);
                    downloader.setListener(new SpiralAdLoaderListener(this, this));
                    downloader.start();
                }
            } else {
                getWindow().addFlags(8192);
            }
        } catch (Exception | OutOfMemoryError e10) {
            finish();
            int style = ToastUtils.duration;
            ToastUtils.create(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releases what this screen holds: the receiver, both spiral views, a pending load task, the
     * cut-out editor's static bitmaps and the ad loader. storeItemAdded is reset as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (actionReceiver != null) {
                unregisterReceiver(actionReceiver);
            }

            backgroundView.reset();
            foregroundView.reset();
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            if (CutOutEditActivity.sourceBitmap != null && !CutOutEditActivity.sourceBitmap.isRecycled()) {
                CutOutEditActivity.sourceBitmap.recycle();
                CutOutEditActivity.sourceBitmap = null;
            }
            if (CutOutEditActivity.resultBitmap != null && !CutOutEditActivity.resultBitmap.isRecycled()) {
                CutOutEditActivity.resultBitmap.recycle();
                CutOutEditActivity.resultBitmap = null;
            }

            storeItemAdded = false;

            if (downloader != null) {
                downloader.stop();
            }
            isResumed = false;
        } catch (Exception e) {
        }
    }

    /**
     * The back key behaves like the back button. It first closes an open adjust panel; otherwise
     * it exits directly after a failed load or asks through the exit dialog. Other keys keep their
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);

        if (adjustLayout.getVisibility() == View.VISIBLE) {
            adjustLayout.setVisibility(View.GONE);
            adjustButton.setImageResource(R.drawable.ic_spiral_adjust);
        } else {
            if (AppConfig.loadFailed) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            } else {
                showExitDialog();
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean active = AppConfig.active;
    }

    /**
     * When cutout_temp.png exists, it replaces the cut-out layer and the editor's result bitmap,
     * then is deleted so the same file is applied only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        boolean active = AppConfig.active;

        try {
            String cutoutTempPath = getFilesDir().getAbsolutePath() + File.separator + "cutout_temp.png";
            if (FileUtils.exists(cutoutTempPath)) {
                cutoutBitmap = BitmapFactory.decodeFile(cutoutTempPath);
                frontImage.setImageBitmap(cutoutBitmap);
                CutOutEditActivity.resultBitmap = Bitmap.createBitmap(cutoutBitmap);
                FileUtils.deleteFile(cutoutTempPath);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * Finds the views, configures the grid and starts loading the resource config. halfWidth and
     * halfHeight must be set here before loadImage reads them.
     */
    public final void initViews() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        halfWidth = metrics.widthPixels / 2;
        halfHeight = metrics.heightPixels / 2;

        backButton = (ImageView) findViewById(R.id.back_btn);
        saveButton = (TextView) findViewById(R.id.save_btn);
        primeIcon = (ImageView) findViewById(R.id.prime_icon);

        imageLayout = (FrameLayout) findViewById(R.id.image_layout);
        backImage = (ImageViewTouch) findViewById(R.id.main_back_image);
        frontImage = (ImageViewTouch) findViewById(R.id.main_front_image);
        backgroundView = (SpiralBackgroundView) findViewById(R.id.spiral_back);
        foregroundView = (SpiralForegroundView) findViewById(R.id.spiral_front);

        adjustButton = (ImageView) findViewById(R.id.btn_adjust);
        cutoutButton = (ImageView) findViewById(R.id.btn_cutout);

        loadingImage = (RotateLoading) findViewById(R.id.loading_image);
        thumbLoading = (RotateLoading) findViewById(R.id.loading_thumb);
        final TextView thumbProgress = (TextView) findViewById(R.id.loading_thumb_progress);

        adjustLayout = (LinearLayout) findViewById(R.id.adjust_layout);
        // The adjust panel consumes every touch, so touches on it do not reach the image views
        // underneath.
        adjustLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        hueSeekBar = (RangeSeekBar) findViewById(R.id.hue_seekBar);
        hueSeekBar.setProgress(0.0f);

        saturationSeekBar = (SeekBar) findViewById(R.id.saturation_seekbar);
        saturationSeekBar.setProgress(100);

        // Links the foreground view to the background view.
        foregroundView.setSpiralBackImage(backgroundView);
        resourceRecycler = (RecyclerView) findViewById(R.id.resource_recycler);

        // A five-column vertical staggered grid holds the thumbnails.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        resourceRecycler.setLayoutManager(layoutManager);

        adapter = new SpiralItemAdapter();
        // Shared Glide options for every tile and for the download-dialog logo: full disk caching,
        // centre crop, no animation and a placeholder.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().placeholder(R.drawable.sticker_place_holder_icon);

        resourceRecycler.setAdapter(adapter);

        // Each app variant reads its own remote config and caches it under its own file name in
        // the external files directory.
        if (AppVariant.isPhotoEditor(getPackageName())) {
            configUrl = "https://res1.example/photoeditor_res_cfg.txt";
            configPath = getExternalFilesDir(null) + File.separator + "photoeditor_res_cfg.txt";
        } else if (AppVariant.isCoolOsCam(getPackageName())) {
            configUrl = "https://res1.example/os13_res_cfg.txt";
            configPath = getExternalFilesDir(null) + File.separator + "os13_res_cfg.txt";
        } else if (AppVariant.isS24Camera(getPackageName())) {
            configUrl = "https://res1.example/cool_s20_res_cfg.txt";
            configPath = getExternalFilesDir(null) + File.separator + "cool_s20_res_cfg.txt";
        } else if (AppVariant.isCoolMi(getPackageName())) {
            configUrl = "https://res1.example/cool_mi_res_cfg.txt";
            configPath = getExternalFilesDir(null) + File.separator + "cool_mi_res_cfg.txt";
        } else if (AppVariant.isSCamera2(getPackageName())) {
            configUrl = "https://res2.example/s2_res_cfg.txt";
            configPath = getExternalFilesDir(null) + File.separator + "s2_res_cfg.txt";
        } else if (AppVariant.isMixCamera(getPackageName())) {
            configUrl = "https://res2.example/mix_res_cfg.txt";
            configPath = getExternalFilesDir(null) + File.separator + "mix_res_cfg.txt";
        } else if (AppVariant.isOneS24Camera(getPackageName())) {
            configUrl = "https://res3.example/s10_res_cfg.txt";
            configPath = getExternalFilesDir(null) + File.separator + "s10_res_cfg.txt";
        } else if (AppVariant.isOneS20Camera(getPackageName())) {
            configUrl = "https://res3.example/s20_res_cfg.txt";
            configPath = getExternalFilesDir(null) + File.separator + "s20_res_cfg.txt";
        } else if (AppVariant.isOs14(getPackageName())) {
            configUrl = "https://res4.example/os14_res_cfg.txt";
            configPath = getExternalFilesDir(null) + File.separator + "os14_res_cfg.txt";
        }

        // The top prime icon appears only for the AppVariant.isOs14 variant, and only for users
        // without is_remove_ad or is_prime_month.
        if (AppVariant.isOs14(getPackageName())) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) ||
                    PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                primeIcon.setVisibility(View.GONE);
            } else {
                primeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            primeIcon.setVisibility(View.GONE);
        }

        // The grid stays hidden until the third thumbnail pack has loaded. resourcePaths restarts
        // with only the empty store slot.
        resourceRecycler.setVisibility(View.GONE);
        resourcePaths.clear();
        resourcePaths.add("");

        // Without a network, the config is not read at all and the grid keeps only the store slot.
        if (AppConfig.isNetworkAvailable(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The cached config is reused for 15 days before it is downloaded again.
                    if (FileUtils.exists(configPath) && (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).getLong("read_config_time", 0)) / 1000 < 1296000) {
                        // Parses the cached config. Each sp_thumb entry is an object keyed by its
                        // 1-based position, so entry 0 is read with key "1". Its URL gives the
                        // folder name between the last slash and the last dot. The thumbnail chain
                        // starts before sp_res is parsed.
                        String cfgString = ConfigStorage.load(configPath);
                        if (cfgString != null) {
                            try {
                                thumbUrls.clear();
                                thumbNames.clear();
                                resourceNames.clear();
                                primeFlags.clear();
                                primeFlags.add(false);
                                JSONObject jSONObject = new JSONObject(cfgString);
                                JSONArray jSONArray3 = jSONObject.getJSONArray("sp_thumb");
                                for (int i2 = 0; i2 < jSONArray3.length(); i2++) {
                                    JSONObject jSONObject2 = jSONArray3.getJSONObject(i2);
                                    String string = jSONObject2.getString(String.valueOf(i2 + 1));

                                    String thumbName = string.substring(string.lastIndexOf("/") + 1, string.lastIndexOf("."));
                                    thumbNames.add(thumbName);
                                    thumbUrls.add(string);
                                }
                                loadThumbnail(thumbIndex);

                                JSONArray jSONArray4 = jSONObject.getJSONArray("sp_res");
                                for (int i3 = 0; i3 < jSONArray4.length(); i3++) {
                                    JSONObject jSONObject3 = jSONArray4.getJSONObject(i3);
                                    // Each sp_res entry is read by its 1-based key as well. A
                                    // missing or non-boolean "prime" value records false.
                                    String string2 = jSONObject3.getString(String.valueOf(i3 + 1));

                                    resourceNames.add(string2);

                                    try {
                                        boolean isPrime = jSONObject3.getBoolean("prime");
                                        primeFlags.add(Boolean.valueOf(isPrime));
                                    } catch (Exception e) {
                                        primeFlags.add(false);
                                    }
                                }
                            } catch (Exception e2) {
                            }
                        }
                    } else {
                        // Downloads a fresh config instead. The fetch time is stored before the
                        // body is checked, and a non-null body is cached to configPath and then
                        // parsed the same way as the cached copy.
                        new GetRequest<String>(FilterShop.resolveUrl(configUrl)).execute(new d.v.a.d.d_2() {
                            @Override
                            public void b(d.v.a.h.a<String> response) {
                                String cfgString = response.a;
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).edit();
                                editor.putLong("read_config_time", System.currentTimeMillis()).apply();

                                if (cfgString != null) {
                                    try {
                                        ConfigStorage.save(configPath, response.a.toString());
                                        thumbUrls.clear();
                                        thumbNames.clear();
                                        resourceNames.clear();
                                        primeFlags.clear();
                                        primeFlags.add(false);
                                        JSONObject jSONObject = new JSONObject(response.a);
                                        JSONArray jSONArray3 = jSONObject.getJSONArray("sp_thumb");
                                        for (int i2 = 0; i2 < jSONArray3.length(); i2++) {
                                            JSONObject jSONObject2 = jSONArray3.getJSONObject(i2);
                                            String string = jSONObject2.getString(String.valueOf(i2 + 1));

                                            String thumbName = string.substring(string.lastIndexOf("/") + 1, string.lastIndexOf("."));
                                            thumbNames.add(thumbName);
                                            thumbUrls.add(string);
                                        }
                                        loadThumbnail(thumbIndex);

                                        JSONArray jSONArray4 = jSONObject.getJSONArray("sp_res");
                                        for (int i3 = 0; i3 < jSONArray4.length(); i3++) {
                                            JSONObject jSONObject3 = jSONArray4.getJSONObject(i3);
                                            String string2 = jSONObject3.getString(String.valueOf(i3 + 1));

                                            resourceNames.add(string2);
                                            try {
                                                boolean isPrime = jSONObject3.getBoolean("prime");

                                                primeFlags.add(Boolean.valueOf(isPrime));
                                            } catch (Exception e2) {
                                                primeFlags.add(false);
                                            }
                                        }
                                    } catch (Exception e3) {
                                    }
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    public final void setListeners() {
        // Back press: closes an open adjust panel first; otherwise exits directly after a failed
        // load or asks through the exit dialog.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustLayout.getVisibility() == View.VISIBLE) {
                    adjustLayout.setVisibility(View.GONE);
                    adjustButton.setImageResource(R.drawable.ic_spiral_adjust);
                } else {
                    if (AppConfig.loadFailed) {
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    } else {
                        showExitDialog();
                    }
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under AppVariant.isOs14, a user without a subscription only gets the
                // "show_prime_view" broadcast and nothing is saved.
                if (AppVariant.isOs14(getPackageName())) {
                    if (!PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).getBoolean("is_prime_month", false)) {
                        Intent intent = new Intent("show_prime_view");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        return;
                    }
                }

                // Under AppVariant.isPhotoEditor, a subscription or a watch_ad_success flag clears
                // the unlock requirement, and watch_ad_success is consumed so it lets only one
                // save through. Other variants clear it for subscribers, and two variants clear it
                // unconditionally.
                if (AppVariant.isPhotoEditor(getPackageName())) {
                    if (PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).getBoolean("is_remove_ad", false) ||
                            PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).getBoolean("is_prime_month", false) ||
                            PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).getBoolean("watch_ad_success", false)) {
                        itemUnlockedFlag = false;

                        PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).edit().putBoolean("watch_ad_success", false).apply();
                    }
                } else {
                    if (PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).getBoolean("is_remove_ad", false) ||
                            PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).getBoolean("is_prime_month", false)) {
                        itemUnlockedFlag = false;
                    }
                    if (AppVariant.isSCamera2(getPackageName())) {
                        itemUnlockedFlag = false;
                    }
                    if (AppVariant.isS24Camera(getPackageName())) {
                        itemUnlockedFlag = false;
                    }
                }

                // Under AppVariant.isPhotoEditor, a locked item takes a snapshot the same way
                // saveImage does and passes it to the unlock dialog. Other variants broadcast
                // "show_prime_view".
                if (itemUnlockedFlag) {
                    if (AppVariant.isPhotoEditor(getPackageName())) {
                        backgroundView.prepareSnapshot();
                        foregroundView.prepareSnapshot();
                        imageLayout.setLayerType(2, null);
                        imageLayout.setDrawingCacheEnabled(true);
                        Bitmap cloneBitmap = Bitmap.createBitmap(imageLayout.getDrawingCache());
                        imageLayout.setDrawingCacheEnabled(false);
                        if (!fullImageMode) {
                            cloneBitmap = BitmapUtils.cropBitmap(cloneBitmap, Math.round(imageRect.left), Math.round(imageRect.top), Math.round(imageRect.width()), Math.round(imageRect.height()), true);
                        }
                        AppVariant.showUnlockDialog(SpiralActivity.this, cloneBitmap);
                        return;
                    }

                    Intent intent = new Intent("show_prime_view");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    return;
                }

                // Builds a DCIM-relative path such as DCIM/Camera/IMG_<timestamp>.jpg, using the
                // camera folder when AppConfig says so and otherwise a per-variant folder. If no
                // branch matches, outputPath keeps its previous value.
                if (AppConfig.useCameraFolder()) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "Camera" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                } else if (AppVariant.isOneS20Camera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                } else if (AppVariant.isCoolOsCam(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "cool os cam" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                } else if (AppVariant.isCoolMi(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                } else if (AppVariant.isOneS24Camera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                } else if (AppVariant.isS24Camera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "s24 camera" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                } else if (AppVariant.isSCamera2(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "s camera 2" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                } else if (AppVariant.isMixCamera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "mix camera" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                } else if (AppVariant.isOneHwCamera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "one hw camera" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                } else if (AppVariant.isPhotoEditor(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "photo editor" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                } else if (AppVariant.isS9Camera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "s9 camera" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                } else if (AppVariant.isOs14(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "os14 camera" +
                            File.separator + "IMG_" +
                            getDateFormat(SpiralActivity.this).format(new Date())
                            + ".jpg";
                }

                // The dialog is shown unless the user turned it off. In that case the stored
                // quality and format are used.
                SharedPreferences showDialogSp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                boolean showDialog = showDialogSp.getBoolean("spiral_save_dialog_need_show", true);

                try {
                    if (!showDialog) {
                        saveWithDefaults(SpiralActivity.this);
                    } else {
                        saveWithDialog();
                    }
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        });

        // Toggles the adjust panel and swaps the button icon between its open and closed states.
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustLayout.getVisibility() == View.VISIBLE) {
                    adjustLayout.setVisibility(View.GONE);
                    adjustButton.setImageResource(R.drawable.ic_spiral_adjust);
                } else {
                    adjustLayout.setVisibility(View.VISIBLE);
                    adjustButton.setImageResource(R.drawable.ic_second_func_back);
                }
            }
        });

        cutoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cut-out editor on the same input photo. When this screen resumes,
                // onResume picks up cutout_temp.png if it exists.
                Intent intent = new Intent(SpiralActivity.this, CutOutEditActivity.class);
                intent.putExtra("input_file_path", inputPath);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, 0);

                PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this).edit().putBoolean("is_enter_from_sticker", false).apply();
            }
        });

        // Recolours both spiral bitmaps by the bar's hue angle.
        hueSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float changeValue, float leftValue, boolean fromUser) {
                Bitmap frontBm;
                Bitmap backBm;
                long currentTime = System.currentTimeMillis();
                // Throttles hue updates to one every 50 ms.
                if (currentTime - lastHueChangeTime < 50) {
                    return;
                }
                if (!hueBusy) {
                    hueBusy = true;
                    try {
                        hueAngle = changeValue;
                        // Both ends of the range mean no shift, so the stored originals are shown
                        // unfiltered.
                        if (hueAngle == 0.0f || hueAngle == 360.0f) {
                            backgroundView.reset();
                            backgroundView.setImageRect(imageRect);
                            backgroundView.setSpiralBitmap(backBitmap);
                            backgroundView.refresh();
                            foregroundView.reset();
                            foregroundView.setImageRect(imageRect);
                            foregroundView.setSpiralBitmap(frontBitmap);
                            foregroundView.refresh();
                        } else {
                            // Rotating about the grey axis shifts hue and keeps greys grey.
                            SpiralHue.setHueRotation(hueMatrix, hueAngle);

                            paint.setColorFilter(new ColorMatrixColorFilter(hueMatrix));

                            // Filtered copies are drawn from the unchanged originals, so angles do
                            // not accumulate. Moving to 120 and then 240 shifts the original by
                            // 240, not by 360.
                            backBm = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            backCanvas.setBitmap(backBm);
                            backCanvas.drawBitmap(backBitmap, 0.0f, 0.0f, paint);

                            frontBm = Bitmap.createBitmap(frontBitmap.getWidth(), frontBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            frontCanvas.setBitmap(frontBm);
                            frontCanvas.drawBitmap(frontBitmap, 0.0f, 0.0f, paint);

                            backgroundView.reset();
                            backgroundView.setImageRect(imageRect);
                            backgroundView.setSpiralBitmap(backBm);
                            backgroundView.refresh();
                            foregroundView.reset();
                            foregroundView.setImageRect(imageRect);
                            foregroundView.setSpiralBitmap(frontBm);
                            foregroundView.refresh();
                        }
                    } catch (Exception | OutOfMemoryError e2) {
                    }
                    // Cleared even after a failure, so later events are not blocked for good.
                    hueBusy = false;
                }
                lastHueChangeTime = System.currentTimeMillis();
            }
        });

        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            // Redraws the cut-out through a saturation matrix. Example: progress 50 gives a factor
            // of 0.5, and progress 0 gives greyscale. The source is always cutoutBitmap, so each
            // change starts from the unfiltered cut-out.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    saturation = progress;
                    saturationMatrix.setSaturation(saturation * 1.0f / 100.0f);
                    paint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
                    Bitmap satBitmap = Bitmap.createBitmap(cutoutBitmap.getWidth(), cutoutBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas satCanvas = new Canvas(satBitmap);
                    satCanvas.drawBitmap(cutoutBitmap, 0.0f, 0.0f, paint);
                    frontImage.setImageBitmap(satBitmap);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Loads one thumbnail pack and then calls itself for the next thumbnailIndex until the last
     * URL. A pack already unpacked under spiral_thumb is read from disk; otherwise its zip is
     * downloaded and unpacked first. It runs on the config thread or on a download callback, so UI
     * changes are posted with runOnUiThread. Pack 0 starts the spinner, and pack 2 hides it and
     * reveals the grid.
     */
    public final void loadThumbnail(final int index) {
        String thumbDir = this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "spiral_thumb" + File.separator + thumbNames.get(index);

        if (FileUtils.exists(thumbDir)) {
            if (index == 0) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (thumbLoading != null) {
                            thumbLoading.setVisibility(View.VISIBLE);
                            thumbLoading.start();
                        }
                    }
                });
            } else if (index == 2) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (thumbLoading != null) {
                            thumbLoading.stop();
                            thumbLoading.setVisibility(View.GONE);
                        }
                        if (resourceRecycler != null) {
                            resourceRecycler.setVisibility(View.VISIBLE);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            // Files are sorted by name, so each pack's thumbnails keep a stable order when
            // appended to resourcePaths.
            ArrayList<File> files = (ArrayList<File>) (ArrayList) FileUtils.listSortedFiles(thumbDir, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            for (File file : files) {
                resourcePaths.add(file.getAbsolutePath());
            }

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

            if (thumbIndex < thumbUrls.size() - 1) {
                thumbIndex = thumbIndex + 1;
                loadThumbnail(thumbIndex);
            }
        } else {
            if (index == 0) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (thumbLoading != null) {
                            thumbLoading.setVisibility(View.VISIBLE);
                            thumbLoading.start();
                        }
                    }
                });
            }

            // An empty URL for a pack not on disk stops the chain there.
            String url = thumbUrls.get(index);
            if (!TextUtils.isEmpty(url)) {
                GetRequest<File> getRequest = new GetRequest<>(FilterShop.resolveUrl(url));
                getRequest.execute(new d.v.a.d.c_2(
                        this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp", thumbNames.get(index) + ".zip") {
                    @Override
                    public void a(d.v.a.h.a<File> aVar) {
                        // Stops the spinner, passes the pack index to a helper and deletes any
                        // file the response carries. Unlike b, it does not continue the chain, so
                        // later packs are not loaded.
                        super.a(aVar);

                        SpiralActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (thumbLoading != null) {
                                    thumbLoading.stop();
                                    thumbLoading.setVisibility(View.GONE);
                                }
                            }
                        });

                        d.v.a.a.b_2.a.b(index);

                        File file = aVar.a;
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }

                    @Override
                    public void b(d.v.a.h.a<File> aVar) {
                        // The downloaded zip is unpacked into the pack's folder and then deleted.
                        // Its files are appended in name order and the chain moves on. A failure
                        // while unpacking or listing stops the chain.
                        if (index == 2) {
                            SpiralActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (thumbLoading != null) {
                                        thumbLoading.stop();
                                        thumbLoading.setVisibility(View.GONE);
                                    }
                                    if (resourceRecycler != null) {
                                        resourceRecycler.setVisibility(View.VISIBLE);
                                    }

                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                        String thumbDir = SpiralActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "spiral_thumb" + File.separator + thumbNames.get(index);
                        try {
                            BitmapUtils.unzip(aVar.a.getAbsolutePath(), thumbDir);

                            File file = aVar.a;
                            if (file != null && file.exists()) {
                                file.delete();
                            }

                            ArrayList<File> files = (ArrayList<File>) (ArrayList) FileUtils.listSortedFiles(thumbDir, new Comparator<File>() {
                                @Override
                                public int compare(File o1, File o2) {
                                    return o1.getName().compareTo(o2.getName());
                                }
                            });

                            for (File file2 : files) {
                                resourcePaths.add(file2.getAbsolutePath());
                            }

                            SpiralActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });

                            if (thumbIndex < thumbUrls.size() - 1) {
                                thumbIndex = thumbIndex + 1;
                                loadThumbnail(thumbIndex);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void c(Progress progress) {
                    }
                });
            }
        }
    }

    /**
     * A load that is still running is cancelled before a new task starts, so only the newest
     * load's callbacks matter.
     */
    public void loadImage(String path) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadImageTask();
        loadTask.execute(path);
    }

    public void showExitDialog() {
        View inflate = View.inflate(this, R.layout.dialog_exit, null);
        TextView title = (TextView) inflate.findViewById(R.id.exit_msg);
        final TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        final TextView exit = (TextView) inflate.findViewById(R.id.exit);
        title.setText(R.string.exit_or_save);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(inflate);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // getIdentifier returns 0 when the system has no title divider, and the null check covers
        // that case.
        View findViewById = dialog.findViewById(this.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (findViewById != null) {
            findViewById.setBackgroundColor(0);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Exit closes the dialog and then the activity with the slide-out animation. Back can
        // dismiss the dialog, but a touch outside cannot.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
        try {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtils.dpToPx(305.0f));
            attributes.height = -2;
            attributes.gravity = 16;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the save-size list with the same aspect-ratio rules as saveWithDefaults and opens the
     * save dialog, preset to "Original" quality and ".png".
     */
    public final void saveWithDialog() {
        ArrayList<SaveSize> arrayList;
        try {
            if (!fullImageMode) {
                int width = mainBitmap.getWidth();
                int height = mainBitmap.getHeight();
                if (imageWidth == 0 || imageHeight == 0) {
                    arrayList = ImageSaver.getDefaultSizes(getResources(), mainBitmap.getWidth(), mainBitmap.getHeight());
                } else if ((imageWidth >= imageHeight) && (width >= height)) {
                    double rate = Math.abs(((imageWidth * 1.0f) / (imageHeight * 1.0f)) - (width * 1.0f) / (height * 1.0f));
                    if (rate < THRES_RATIO) {
                        arrayList = ImageSaver.getSizes(SpiralActivity.this, getResources(), inputPath, width, height);
                    } else if (imageHeight < imageWidth || height < width || Math.abs((imageHeight * 1.0f / imageWidth * 1.0f) - (height * 1.0f / width * 1.0f)) >= THRES_RATIO) {
                        arrayList = ImageSaver.getDefaultSizes(getResources(), mainBitmap.getWidth(), mainBitmap.getHeight());
                    } else {
                        arrayList = ImageSaver.getSizes(SpiralActivity.this, getResources(), inputPath, width, height);
                    }
                } else if (imageHeight < imageWidth || height < width || Math.abs((imageHeight * 1.0f / imageWidth * 1.0f) - (height * 1.0f / width * 1.0f)) >= THRES_RATIO) {
                    arrayList = ImageSaver.getDefaultSizes(getResources(), mainBitmap.getWidth(), mainBitmap.getHeight());
                } else {
                    arrayList = ImageSaver.getSizes(SpiralActivity.this, getResources(), inputPath, width, height);
                }
            } else {
                arrayList = ImageSaver.getDefaultSizes(getResources(), (int) imageRect.width(), (int) imageRect.height());
            }
        } catch (Exception e) {
            if (!fullImageMode) {
                arrayList = ImageSaver.getSizes(SpiralActivity.this, getResources(), inputPath, imageWidth, imageHeight);
            } else {
                arrayList = ImageSaver.getDefaultSizes(getResources(), (int) imageRect.width(), (int) imageRect.height());
            }
        }

        SaveDialog saveDialogNew = new SaveDialog(this, "Original", ".png",
                outputPath, arrayList, new ImageSaveListener() {
            @Override
            public void onError() {
                try {
                    ToastUtils.makeText(SpiralActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onSave(SaveOptions saveOptions, boolean showNextTime) {
                // Unticking "show next time" stores the chosen quality and format, which
                // saveWithDefaults reads later.
                if (!showNextTime) {
                    PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this.getApplicationContext()).edit().putBoolean("spiral_save_dialog_need_show", false).apply();
                    String quality = ImageSaver.getQuality(saveOptions);
                    PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this.getApplicationContext()).edit().putString("spiral_save_quality_without_show_save_dialog", quality).apply();
                    PreferenceManager.getDefaultSharedPreferences(SpiralActivity.this.getApplicationContext()).edit().putString("spiral_save_format_without_show_save_dialog", saveOptions.format).apply();
                }
                // saveParams must be set before saveImage, because SaveImageTask reads it and
                // returns false while it is null.
                saveParams = saveOptions;
                saveImage();
            }
        });

        saveDialogNew.show();
    }
}
