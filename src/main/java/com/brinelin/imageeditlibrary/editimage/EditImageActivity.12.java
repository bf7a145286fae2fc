package com.brinelin.imageeditlibrary.editimage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.common.util.AppVariant;
import common.util.AppConfig;
import app.common.util.toast.ToastUtils;
import app.editimage.listeners.AutoOpenPanelsRunnable;
import app.editimage.listeners.ResizeLayoutRunnable;
import com.base.common.imagezoom.ImageViewTouchBase;
import com.base.common.loading.RotateLoading;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.fragment.MainMenuFragment;
import com.brinelin.imageeditlibrary.editimage.view.FlareView;
import com.s.camera.v2.R;

/**
 * 图片处理界面
 */

public class EditImageActivity extends BaseCommonActivity {

    public LinearLayout bottomBarLayout;
    public LinearLayout bottomBar;
    public TextView cropText;
    public TextView titleText;
    public HorizontalScrollView stickerScrollView;
    public FrameLayout contentFrame2;
    public LinearLayout borderBgLayout;
    // 耀斑特效处理用的View
    public FlareView flareView;
    public RotateLoading loadingView;

    // 照片完整物理路径
    public String imagePath;

    public MainMenuFragment mainMenuFragment;

    public int halfWidth;
    public int halfHeight;

    public int targetWidth;
    public int targetHeight;


    // 加载图片异步
    public final class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (null != loadingView) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();
            }
        }

//===============================================================================================

        //重写doInBackground
        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap temp = null;
            try {
                // Files whose path contains this app's package name, and that are not content
                // paths, are decoded at full size and rotated from EXIF so the target size matches
                // the upright image.
                if (params[0].contains(getPackageName()) && !AppConfig.isContentPath(params[0])) {
                    Bitmap bitmap = BitmapFactory.decodeFile(params[0]);

                    Bitmap b2 = AppConfig.rotateBitmap(AppConfig.readRotation(EditImageActivity.this, params[0]), bitmap);

                    targetWidth = b2.getWidth();

                    targetHeight = b2.getHeight();
                } else {
                    //新版本方案
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        // On Q and later the size comes from AppVariant.decodeBitmap as returned,
                        // with no rotation applied here.
                        Bitmap bitmap = AppVariant.decodeBitmap(EditImageActivity.this, params[0]);

                        targetWidth = bitmap.getWidth();

                        targetHeight = bitmap.getHeight();
                        //过渡方案，这里用到了老方法
                    } else {

                        Bitmap bitmap = BitmapFactory.decodeFile(params[0]);

                        Bitmap b2 = AppConfig.rotateBitmap(AppConfig.readRotation(EditImageActivity.this, params[0]), bitmap);

                        targetWidth = b2.getWidth();

                        targetHeight = b2.getHeight();
                    }
                }
            } catch (Exception e) {
                // Both sizes are reset to 0 together so onPostExecute can fall back to the size of
                // the displayed bitmap.
                targetWidth = 0;
                targetHeight = 0;
            } catch (OutOfMemoryError e) {
                targetWidth = 0;
                targetHeight = 0;
            }
            try {
                // The display bitmap is decoded at half size and then scaled to double, e.g.
                // halfWidth 540 gives width 1080. Any failure leaves temp null, which
                // onPostExecute reports as an error.
                Bitmap decoded = FilterShop.decodeScaledBitmap(EditImageActivity.this, params[0], halfWidth, halfHeight);
                if (null != decoded && !decoded.isRecycled()) {
                    temp = FilterShop.scaleBitmap(decoded, (halfWidth * 2), (halfHeight * 2));
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            //返回处理结果
            return temp;
        }
//=================================================================================================

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (null != loadingView) {
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
            }
            // 默认视为失败，只有全部处理成功后才清除
            boolean oom = true;
            if (null != result) {
                try {
                    mainBitmap = result;
                    //获得图片旋转角度
                    int degree = AppConfig.readRotation(EditImageActivity.this, imagePath);
                    boolean rotateFailed;
                    try {
                        //按照这个角度把图片转回去
                        mainBitmap = AppConfig.rotateBitmap(degree, mainBitmap);
                        rotateFailed = false;
                    } catch (Exception | OutOfMemoryError e) {
                        System.gc();
                        rotateFailed = true;
                    }

                    //宽高未取到时，使用当前图片的宽高
                    if (targetWidth == 0 && targetHeight == 0) {
                        targetWidth = mainBitmap.getWidth();
                        targetHeight = mainBitmap.getHeight();
                    }
                    //保存一份原图副本
                    originBitmap = Bitmap.createBitmap(mainBitmap.copy(mainBitmap.getConfig(), true));
                    //直接将转回去的结果展示
                    displayImage.setImageBitmap(mainBitmap);
                    //设置为屏幕类型展示
                    displayImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    displayImage.setScaleEnabled(false);
                    //拷贝一份给mainImage
                    mainImage.setImageBitmap(Bitmap.createBitmap(mainBitmap));
                    mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    mainImage.setScaleEnabled(false);
                    // The panels open at 200 ms and the layout is resized at 400 ms, so the resize
                    // always runs after the panels open.
                    getWindow().getDecorView().postDelayed(new AutoOpenPanelsRunnable(this), 200);
                    getWindow().getDecorView().postDelayed(new ResizeLayoutRunnable(this), 400);
                    // A failed rotation still shows the unrotated bitmap, but the error toast is
                    // also shown.
                    oom = rotateFailed;
                } catch (Exception | OutOfMemoryError e) {
                }
            }
            //针对结果进行处理
            if (oom) {
                // A failure to show the toast is ignored so that it cannot crash the callback.
                try {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, 0).show();
                } catch (Exception e) {
                }
            }

        }
    }


    //========================================================================================================================

    public final class ImageSaveTask extends AsyncTask<Bitmap, Integer, Intent> {
        public Dialog dialog;

    }

}
