package com.dalvivia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.ShareActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dalvivia.ui.ScenesFragment;
import com.dalvivia.viewmodel.ScenesViewModel;
import com.jalrevik.CutOutEditActivity;
import com.lzy.okgo.OkGo;
import com.s.camera.v2.R;

import app.base.common.save.SaveDialog;
import app.base.common.util.ImageSaver;
import app.camera.common.dialog.LoadingDialog;
import app.common.util.toast.ToastUtils;
import app.scenes.callback.BitmapCallback;
import app.scenes.model.ImageResult;
import app.scenes.model.SceneFiles;
import app.scenes.save.CancelClickListener;
import app.scenes.save.DownloadCallback;
import app.scenes.save.ItemClickListener;
import app.scenes.save.SaveOptionsListener;
import app.save.image.SaveImageTask;
import app.save.image.SegmentTask;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Scenes: the subject of the photo at extra "input_file_path" is cut out and placed between a
 * scene's back and front layers. Scene 0 is bundled; the others are downloaded as
 * scenes_<i>.zip from SCENES_URL (the system property app.download.host points it at another
 * host, as for the filter store) and unpacked under filesDir/creative. Save writes the scene at
 * its own size to the gallery, then opens sharing.
 * Handler messages: 1 work started (loading shown), 2 work ended, 4 failure.
 */
public class ScenesActivity extends AppCompatActivity {

    public static final String SCENES_URL = "https://scenes.example/creative/";
    public static final int SCENE_COUNT = 10;

