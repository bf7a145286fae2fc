/*
 * Builds a square collage from a series of renderer frames and saves it as a JPEG. setCollageMode
 * picks the layout and how many frames it needs, and startCapture schedules a repeating
 * CollageTimerTask. Each tick queues a FrameCaptureTask on the renderer, which hands its frame to
 * addPhoto. addPhoto stores frames until the last one, then stops capture, composes, saves, and
 * refreshes the gallery thumbnail and review. The photos list, captureState and timerTask are
 * shared by the timer thread, the renderer queue and the UI thread.
 */
package app.camera.preview.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import app.camera.preview.SaveCallback;
import app.common.util.AppVariant;
import common.util.AppConfig;
import app.common.util.toast.ToastUtils;
import app.ui.common.MediaNameUtils;
import shared.StringUtils;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.s.camera.v2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance drives one collage at a time. photos accumulates frames for the current collageMode
 * and is emptied by reset() whenever the mode changes or a collage is finished.
 */
public class CollageController {

    public final CameraPreviewActivity activity;
    /**
     * Receives the layout through setCollageFlag and the running photo count through setIndex,
     * with 0 sent again after the final shot.
     */
    public final CollageIndicatorView indicator;

    // Таймер для последовательной съемки коллажа
    public final Timer timer = new Timer();

    // Задача таймера последовательной съемки коллажа
    public TimerTask timerTask;

    // Состояние последовательной съемки коллажа
    // 0 - не выполняется , 1 - выполняется
    public volatile int captureState = 0;

    // Режим коллажа
    public int collageMode = 0;

    // Максимальное количество снимков для коллажа
    public int maxPhotos = 0;

    // Файл для записи изображения коллажа
    public File outputFile = null;

    // Путь к временному файлу коллажа
    public final String tempPath = StringUtils.concat(new StringBuilder().append(CameraApplication.instance.getFilesDir().getAbsolutePath()), File.separator, "temp.jpg");

    // Список снимков для коллажа
    public List<Bitmap> photos = new ArrayList<>();

    public CollageController(CameraPreviewActivity activity, CollageIndicatorView indicator) {


        this.activity = activity;
        this.indicator = indicator;
    }

    /**
     * Остановка последовательной съемки коллажа
     */
    public void stopCapture() {

        // Does nothing when idle, so a second call, or the call from reset() after a finished
        // collage, has no effect.
        if (isCapturing()) {

            if (timerTask != null) {

                // Cancelling stops further runs of the repeating task. Nulling the reference also
                // makes FrameCaptureTask drop any frame already queued, because it adds photos
                // only while controller.timerTask is non-null.
                timerTask.cancel();
                timerTask = null;
            }

            // Cleared after the task, so isCapturing() turns false only once no further timer runs
            // are scheduled.
            captureState = 0;
        }
    }

    /**
     * Сброс состояния контроллера
     */
    public void reset() {

        // Drops references to the collected frames without recycling them, so the next collage
        // starts from an empty list.
        photos.clear();

        if (isCapturing()) stopCapture();
    }

    /**
     * Проверка состояния последовательной съемки коллажа
     *
     * @return Если состояние последовательной съемки активно, возвращается <b>true</b>, иначе <b>false</b>.
     */
    public boolean isCapturing() {

        return (captureState == 1);
    }

    /**
     * Установка режима коллажа
     *
     * @param mode Режим коллажа:<br>
     *             1 - коллаж 1x2 #01
     *             2 - коллаж 1x2 #02<br>
     *             3 - коллаж 2x2<br>
     *             4 - коллаж 1x3 #01<br>
     *             5 - коллаж 1x3 #02<br>
     *             6 - коллаж 3x3
     */
    public void setCollageMode(int mode) {

        // Choosing the current mode again is a no-op and keeps an in-progress collage; a different
        // mode discards collected photos and stops capture.
        if (collageMode != mode) {

            collageMode = mode;

            reset();

            // Frames per layout are two for the 1x2 modes, four for 2x2, three for 1x3 and nine
            // for 3x3. A mode outside 1–6 leaves maxPhotos at its previous value, and it stays 0
            // if no listed mode was ever set.
            if (collageMode == 1) maxPhotos = 2;
            else if (collageMode == 2) maxPhotos = 2;
            else if (collageMode == 3) maxPhotos = 4;
            else if (collageMode == 4) maxPhotos = 3;
            else if (collageMode == 5) maxPhotos = 3;
            else if (collageMode == 6) maxPhotos = 9;

            // The indicator learns the new mode only when it actually changed.
            indicator.setCollageFlag(mode);
        }
    }

