/*
 * Drives the image editor's frame-picker panel. Four category tabs switch one horizontal
 * RecyclerView between parallel tables of thumbnail drawables, download URLs and archive names,
 * all indexed by list position. Tapping an item applies the frame straight away through a
 * category-specific method on the owning EditImageActivity when its folder under the app's
 * external files dir PhotoEditor already holds files; otherwise it opens a progress dialog that
 * downloads the archive. tabMode and selectedPosition are the state shared by the tab handler, the
 * adapter and the lifecycle methods. applyFrameLayout enters the panel and, after a delay, replays
 * the saved tab and position; saveSelectionState or backToMain leave it through
 * restoreEditorLayout.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.lzy.okgo.request.GetRequest;
import com.s.camera.v2.R;

import shared.StringUtils;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.AppConfig;
import app.image.library.util.DensityUtils;
import app.common.core.utils.FileUtils;
import app.filterclick.ClipboardDownloadCallback;
import app.filterclick.ClipboardCancelClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * editActivity is read here but not assigned, so whatever creates the fragment must set it before
 * the apply or restore methods run, since those dereference it outside any null check.
 */
public class ClipboardFrameFragment extends BaseEditFragment implements View.OnClickListener {
    /**
     * Inflated layout cached across onCreateView calls until onDestroyView clears it.
     */
    public View rootView;
    public FrameLayout cartoonTab;
    public FrameLayout festivalTab;
    public FrameLayout flowerTab;
    public FrameLayout natureTab;
    public EditImageActivity editActivity;
    public FrameAdapter adapter;

    public TextView artText;
    public TextView festivalText;
    public TextView flowerText;
    public TextView natureText;
    public ImageView exitButton;
    public ImageView commitButton;

    public RecyclerView recyclerView;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Index of the highlighted item in the current tab. At -1 nothing is highlighted, because no
     * adapter position equals it. Tab switches reset it to -1, and the two layout methods set it
     * to 0.
     */
    public int selectedPosition = -1;
    /**
     * Current category: 1 cartoon, 2 festival, 3 flower, 4 nature. It picks which id table, URL
     * table, folder prefix and apply method are used, and it is persisted as select_item_mode.
     */
    public int tabMode = 1;

    /**
     * Thumbnail drawables per position for the cartoon tab. Each of the four id tables has 11
     * entries, with index 0 being the shared no-frame drawable. getItemCount uses this table's
     * length for every tab, so all tables must stay the same length.
     */
    public int[] cartoonFrameIds = new int[]{
            R.drawable.ic_clipboard_frame_none,
            R.drawable.frame_cartoon_1,
            R.drawable.frame_cartoon_2,
            R.drawable.frame_cartoon_3,
            R.drawable.frame_cartoon_4,
            R.drawable.frame_cartoon_5,
            R.drawable.frame_cartoon_6,
            R.drawable.frame_cartoon_7,
            R.drawable.frame_cartoon_8,
            R.drawable.frame_cartoon_9,
            R.drawable.frame_cartoon_10
    };

    public int[] festivalFrameIds = new int[]{
            R.drawable.ic_clipboard_frame_none,
            R.drawable.frame_festival_1,
            R.drawable.frame_festival_2,
            R.drawable.frame_festival_3,
            R.drawable.frame_festival_4,
            R.drawable.frame_festival_5,
            R.drawable.frame_festival_6,
            R.drawable.frame_festival_7,
            R.drawable.frame_festival_8,
            R.drawable.frame_festival_9,
            R.drawable.frame_festival_10
    };

    public int[] flowerFrameIds = new int[]{
            R.drawable.ic_clipboard_frame_none,
            R.drawable.frame_flower_1,
            R.drawable.frame_flower_2,
            R.drawable.frame_flower_3,
            R.drawable.frame_flower_4,
            R.drawable.frame_flower_5,
            R.drawable.frame_flower_6,
            R.drawable.frame_flower_7,
            R.drawable.frame_flower_8,
            R.drawable.frame_flower_9,
            R.drawable.frame_flower_10
    };

