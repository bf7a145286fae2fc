/*
 * Reconfigures the preview's sticker area when a sticker tab is selected. Position 0 rebuilds the
 * downloaded-effects list from the online effect directory and shows it. Positions 1 and 2 show
 * the online effect and frame adapters in the same list, and any other position shows diaryList
 * filled with images from folderPath. Every path works on lists and views owned by the activity,
 * and imagePaths is emptied first, so a missing folder leaves the sticker adapter empty. All paths
 * end with stickerAdapter.refresh(), except the early return that highlights an applied sticker.
 */
package app.camera.preview.callbacks;

import android.view.View;

import app.effect.storage.StoragePaths;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.StickerTabAdapter;

import java.io.File;

/**
 * Sticker tab selected listener.
 */
public class StickerTabSelectListener implements StickerTabAdapter.OnTabSelectedListener {

    public final CameraPreviewActivity activity;

    public StickerTabSelectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    public void onTabSelected(View view, int position, String folderPath) {
        // First clear previous file paths
        activity.imagePaths.clear();

        if (position == 0) {
            activity.downloadedEffects.clear();
            // Index 0 is always the delete entry, so file names start at index 1.
            activity.downloadedEffects.add("delete");
            File effectDir = new File(StoragePaths.getOnlineEffectDir());

            if (effectDir.exists() && effectDir.isDirectory()) {
                File[] effectFiles = effectDir.listFiles();
                // listFiles returns entries in no guaranteed order, so the file rows follow
                // whatever order the file system gives.
                if (effectFiles.length > 0) {
                    for (int idx = 0; idx < effectFiles.length; idx++) {
                        activity.downloadedEffects.add(effectFiles[idx].getName());
                    }
                }
            }

            // Pads with the literal string "null" up to 20 entries. For example, one delete entry
            // plus 3 files makes 4, so 16 fillers are added; a list of 20 or more gets none.
            if (activity.downloadedEffects.size() < 20) {
                int fillerCount = 20 - activity.downloadedEffects.size();
                for (int filler = 0; filler < fillerCount; filler++) {
                    activity.downloadedEffects.add("null");
                }
            }

            // The adapter is given the activity's own list object rather than a separate list.
            activity.downloadEffectAdapter.items = activity.downloadedEffects;
            activity.downloadEffectAdapter.notifyDataSetChanged();
            activity.settingsScroll.setVisibility(View.VISIBLE);
            activity.effectRecyclerView.setVisibility(View.GONE);
            activity.effectList.setVisibility(View.VISIBLE);
            activity.filterList.setVisibility(View.INVISIBLE);
            activity.diaryList.setVisibility(View.INVISIBLE);
            activity.colorRecycler.setVisibility(View.VISIBLE);
            activity.effectList.setAdapter(activity.downloadEffectAdapter);

            // Highlight the current sticker and stop here if one is applied
            if (activity.effectOn) {
                try {
                    // Matching uses contains, so the first entry whose name includes
                    // stickerInfo.name is selected, which may be a longer name. The return skips
                    // stickerAdapter.refresh() below.
                    for (int i = 0; i < activity.downloadedEffects.size(); i++) {
                        if (activity.stickerInfo != null &&
                                activity.downloadedEffects.get(i).contains(activity.stickerInfo.name)) {
                            activity.downloadEffectAdapter.selectedPosition = i;
                            activity.downloadEffectAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

        } else if (position == 1) {
            activity.settingsScroll.setVisibility(View.VISIBLE);
            activity.effectRecyclerView.setVisibility(View.GONE);
            activity.effectList.setVisibility(View.VISIBLE);
            activity.filterList.setVisibility(View.INVISIBLE);
            activity.diaryList.setVisibility(View.INVISIBLE);
            activity.colorRecycler.setVisibility(View.VISIBLE);
            activity.effectList.setAdapter(activity.onlineEffectAdapter);

        } else if (position == 2) {
            activity.settingsScroll.setVisibility(View.VISIBLE);
            activity.effectRecyclerView.setVisibility(View.GONE);
            activity.effectList.setVisibility(View.VISIBLE);
            activity.filterList.setVisibility(View.INVISIBLE);
            activity.diaryList.setVisibility(View.INVISIBLE);
            activity.colorRecycler.setVisibility(View.VISIBLE);
            activity.effectList.setAdapter(activity.onlineFrameAdapter);

        } else {
            activity.diaryList.setVisibility(View.VISIBLE);
            activity.settingsScroll.setVisibility(View.INVISIBLE);
            activity.effectRecyclerView.setVisibility(View.GONE);
            activity.effectList.setVisibility(View.INVISIBLE);

            // new File needs a non-null folderPath; StickerDownloadClickListener supplies the
            // diary_love folder path.
            activity.outputFile = new File(folderPath);

            if (activity.outputFile != null &&
                    activity.outputFile.exists() && activity.outputFile.isDirectory()) {
                // Only an existing directory is scanned; otherwise imagePaths stays empty after
                // the clear above.
                activity.loadImagePaths(activity.outputFile.getAbsolutePath());
            }

            // Diary images are shown with selection turned off.
            activity.stickerAdapter.selectable = false;
            activity.stickerAdapter.setItems(activity.imagePaths);
            activity.stickerAdapter.notifyDataSetChanged();
        }

        activity.stickerAdapter.refresh();
    }
}