    public Context context;
    public ScenesViewModel viewModel;
    public ScenesFragment sceneView;
    public RecyclerView sceneList;
    public SceneAdapter adapter;
    public int selectedPosition = 0;
    public String downloadPath;
    public LoadingDialog loadingDialog;
    public Dialog downloadDialog;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isFinishing()) return;
            if (msg.what == 1) {
                if (loadingDialog == null) loadingDialog = new LoadingDialog(ScenesActivity.this);
                loadingDialog.show();
            } else if (msg.what == 2) {
                if (loadingDialog != null) loadingDialog.dismiss();
            } else if (msg.what == 4) {
                if (loadingDialog != null) loadingDialog.dismiss();
                ToastUtils.makeText(ScenesActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static class SceneItemHolder extends RecyclerView.ViewHolder {
        public final ScenesActivity activity;
        public final ImageView image;
        public final TextView name;

        public SceneItemHolder(ScenesActivity activity, View view) {
            super(view);
            this.activity = activity;
            image = view.findViewById(R.id.item_image);
            name = view.findViewById(R.id.item_name);
        }
    }

    public class SceneAdapter extends RecyclerView.Adapter<SceneItemHolder> {
        @NonNull
        @Override
        public SceneItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SceneItemHolder(ScenesActivity.this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exposure_thumb, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SceneItemHolder holder, int position) {
            holder.image.setImageResource(position == 0 ? R.drawable.creative_back_01 : 0);
            holder.name.setText("Scene " + (position + 1));
            holder.itemView.setSelected(position == selectedPosition);
            holder.itemView.setOnClickListener(new ItemClickListener(holder, position));
        }

        @Override
        public int getItemCount() {
            return SCENE_COUNT;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenes);
        context = this;
        downloadPath = getFilesDir().getAbsolutePath();
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(ScenesViewModel.class);
        viewModel.activityRef = new WeakReference<>(this);
        sceneView = new ScenesFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.scenes_fragment_container, sceneView).commitNow();
        sceneList = findViewById(R.id.scenes_list);
        sceneList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new SceneAdapter();
        sceneList.setAdapter(adapter);
        findViewById(R.id.scenes_back).setOnClickListener(v -> finish());
        findViewById(R.id.scenes_save).setOnClickListener(v -> save());
        findViewById(R.id.scenes_cutout).setOnClickListener(v -> {
            ScenesViewModel.copyToCutOut(viewModel);
            startActivity(new Intent(this, CutOutEditActivity.class).putExtra("input_file_path", viewModel.sceneState.path));
        });
        String path = getIntent().getStringExtra("input_file_path");
        if (path == null) {
            finish();
            return;
        }
        viewModel.sceneState.path = path;
        viewModel.saveTask = new SegmentTask(viewModel, new BitmapCallback() {
            @Override
            public void onDone() {
                viewModel.load();
            }
        });
        viewModel.saveTask.execute(path);
    }

    /** After the cut-out editor, its result (cutout_temp.png) replaces the subject. */
    @Override
    public void onResume() {
        super.onResume();
        if (viewModel.started) {
            viewModel.load();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
    }

    public void showResult(Bitmap bitmap) {
        viewModel.bitmapLiveData.setValue(bitmap);
        ScenesViewModel.copyToCutOut(viewModel);
    }

    /** Scene 0 is bundled; another is loaded when unpacked already, otherwise downloaded first. */
    public void selectScene(int position) {
        if (position == selectedPosition) return;
        if (position == 0) {
            selectedPosition = 0;
            sceneView.scenesView.loadScenes();
            sceneView.refresh();
            adapter.notifyDataSetChanged();
            return;
        }
        SceneFiles files = new SceneFiles(downloadPath, position, downloadPath);
        try {
            ImageResult result = new File(files.creativeDir).exists() ? viewModel.loadScene(files) : null;
            if (result != null && result.isComplete()) {
                selectedPosition = position;
                adapter.notifyDataSetChanged();
                viewModel.scenesLiveData.setValue(result);
                return;
            }
        } catch (IOException | RuntimeException ignored) {
        }
        download(files);
    }

    public void download(SceneFiles files) {
        downloadDialog = new Dialog(this);
        downloadDialog.setContentView(R.layout.dialog_scene_download);
        downloadDialog.setCancelable(false);
        MarqueeTextView statusText = downloadDialog.findViewById(R.id.scene_download_status);
        NumberProgressBar progressBar = downloadDialog.findViewById(R.id.scene_download_progress);
        downloadDialog.findViewById(R.id.scene_download_cancel).setOnClickListener(new CancelClickListener(this, files, downloadDialog));
        statusText.setText("Downloading");
        downloadDialog.show();
        new File(files.zipPath).mkdirs();
        OkGo.<File>get(FilterShop.resolveUrl(SCENES_URL + files.zipName)).tag(this)
                .execute(new DownloadCallback(this, files.zipPath, files.zipName, files, downloadDialog, statusText, progressBar));
    }

    /** The scene as shown (back, subject, front) at the size of its back image. */
    public Bitmap renderScene() {
        sceneView.stickerView.setShowIcons(false);
        sceneView.stickerView.setShowBorder(false);
        com.dalvivia.widget.ScenesView view = sceneView.scenesView;
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), Math.max(1, view.backHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.translate(0, -view.backTop);
        view.draw(canvas);
        Bitmap back = view.scenes.bitmap;
        return Bitmap.createScaledBitmap(shown, back.getWidth(), back.getHeight(), true);
    }

    /** Asks for size and format once (unless told not to ask again), then saves. */
    public void save() {
        viewModel.imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + "IMG_"
                + viewModel.dateFormat.format(new java.util.Date()) + ".jpg";
        Bitmap scene = renderScene();
        viewModel.cachedBitmap = scene;
        String quality = PreferenceManager.getDefaultSharedPreferences(this).getString("scenes_save_quality_without_show_save_dialog", "Original");
        String format = PreferenceManager.getDefaultSharedPreferences(this).getString("scenes_save_format_without_show_save_dialog", ".jpg");
        SaveDialog dialog = new SaveDialog(this, quality, format, viewModel.imagePath,
                ImageSaver.getDefaultSizes(getResources(), scene.getWidth(), scene.getHeight()), new SaveOptionsListener(this, quality));
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("scenes_save_dialog_need_show", true)) {
            dialog.show();
        } else {
            dialog.saveButton.performClick();
        }
    }

    public static void startSave(ScenesActivity activity) {
        LoadingDialog progressDialog = new LoadingDialog(activity);
        progressDialog.show();
        Bitmap scene = activity.viewModel.cachedBitmap != null ? activity.viewModel.cachedBitmap : activity.renderScene();
        activity.viewModel.exportTask = new SaveImageTask(progressDialog, activity.viewModel, new BitmapCallback() {
            @Override
            public void onDone() {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("enter_from_camera", false);
                intent.putExtra("extra_output", activity.viewModel.imagePath);
                activity.startActivity(intent);
            }
        });
        activity.viewModel.exportTask.execute(scene);
    }
}