    public int[] natureFrameIds = new int[]{
            R.drawable.ic_clipboard_frame_none,
            R.drawable.frame_nature_1,
            R.drawable.frame_nature_2,
            R.drawable.frame_nature_3,
            R.drawable.frame_nature_4,
            R.drawable.frame_nature_5,
            R.drawable.frame_nature_6,
            R.drawable.frame_nature_7,
            R.drawable.frame_nature_8,
            R.drawable.frame_nature_9,
            R.drawable.frame_nature_10
    };

    /**
     * Archive URLs aligned by index with cartoonFrameIds. The adapter never downloads index 0,
     * because position 0 is applied without going through the download path.
     */
    public String[] cartoonUrls = new String[]{
            "",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_cartoon_1.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_cartoon_2.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_cartoon_3.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_cartoon_4.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_cartoon_5.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_cartoon_6.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_cartoon_7.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_cartoon_8.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_cartoon_9.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_cartoon_10.zip",
    };

    public String[] festivalUrls = new String[]{
            "",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_festival_1.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_festival_2.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_festival_3.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_festival_4.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_festival_5.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_festival_6.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_festival_7.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_festival_8.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_festival_9.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_festival_10.zip",
    };

    public String[] flowerUrls = new String[]{
            "",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_flower_1.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_flower_2.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_flower_3.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_flower_4.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_flower_5.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_flower_6.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_flower_7.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_flower_8.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_flower_9.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_flower_10.zip",
    };

    public String[] natureUrls = new String[]{
            "",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_nature_1.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_nature_2.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_nature_3.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_nature_4.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_nature_5.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_nature_6.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_nature_7.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_nature_8.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_nature_9.zip",
            "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_nature_10.zip",
    };

    /**
     * Local archive names by position, shared by all four tabs. The same position in different
     * tabs therefore uses the same name; for example, position 2 gives download_frame_2.zip for
     * both cartoon and nature.
     */
    public String[] downloadNames = new String[]{
            "",
            "download_frame_1.zip",
            "download_frame_2.zip",
            "download_frame_3.zip",
            "download_frame_4.zip",
            "download_frame_5.zip",
            "download_frame_6.zip",
            "download_frame_7.zip",
            "download_frame_8.zip",
            "download_frame_9.zip",
            "download_frame_10.zip",
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated only once per view lifetime, and a cached rootView is returned as
        // is. It is inflated with no parent, so the container's layout params are not applied to
        // the root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_clipboard_frame, null);
        }