    /**
     * Добавление нового снимка в список снимков коллажа
     *
     * @param photo Снимок в формате {@link Bitmap}
     */
    public void addPhoto(Bitmap photo) {

        // Comparing against maxPhotos - 1 makes the call that brings the list to maxPhotos the one
        // that composes. Example for 2x2 (maxPhotos 4): calls at sizes 0, 1 and 2 only store, the
        // indicator shows 1, 2 and 3, and the fourth call composes. With maxPhotos 0 the first
        // call falls through, no layout branch matches, and the error toast is shown.
        if (photos.size() < (maxPhotos - 1)) {

            photos.add(photo);

            // Indicator changes are posted to the UI thread because this method is reached from
            // FrameCaptureTask on the renderer's queue.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    indicator.setIndex(photos.size());
                }
            });
        } else {

            // Capture stops before composing, so the timer queues no more frames while the collage
            // is built.
            if (isCapturing()) stopCapture();

            photos.add(photo);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Index 0 resets the indicator for the next series.
                    indicator.setIndex(0);
                }
            });

            // Stays null if no layout branch runs or if both 3x3 attempts run out of memory, which
            // leads to the error toast below.
            Bitmap result = null;

            // 1x2 side by side: each frame is cut to a centered strip half the frame height wide
            // and full height, and two strips fill an H x H square. Example with 1080 x 1440
            // frames: strips of 720 x 1440 start at x = 180 and are drawn at x 0 and 720 on a 1440
            // x 1440 canvas. The crop fits only if the width is at least half the height.
            if (collageMode == 1) {

                // Size comes from the first frame only, and every frame is cut with the same
                // rectangle, so all frames must be at least that large.
                List<Bitmap> collageBitmaps = this.photos;

                int collageWidth = collageBitmaps.get(0).getWidth();
                int collageHeight = collageBitmaps.get(0).getHeight();
                result = Bitmap.createBitmap((collageHeight), (collageHeight), Bitmap.Config.ARGB_8888);

                int startPosX = (collageWidth - (collageHeight / 2)) / 2;

                Bitmap resizedbitmap1 = Bitmap.createBitmap(collageBitmaps.get(0), startPosX, 0, (collageHeight / 2), collageHeight);
                Bitmap resizedbitmap2 = Bitmap.createBitmap(collageBitmaps.get(1), startPosX, 0, (collageHeight / 2), collageHeight);

                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                canvas.drawBitmap(resizedbitmap1, 0.0f, 0.0f, paint);
                canvas.drawBitmap(resizedbitmap2, (collageHeight / 2), 0.0f, paint);

                // Only the temporary crops are recycled; the source frames stay in photos until
                // reset().
                resizedbitmap1.recycle();
                resizedbitmap2.recycle();
            } else if (collageMode == 2) {

                List<Bitmap> collageBitmaps = this.photos;

                // 1x2 stacked: strips are full width and half the width tall, centered vertically
                // on a W x W square. Example with 1080 x 1440 frames: strips of 1080 x 540 start
                // at y = 450 and are drawn at y 0 and 540.
                int collageWidth = collageBitmaps.get(0).getWidth();
                int collageHeight = collageBitmaps.get(0).getHeight();
                result = Bitmap.createBitmap(collageWidth, collageWidth, Bitmap.Config.ARGB_8888);

                int startPosY = (collageHeight - (collageWidth / 2)) / 2;

                Bitmap resizedbitmap1 = Bitmap.createBitmap(collageBitmaps.get(0), 0, startPosY, collageWidth, (collageWidth / 2));
                Bitmap resizedbitmap2 = Bitmap.createBitmap(collageBitmaps.get(1), 0, startPosY, collageWidth, (collageWidth / 2));

                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                canvas.drawBitmap(resizedbitmap1, 0.0f, 0.0f, paint);
                canvas.drawBitmap(resizedbitmap2, 0.0f, (collageWidth / 2), paint);

                resizedbitmap1.recycle();
                resizedbitmap2.recycle();
            } else if (collageMode == 3) {

                List<Bitmap> collageBitmaps = this.photos;

                int photoWidth = collageBitmaps.get(0).getWidth();
                int photoHeight = collageBitmaps.get(0).getHeight();

                // 2x2: each frame is cut to a centered W x W square, and the four squares fill a
                // 2W x 2W canvas in reading order (top-left, top-right, bottom-left,
                // bottom-right). Example with 1080 x 1440 frames: squares start at y = 180 on a
                // 2160 x 2160 canvas. The height must be at least the width, or startPosY goes
                // negative.
                int collageWidth = photoWidth * 2;
                int collageHeight = photoWidth * 2;
                result = Bitmap.createBitmap(collageWidth, collageHeight, Bitmap.Config.ARGB_8888);

                int startPosY = (photoHeight - photoWidth) / 2;

                Bitmap resizedbitmap1 = Bitmap.createBitmap(collageBitmaps.get(0), 0, startPosY, photoWidth, photoWidth);
                Bitmap resizedbitmap2 = Bitmap.createBitmap(collageBitmaps.get(1), 0, startPosY, photoWidth, photoWidth);
                Bitmap resizedbitmap3 = Bitmap.createBitmap(collageBitmaps.get(2), 0, startPosY, photoWidth, photoWidth);
                Bitmap resizedbitmap4 = Bitmap.createBitmap(collageBitmaps.get(3), 0, startPosY, photoWidth, photoWidth);

                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                canvas.drawBitmap(resizedbitmap1, 0.0f, 0.0f, paint);
                canvas.drawBitmap(resizedbitmap2, (photoWidth), 0.0f, paint);
                canvas.drawBitmap(resizedbitmap3, 0.0f, (photoWidth), paint);
                canvas.drawBitmap(resizedbitmap4, (photoWidth), (photoWidth), paint);

                resizedbitmap1.recycle();
                resizedbitmap2.recycle();
                resizedbitmap3.recycle();
                resizedbitmap4.recycle();
            } else if (collageMode == 4) {

                List<Bitmap> collageBitmaps = this.photos;

                int collageWidth = collageBitmaps.get(0).getWidth();
                int collageHeight = collageBitmaps.get(0).getHeight();
                result = Bitmap.createBitmap((collageHeight), (collageHeight), Bitmap.Config.ARGB_8888);

                // 1x3 side by side: strips are a third of the height wide and centered
                // horizontally. Example with 1080 x 1440 frames: strips of 480 x 1440 start at x =
                // 300 and are drawn at x 0, 480 and 960 on a 1440 x 1440 canvas.
                int startPosX = (collageWidth - (collageHeight / 3)) / 2;

                Bitmap resizedbitmap1 = Bitmap.createBitmap(collageBitmaps.get(0), startPosX, 0, (collageHeight / 3), collageHeight);
                Bitmap resizedbitmap2 = Bitmap.createBitmap(collageBitmaps.get(1), startPosX, 0, (collageHeight / 3), collageHeight);
                Bitmap resizedbitmap3 = Bitmap.createBitmap(collageBitmaps.get(2), startPosX, 0, (collageHeight / 3), collageHeight);

                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                canvas.drawBitmap(resizedbitmap1, 0.0f, 0.0f, paint);
                canvas.drawBitmap(resizedbitmap2, (collageHeight / 3), 0.0f, paint);
                // collageHeight * 2 / 3 multiplies first, so it can differ by one pixel from twice
                // collageHeight / 3. With a height of 1442, for example, it gives 961 against 960.
                canvas.drawBitmap(resizedbitmap3, (collageHeight * 2 / 3), 0.0f, paint);

                resizedbitmap1.recycle();
                resizedbitmap2.recycle();
                resizedbitmap3.recycle();
            } else if (collageMode == 5) {

                List<Bitmap> collageBitmaps = this.photos;

                int collageWidth = collageBitmaps.get(0).getWidth();
                int collageHeight = collageBitmaps.get(0).getHeight();
                result = Bitmap.createBitmap(collageWidth, collageWidth, Bitmap.Config.ARGB_8888);

                // 1x3 stacked: strips are full width and a third of the width tall, centered
                // vertically. Example with 1080 x 1440 frames: strips of 1080 x 360 start at y =
                // 540 and are drawn at y 0, 360 and 720 on a 1080 x 1080 canvas.
                int startPosY = (collageHeight - (collageWidth / 3)) / 2;

                Bitmap resizedbitmap1 = Bitmap.createBitmap(collageBitmaps.get(0), 0, startPosY, collageWidth, (collageWidth / 3));
                Bitmap resizedbitmap2 = Bitmap.createBitmap(collageBitmaps.get(1), 0, startPosY, collageWidth, (collageWidth / 3));
                Bitmap resizedbitmap3 = Bitmap.createBitmap(collageBitmaps.get(2), 0, startPosY, collageWidth, (collageWidth / 3));

                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                canvas.drawBitmap(resizedbitmap1, 0.0f, 0.0f, paint);
                canvas.drawBitmap(resizedbitmap2, 0.0f, (collageWidth / 3), paint);
                canvas.drawBitmap(resizedbitmap3, 0.0f, (collageWidth * 2 / 3), paint);

                resizedbitmap1.recycle();
                resizedbitmap2.recycle();
                resizedbitmap3.recycle();
            } else if (collageMode == 6) {

                List<Bitmap> collageBitmaps = this.photos;

                // 3x3: nine centered W x W squares fill a 3W x 3W canvas in reading order. This is
                // the only layout that catches OutOfMemoryError: 1080-wide frames give a 3240 x
                // 3240 canvas, about 42 MB at 4 bytes per pixel.
                try {
                    int photoWidth = collageBitmaps.get(0).getWidth();
                    int photoHeight = collageBitmaps.get(0).getHeight();

                    int collageWidth = photoWidth * 3;
                    int collageHeight = photoWidth * 3;
                    result = Bitmap.createBitmap(collageWidth, collageHeight, Bitmap.Config.ARGB_8888);

                    int startPosY = (photoHeight - photoWidth) / 2;

                    Bitmap resizedbitmap1 = Bitmap.createBitmap(collageBitmaps.get(0), 0, startPosY, photoWidth, photoWidth);
                    Bitmap resizedbitmap2 = Bitmap.createBitmap(collageBitmaps.get(1), 0, startPosY, photoWidth, photoWidth);
                    Bitmap resizedbitmap3 = Bitmap.createBitmap(collageBitmaps.get(2), 0, startPosY, photoWidth, photoWidth);
                    Bitmap resizedbitmap4 = Bitmap.createBitmap(collageBitmaps.get(3), 0, startPosY, photoWidth, photoWidth);
                    Bitmap resizedbitmap5 = Bitmap.createBitmap(collageBitmaps.get(4), 0, startPosY, photoWidth, photoWidth);
                    Bitmap resizedbitmap6 = Bitmap.createBitmap(collageBitmaps.get(5), 0, startPosY, photoWidth, photoWidth);
                    Bitmap resizedbitmap7 = Bitmap.createBitmap(collageBitmaps.get(6), 0, startPosY, photoWidth, photoWidth);
                    Bitmap resizedbitmap8 = Bitmap.createBitmap(collageBitmaps.get(7), 0, startPosY, photoWidth, photoWidth);
                    Bitmap resizedbitmap9 = Bitmap.createBitmap(collageBitmaps.get(8), 0, startPosY, photoWidth, photoWidth);

                    Canvas canvas = new Canvas(result);
                    Paint paint = new Paint();
                    canvas.drawBitmap(resizedbitmap1, 0.0f, 0.0f, paint);
                    canvas.drawBitmap(resizedbitmap2, photoWidth, 0.0f, paint);
                    canvas.drawBitmap(resizedbitmap3, photoWidth * 2, 0.0f, paint);
                    canvas.drawBitmap(resizedbitmap4, 0.0f, photoWidth, paint);
                    canvas.drawBitmap(resizedbitmap5, photoWidth, photoWidth, paint);
                    canvas.drawBitmap(resizedbitmap6, photoWidth * 2, photoWidth, paint);
                    canvas.drawBitmap(resizedbitmap7, 0.0f, photoWidth * 2, paint);
                    canvas.drawBitmap(resizedbitmap8, photoWidth, photoWidth * 2, paint);
                    canvas.drawBitmap(resizedbitmap9, photoWidth * 2, photoWidth * 2, paint);

                    resizedbitmap1.recycle();
                    resizedbitmap2.recycle();
                    resizedbitmap3.recycle();
                    resizedbitmap4.recycle();
                    resizedbitmap5.recycle();
                    resizedbitmap6.recycle();
                    resizedbitmap7.recycle();
                    resizedbitmap8.recycle();
                    resizedbitmap9.recycle();
                } catch (OutOfMemoryError e) {

                    // Retries with RGB_565 at 2 bytes per pixel, which halves the canvas to about
                    // 21 MB in the same example; no alpha channel is kept.
                    try {

                        int photoWidth = collageBitmaps.get(0).getWidth();
                        int photoHeight = collageBitmaps.get(0).getHeight();

                        int collageWidth = photoWidth * 3;
                        int collageHeight = photoWidth * 3;
                        result = Bitmap.createBitmap(collageWidth, collageHeight, Bitmap.Config.RGB_565);

                        int startPosY = (photoHeight - photoWidth) / 2;

                        Bitmap resizedbitmap1 = Bitmap.createBitmap(collageBitmaps.get(0), 0, startPosY, photoWidth, photoWidth);
                        Bitmap resizedbitmap2 = Bitmap.createBitmap(collageBitmaps.get(1), 0, startPosY, photoWidth, photoWidth);
                        Bitmap resizedbitmap3 = Bitmap.createBitmap(collageBitmaps.get(2), 0, startPosY, photoWidth, photoWidth);
                        Bitmap resizedbitmap4 = Bitmap.createBitmap(collageBitmaps.get(3), 0, startPosY, photoWidth, photoWidth);
                        Bitmap resizedbitmap5 = Bitmap.createBitmap(collageBitmaps.get(4), 0, startPosY, photoWidth, photoWidth);
                        Bitmap resizedbitmap6 = Bitmap.createBitmap(collageBitmaps.get(5), 0, startPosY, photoWidth, photoWidth);
                        Bitmap resizedbitmap7 = Bitmap.createBitmap(collageBitmaps.get(6), 0, startPosY, photoWidth, photoWidth);
                        Bitmap resizedbitmap8 = Bitmap.createBitmap(collageBitmaps.get(7), 0, startPosY, photoWidth, photoWidth);
                        Bitmap resizedbitmap9 = Bitmap.createBitmap(collageBitmaps.get(8), 0, startPosY, photoWidth, photoWidth);

                        Canvas canvas = new Canvas(result);
                        Paint paint = new Paint();
                        canvas.drawBitmap(resizedbitmap1, 0.0f, 0.0f, paint);
                        canvas.drawBitmap(resizedbitmap2, photoWidth, 0.0f, paint);
                        canvas.drawBitmap(resizedbitmap3, photoWidth * 2, 0.0f, paint);
                        canvas.drawBitmap(resizedbitmap4, 0.0f, photoWidth, paint);
                        canvas.drawBitmap(resizedbitmap5, photoWidth, photoWidth, paint);
                        canvas.drawBitmap(resizedbitmap6, photoWidth * 2, photoWidth, paint);
                        canvas.drawBitmap(resizedbitmap7, 0.0f, photoWidth * 2, paint);
                        canvas.drawBitmap(resizedbitmap8, photoWidth, photoWidth * 2, paint);
                        canvas.drawBitmap(resizedbitmap9, photoWidth * 2, photoWidth * 2, paint);

                        resizedbitmap1.recycle();
                        resizedbitmap2.recycle();
                        resizedbitmap3.recycle();
                        resizedbitmap4.recycle();
                        resizedbitmap5.recycle();
                        resizedbitmap6.recycle();
                        resizedbitmap7.recycle();
                        resizedbitmap8.recycle();
                        resizedbitmap9.recycle();
                    } catch (OutOfMemoryError ee) {

                        // A second failure gives up, and the null result leads to the error toast.
                        result = null;
                    }
                }
            }

            // The list is cleared only now that result holds the composed image. Mode and
            // maxPhotos stay, so the next series builds the same layout.
            reset();

            if (result != null) {

                try {
                    // From Android 10 (Q) the JPEG is written to tempPath in app-private storage
                    // and copied to MediaStore below. Older versions write straight to a file from
                    // cameraManager.getFile with a fresh photo name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        outputFile = new File(tempPath);
                    } else {

                        outputFile = activity.cameraManager.getFile(MediaNameUtils.newPhotoName());
                    }
                } catch (Exception e) {
                    // If the output file can't be resolved, the collage is dropped without the
                    // error toast.
                    return;
                }

                // After a successful save, opens the review screen for outputFile. When activity
                // is null, it instead broadcasts show_review_picture with the path, limited to
                // this app's package. A failed save does nothing.
                SaveCallback callback = new SaveCallback() {
                    @Override
                    public void onComplete(Exception e) {

                        if (e == null) {

                            if (activity != null) activity.openPictureReview(outputFile.getAbsolutePath());
                            else {

                                Intent intent = new Intent("show_review_picture");
                                intent.putExtra("review_picture_data", outputFile.getAbsolutePath());
                                intent.setPackage(CameraApplication.instance.getPackageName());
                                CameraApplication.instance.sendBroadcast(intent);
                            }
                        }
                    }
                };

                // Hands the composed bitmap and output path to GraphicsHelper, with the
                // SaveCallback above as its completion hook.
                GraphicsHelper.saveBitmapJpeg(result, outputFile.getAbsolutePath(), callback);

                activity.cameraManager2.render.scanMediaFile(outputFile);

                // The thumbnail is scaled to 100 px wide; every layout is square, so it comes out
                // about 100 x 100. For example, a 2160-wide 2x2 collage gives a factor of about
                // 0.0463.
                float scaleFactor = 100.0f / (float) result.getWidth();
                Matrix imageMatrix = StringUtils.createScaleMatrix(scaleFactor, scaleFactor);

                // galleryPending is set before notifyPhotoSaved passes the thumbnail and path to
                // the renderer.
                activity.galleryPending = true;

                Bitmap previewBitmap = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), imageMatrix, true);
                activity.cameraManager2.render.notifyPhotoSaved(outputFile.getAbsolutePath(), previewBitmap);

                activity.setGalleryBlink(false);

                // On Q and later, the temp file is copied into MediaStore under a fresh photo name
                // in the camera manager's save location. GLRender.lastSavedPath is taken from
                // cameraManager.getFile with a separate newPhotoName() call, so it points into the
                // save location, not tempPath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    if (activity != null) {
                        try {

                            final String photoName = MediaNameUtils.newPhotoName();
                            final String dirName = activity.cameraManager.getSaveLocation();

                            File newImageFile = activity.cameraManager.getFile(MediaNameUtils.newPhotoName());

                            GLRender.lastSavedPath = newImageFile.getAbsolutePath();

                            // Copy failures are swallowed.
                            AppVariant.copyToMediaStore(activity, tempPath, photoName, dirName);
                        } catch (Exception ignored) {

                        }
                    } else {

                        // Without an activity, AppConfig.useCameraFolder() picks the DCIM
                        // destination, either the Camera folder or a fixed alternative folder
                        // name, and lastSavedPath is built to match.
                        if (AppConfig.useCameraFolder()) {

                            final String photoName = MediaNameUtils.newPhotoName();
                            final String dirName = "Camera";

                            GLRender.lastSavedPath = StringUtils.concat(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)),
                                    File.separator, "Camera", File.separator, photoName);

                            AppVariant.copyToMediaStore(CameraApplication.instance, tempPath, photoName, dirName);
                        } else {

                            final String photoName = MediaNameUtils.newPhotoName();
                            final String dirName = "s camera 2";

                            GLRender.lastSavedPath = StringUtils.concat(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)),
                                    File.separator, "s camera 2", File.separator, photoName);

                            AppVariant.copyToMediaStore(CameraApplication.instance, tempPath, photoName, dirName);
                        }
                    }
                }
            } else {

                // Reached when result is null: an unknown mode, maxPhotos 0, or both 3x3 attempts
                // out of memory.
                ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Запуск последовательной съемки коллажа
     *
     * @param delay Задержка таймера
     */
    public void startCapture(long delay) {

        // Set before scheduling, so isCapturing() guards stopCapture() and the last-frame branch
        // of addPhoto() from the first tick on.
        captureState = 1;

        // Repeats with a period equal to the initial delay, and the inline assignment keeps the
        // task for stopCapture() to cancel. Timer rejects a period of 0 or less, so delay must be
        // positive. A new CollageTimerTask is built each time because a cancelled TimerTask can't
        // be scheduled again.
        timer.schedule(timerTask = new CollageTimerTask(this, delay), delay, delay);
    }
}