        return rootView;
    }

    /**
     * Binds the tab and action views and sets up the horizontal list. It then restores the saved
     * tab and item from default SharedPreferences, falling back to the cartoon tab and position 0.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.cartoonTab = rootView.findViewById(R.id.cartoon);
        this.festivalTab = rootView.findViewById(R.id.festival);
        this.flowerTab = rootView.findViewById(R.id.flower);
        this.natureTab = rootView.findViewById(R.id.nature);

        this.artText = rootView.findViewById(R.id.cartoon_text);
        this.festivalText = rootView.findViewById(R.id.festival_text);
        this.flowerText = rootView.findViewById(R.id.flower_text);
        this.natureText = rootView.findViewById(R.id.nature_text);

        this.exitButton = rootView.findViewById(R.id.btn_exit);
        this.commitButton = rootView.findViewById(R.id.btn_commit);

        this.cartoonTab.setOnClickListener(this);
        this.festivalTab.setOnClickListener(this);
        this.flowerTab.setOnClickListener(this);
        this.natureTab.setOnClickListener(this);

        this.exitButton.setOnClickListener(this);
        this.commitButton.setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.frame_list);
        linearLayoutManager = new SpeedLinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FrameAdapter();
        recyclerView.setAdapter(adapter);

        //恢复选择内容
        int select = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getInt("select_item_position", 0);
        int mode = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getInt("select_item_mode", 1);
        // performClick runs onClick synchronously, which sets tabMode and resets selectedPosition
        // to -1. A saved mode outside 1..4 clicks nothing and leaves tabMode at its current value.
        if (mode == 1) {
            cartoonTab.performClick();
        } else if (mode == 2) {
            festivalTab.performClick();
        } else if (mode == 3) {
            flowerTab.performClick();
        } else if (mode == 4) {
            natureTab.performClick();
        }
        // Assigned after the click because the click has just reset it. For example, saved mode 3
        // with position 5 ends with the flower tab shown and item 5 highlighted.
        selectedPosition = select;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached view makes the next onCreateView inflate a fresh layout instead of
        // returning the view that belonged to the destroyed hierarchy.
        if (rootView != null) {
            rootView = null;
        }
    }

    /**
     * Holds one list cell: the frame thumbnail, a selection marker, and a badge that binding
     * always hides.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public View iconSelect;
        public ImageView primeIcon;

        public FrameViewHolder(View view) {
            super(view);
            // The item layout must contain a view whose id matches R.id.icon, or
            // this is null and binding fails.
            this.icon = view.findViewById(R.id.icon);
            this.iconSelect = view.findViewById(R.id.icon_select);
            this.primeIcon = view.findViewById(R.id.prime_icon);

        }
    }


    /**
     * Raw-typed adapter whose rows come from the table chosen by tabMode. It both reads and writes
     * the enclosing fragment's selectedPosition.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against parent with attachToRoot false, so RecyclerView does the attaching
            // and the item's layout params are resolved for parent.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.clipboard_frame_list_item, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Chooses the thumbnail from the table for tabMode. With a tabMode outside 1..4, a
            // recycled icon keeps its previous image.
            if (tabMode == 1) {
                ((FrameViewHolder) holder).icon.setImageResource(cartoonFrameIds[position]);
            } else if (tabMode == 2) {
                ((FrameViewHolder) holder).icon.setImageResource(festivalFrameIds[position]);
            } else if (tabMode == 3) {
                ((FrameViewHolder) holder).icon.setImageResource(flowerFrameIds[position]);
            } else if (tabMode == 4) {
                ((FrameViewHolder) holder).icon.setImageResource(natureFrameIds[position]);
            }

            FrameViewHolder viewHolder = (FrameViewHolder) holder;

            // The badge is hidden on every bind, whatever the tab or position.
            viewHolder.primeIcon.setVisibility(View.GONE);

            ((FrameViewHolder) holder).icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures the bind-time position. Every selection change calls
                    // notifyDataSetChanged, so all rows rebind and get fresh listeners. Each tab
                    // follows the same shape: position 0 applies straight away, and other
                    // positions apply only if their folder has files, otherwise offering a
                    // download.
                    if (tabMode == 1) {
                        // Position 0 is the no-frame entry. It scrolls, highlights and applies
                        // without checking the folder, and any exception here is swallowed without
                        // a toast.
                        if (position == 0) {
                            try {
                                AppVariant.scrollToPosition(recyclerView, position);
                                outerFragment().selectedPosition = position;
                                notifyDataSetChanged();

                                if (editActivity != null) {
                                    // The folder name uses position + 1, so position 0 passes
                                    // Cartoon_Frame_1 and position 4 passes Cartoon_Frame_5, both
                                    // under the external files dir PhotoEditor.
                                    editActivity.applyCollageLayout(position, getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Cartoon_Frame_" + (position + 1));
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            try {
                                // A non-empty file list in the frame's folder counts as ready to
                                // apply. For example, tapping position 3 lists
                                // PhotoEditor/Cartoon_Frame_4.
                                ArrayList list = (ArrayList) FileUtils.listFiles(getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Cartoon_Frame_" + (position + 1));
                                if (list.size() > 0) {
                                    AppVariant.scrollToPosition(recyclerView, position);
                                    outerFragment().selectedPosition = position;
                                    notifyDataSetChanged();

                                    if (editActivity != null) {
                                        editActivity.applyCollageLayout(position, getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Cartoon_Frame_" + (position + 1));
                                    }
                                } else {
                                    // A frame whose folder is empty goes to the download dialog.
                                    // The position is the request tag, and the target path is the
                                    // same folder the listing above checks.
                                    showDownloadDialog(ClipboardFrameFragment.this, getActivity(), cartoonFrameIds[position], cartoonUrls[position], position, downloadNames[position], getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Cartoon_Frame_" + (position + 1));
                                }
                            } catch (Exception e) {
                                // Any exception in this branch, including from listing or from
                                // building the path, shows the generic error toast and applies
                                // nothing.
                                ToastUtils.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (tabMode == 2) {
                        if (position == 0) {
                            try {
                                AppVariant.scrollToPosition(recyclerView, position);
                                outerFragment().selectedPosition = position;
                                notifyDataSetChanged();

                                if (editActivity != null) {
                                    // Festival frames go through applyPuzzleLayout with a
                                    // Festival_Frame_ folder, following the same position + 1
                                    // naming.
                                    editActivity.applyPuzzleLayout(position, getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Festival_Frame_" + (position + 1));
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            try {
                                ArrayList list = (ArrayList) FileUtils.listFiles(getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Festival_Frame_" + (position + 1));
                                // Same ready check as the cartoon tab, run against
                                // Festival_Frame_(position + 1).
                                if (list.size() > 0) {
                                    AppVariant.scrollToPosition(recyclerView, position);
                                    outerFragment().selectedPosition = position;
                                    notifyDataSetChanged();

                                    if (editActivity != null) {
                                        editActivity.applyPuzzleLayout(position, getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Festival_Frame_" + (position + 1));
                                    }
                                } else {
                                    showDownloadDialog(ClipboardFrameFragment.this, getActivity(), festivalFrameIds[position], festivalUrls[position], position, downloadNames[position], getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Festival_Frame_" + (position + 1));
                                }
                            } catch (Exception e) {
                                ToastUtils.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (tabMode == 3) {
                        if (position == 0) {
                            try {
                                AppVariant.scrollToPosition(recyclerView, position);
                                outerFragment().selectedPosition = position;
                                notifyDataSetChanged();

                                if (editActivity != null) {
                                    // Flower frames go through applyFlowerLayout. Position 0 is
                                    // reached without the subscription check below.
                                    editActivity.applyFlowerLayout(position, getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Flower_Frame_" + (position + 1));
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            try {
                                // On the variant AppVariant.isPrimeVariant reports, positions
                                // above 0 require is_remove_ad or is_prime_month to be true.
                                // Otherwise a show_prime_view broadcast, limited to this app's
                                // package, is sent and the tap ends there, with no folder check or
                                // download. Other variants skip this check.
                                if (AppVariant.isPrimeVariant(outerFragment().getActivity().getPackageName())) {
                                    boolean is_remove_ad = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_remove_ad", false);
                                    boolean is_prime_month = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false);
                                    if (!is_remove_ad && !is_prime_month) {
                                        Intent intent = new Intent("show_prime_view");
                                        intent.setPackage(getContext().getPackageName());
                                        getContext().sendBroadcast(intent);
                                        return;
                                    }
                                }

                                ArrayList list = (ArrayList) FileUtils.listFiles(getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Flower_Frame_" + (position + 1));
                                // Reached only when the gate above passed; for example, flower
                                // position 2 checks Flower_Frame_3.
                                if (list.size() > 0) {
                                    AppVariant.scrollToPosition(recyclerView, position);
                                    outerFragment().selectedPosition = position;
                                    notifyDataSetChanged();

                                    if (editActivity != null) {
                                        editActivity.applyFlowerLayout(position, getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Flower_Frame_" + (position + 1));
                                    }
                                } else {
                                    showDownloadDialog(ClipboardFrameFragment.this, getActivity(), flowerFrameIds[position], flowerUrls[position], position, downloadNames[position], getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Flower_Frame_" + (position + 1));
                                }
                            } catch (Exception e) {
                                ToastUtils.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (tabMode == 4) {
                        if (position == 0) {
                            try {
                                AppVariant.scrollToPosition(recyclerView, position);
                                outerFragment().selectedPosition = position;
                                notifyDataSetChanged();

                                if (editActivity != null) {
                                    // Nature frames go through applyCollageLayout2 with a
                                    // Nature_Frame_ folder.
                                    editActivity.applyCollageLayout2(position, getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Nature_Frame_" + (position + 1));
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            try {
                                // Same gate as the flower tab. Nature items above position 0 stop
                                // at the broadcast on the prime variant until one of the two
                                // preference flags is true.
                                if (AppVariant.isPrimeVariant(outerFragment().getActivity().getPackageName())) {
                                    boolean is_remove_ad = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_remove_ad", false);
                                    boolean is_prime_month = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false);
                                    if (!is_remove_ad && !is_prime_month) {
                                        Intent intent = new Intent("show_prime_view");
                                        intent.setPackage(getContext().getPackageName());
                                        getContext().sendBroadcast(intent);
                                        return;
                                    }
                                }

                                ArrayList list = (ArrayList) FileUtils.listFiles(getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Nature_Frame_" + (position + 1));
                                if (list.size() > 0) {
                                    AppVariant.scrollToPosition(recyclerView, position);
                                    outerFragment().selectedPosition = position;
                                    notifyDataSetChanged();

                                    if (editActivity != null) {
                                        editActivity.applyCollageLayout2(position, getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Nature_Frame_" + (position + 1));
                                    }
                                } else {
                                    showDownloadDialog(ClipboardFrameFragment.this, getActivity(), natureFrameIds[position], natureUrls[position], position, downloadNames[position], getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Nature_Frame_" + (position + 1));
                                }
                            } catch (Exception e) {
                                ToastUtils.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            // Only the row whose position equals selectedPosition shows the marker. The else
            // branch clears markers left on recycled cells.
            if (selectedPosition == position) {
                viewHolder.iconSelect.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconSelect.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Every tab shares this count, which is 11 with the current tables.
            return cartoonFrameIds.length;
        }

        /**
         * Lets the anonymous click listener reach the enclosing fragment, whose selectedPosition
         * it writes.
         */
        final ClipboardFrameFragment outerFragment() {
            return ClipboardFrameFragment.this;
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab branch sets tabMode and gives its own label a selected background chosen by app
        // variant: two variants have their own drawable and the rest use the default. It gives the
        // other three labels the plain background, then clears the highlight and rebinds the list
        // against the new table.
        if (view == cartoonTab) {
            tabMode = 1;

            if (AppVariant.isArtCamEditor(getActivity().getPackageName())) {
                this.artText.setBackgroundResource(R.drawable.art_item_tab_select_bg);
            } else if (AppVariant.isPosterMaker(getActivity().getPackageName())) {
                this.artText.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
            } else {
                this.artText.setBackgroundResource(R.drawable.item_tab_select_bg);
            }

            this.festivalText.setBackgroundResource(R.drawable.item_tab_bg);
            this.flowerText.setBackgroundResource(R.drawable.item_tab_bg);
            this.natureText.setBackgroundResource(R.drawable.item_tab_bg);
            // Resetting to -1 leaves nothing highlighted after a tab change. Callers that restore
            // a saved position must therefore assign it after this runs.
            selectedPosition = -1;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (view == this.festivalTab) {
            tabMode = 2;
            this.artText.setBackgroundResource(R.drawable.item_tab_bg);

            if (AppVariant.isArtCamEditor(getActivity().getPackageName())) {
                this.festivalText.setBackgroundResource(R.drawable.art_item_tab_select_bg);
            } else if (AppVariant.isPosterMaker(getActivity().getPackageName())) {
                this.festivalText.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
            } else {
                this.festivalText.setBackgroundResource(R.drawable.item_tab_select_bg);
            }

            this.flowerText.setBackgroundResource(R.drawable.item_tab_bg);
            this.natureText.setBackgroundResource(R.drawable.item_tab_bg);
            selectedPosition = -1;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (view == this.flowerTab) {
            tabMode = 3;
            this.artText.setBackgroundResource(R.drawable.item_tab_bg);
            this.festivalText.setBackgroundResource(R.drawable.item_tab_bg);

            if (AppVariant.isArtCamEditor(getActivity().getPackageName())) {
                this.flowerText.setBackgroundResource(R.drawable.art_item_tab_select_bg);
            } else if (AppVariant.isPosterMaker(getActivity().getPackageName())) {
                this.flowerText.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
            } else {
                this.flowerText.setBackgroundResource(R.drawable.item_tab_select_bg);
            }

            this.natureText.setBackgroundResource(R.drawable.item_tab_bg);
            selectedPosition = -1;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (view == this.natureTab) {
            tabMode = 4;
            this.artText.setBackgroundResource(R.drawable.item_tab_bg);
            this.festivalText.setBackgroundResource(R.drawable.item_tab_bg);
            this.flowerText.setBackgroundResource(R.drawable.item_tab_bg);

            if (AppVariant.isArtCamEditor(getActivity().getPackageName())) {
                this.natureText.setBackgroundResource(R.drawable.art_item_tab_select_bg);
            } else if (AppVariant.isPosterMaker(getActivity().getPackageName())) {
                this.natureText.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
            } else {
                this.natureText.setBackgroundResource(R.drawable.item_tab_select_bg);
            }

            selectedPosition = -1;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The method is static, so the fragment is passed in and handed to the download callback and
     * the cancel listener. With a network connection, it builds a dialog showing the frame's
     * thumbnail and a progress bar, and starts a GET on the resolved URL tagged with tag. Without
     * a connection, it only shows the no-network toast.
     */
    public static void showDownloadDialog(ClipboardFrameFragment fragment, final Context context, final int icon, final String url, final int tag, final String downloadName, final String downloadPath) {
        if (AppConfig.isNetworkAvailable(context)) {
            View downloadView = View.inflate(context, R.layout.dialog_base_download, null);
            ImageView img = (ImageView) downloadView.findViewById(R.id.logo);
            ImageView close = (ImageView) downloadView.findViewById(R.id.close);
            MarqueeTextView content = (MarqueeTextView) downloadView.findViewById(R.id.content);
            NumberProgressBar progressBar = (NumberProgressBar) downloadView.findViewById(R.id.number_bar);

            img.setImageResource(icon);
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(downloadView);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Looks up the platform title divider by name and makes it transparent when found. The
            // null check covers builds where no such view is present.
            int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(divierId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }

            ((GetRequest) new GetRequest<>(FilterShop.resolveUrl(url)).tag(tag))
                    .execute(new ClipboardDownloadCallback(fragment, StringUtils.concat(new StringBuilder().append(context.getExternalFilesDir(null).getAbsolutePath()), File.separator, "PhotoEditor"), downloadName, downloadPath, tag, dialog, content, progressBar));
            // The close button's listener receives the same tag and downloadName as the request
            // above. The request's callback also receives the PhotoEditor base dir, the target
            // folder, the dialog and the progress views.
            close.setOnClickListener(new ClipboardCancelClickListener(fragment, tag, context, downloadName, dialog));


            // Window attributes are read after show(). The width is 305dp rounded to pixels,
            // height -2 is WRAP_CONTENT, and gravity 16 is Gravity.CENTER_VERTICAL. Any exception
            // while showing or sizing is swallowed.
            try {
                dialog.show();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = Math.round(DensityUtils.dpToPx(305F));
                lp.height = -2;
                lp.gravity = 16;
                // Back presses and outside touches cannot dismiss the dialog, so the close button
                // is the dismiss control set up here.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(lp);
            } catch (Exception e) {

            }
        } else {
            // With no network, nothing is requested and only a short toast is shown; any exception
            // from it is ignored.
            try {
                int toastFlag = ToastUtils.duration;
                ToastUtils.makeText(context, context.getResources().getText(R.string.no_network_tip), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Persists tabMode and selectedPosition for the next onActivityCreated or applyFrameLayout,
     * then leaves the panel. The writes must come before restoreEditorLayout, which resets
     * selectedPosition to 0; in the reverse order the saved position would always be 0.
     */
    public void saveSelectionState() {
        PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit().putInt("select_item_mode", tabMode).apply();
        PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit().putInt("select_item_position", selectedPosition).apply();

        restoreEditorLayout();
    }

    /** Leaves the frame panel; the frame shown stays. */
    public void backToMain() {
        restoreEditorLayout();
    }

    /**
     * Returns the editor to its main state. It re-shows each sticker layer that holds content,
     * sets mode 0, moves the pager to page 0, hides the option panel and top bar, clears the title
     * and shrinks the pager to 70dp. editActivity must be set, since only the sticker part is
     * inside the try.
     */
    public void restoreEditorLayout() {
        try {
            if (editActivity.stickerView != null && editActivity.stickerView.getStickerCount() > 0) {
                editActivity.stickerView.setVisibility(View.VISIBLE);
            }

            if (editActivity.textStickerView != null && editActivity.textStickerView.getChildCount() > 0) {
                editActivity.textStickerView.setVisibility(View.VISIBLE);
            }

            if (editActivity.tagStickerView != null && editActivity.tagStickerView.getChildCount() > 0) {
                editActivity.tagStickerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        this.editActivity.mode = 0;

        this.editActivity.viewPager.setCurrentItem(0);
        this.editActivity.optionPanel.setVisibility(View.GONE);
        this.editActivity.titleLabel.setText("");
        this.editActivity.topBar.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.editActivity.viewPager.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtils.dpToPx(70F);
        this.editActivity.viewPager.setLayoutParams(layoutParams);

        // Moves the highlight to position 0 without persisting it. The stored selection changes
        // only through saveSelectionState.
        if (adapter != null) {
            selectedPosition = 0;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Enters the frame panel. It hides each non-empty sticker layer, sets editor mode 16, shows
     * the top bar, hides the menu bar, grows the pager to 100dp and hides puzzleView until the
     * delayed restore below.
     */
    public void applyFrameLayout() {
        try {
            if (editActivity.stickerView != null && editActivity.stickerView.getStickerCount() > 0) {
                editActivity.stickerView.setVisibility(View.GONE);
            }

            if (editActivity.textStickerView != null && editActivity.textStickerView.getChildCount() > 0) {
                editActivity.textStickerView.setVisibility(View.GONE);
            }

            if (editActivity.tagStickerView != null && editActivity.tagStickerView.getChildCount() > 0) {
                editActivity.tagStickerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // restoreEditorLayout sets this back to 0 when the panel is left.
        this.editActivity.mode = 16;

        this.editActivity.topBar.setVisibility(View.VISIBLE);
        this.editActivity.menuBar.setVisibility(View.GONE);


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.editActivity.viewPager.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtils.dpToPx(100F);
        this.editActivity.viewPager.setLayoutParams(layoutParams);

        if (adapter != null) {
            selectedPosition = 0;
            adapter.notifyDataSetChanged();
        }

        if (this.editActivity.puzzleView != null) {
            this.editActivity.puzzleView.setVisibility(View.GONE);
        }

        // After 500 ms, the saved tab and item are replayed, puzzleView is shown again and
        // applySelectedFrame runs. The getActivity check stops this work if the fragment was
        // detached during the delay.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                int select = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("select_item_position", 0);
                int mode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("select_item_mode", 1);
                // Same order as in onActivityCreated: the tab click resets selectedPosition to -1,
                // so the saved position is assigned afterwards. For example, saved mode 4 with
                // position 7 selects the nature tab and highlights item 7.
                if (mode == 1) {
                    cartoonTab.performClick();
                } else if (mode == 2) {
                    festivalTab.performClick();
                } else if (mode == 3) {
                    flowerTab.performClick();
                } else if (mode == 4) {
                    natureTab.performClick();
                }
                selectedPosition = select;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // puzzleView is re-shown only after the tab replay. Its clip rect is taken from
                // the main image's current bitmap rect, and invalidate redraws it with that rect
                // before the selected frame is applied.
                if (editActivity.puzzleView != null) {
                    editActivity.puzzleView.setVisibility(View.VISIBLE);
                    editActivity.puzzleView.setClipRectF(editActivity.mainImage.getBitmapRect());
                    editActivity.puzzleView.invalidate();
                }

                editActivity.applySelectedFrame();
            }
        }, 500);
    }
}
