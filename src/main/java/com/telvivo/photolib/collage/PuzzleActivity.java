/*
 * Ties three CollageCanvas views to one set of loaded photos. onCreate decodes the picked files,
 * builds templates and a slanted path layout for the count, hands the same pieceBitmaps list to
 * all three views and starts with the template view. Only currentView is visible; save and
 * getSelectedIndex act on it, while template changes and updatePieceBitmap reach the views
 * directly. The border and filter fragments live in a two-page ViewPager switched by the tab
 * buttons. Every list and view field is filled in onCreate, before any listener can run.
 */
package com.telvivo.photolib.collage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.common.ShareActivity;
import com.s.camera.v2.R;
import com.telvivo.photolib.FreePath.FreePathView;
import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.telvivo.photolib.FreePuzzle.FreePuzzleView;
import com.telvivo.photolib.collage.fragment.BaseEditFragment;
import com.telvivo.photolib.collage.fragment.BorderFragment;
import com.telvivo.photolib.collage.fragment.FilterListFragment;
import com.telvivo.photolib.puzzle.CollageCanvas;
import com.telvivo.photolib.puzzle.PuzzleView;

import app.collage.puzzle.layout.PuzzleTemplate;
import app.common.util.AppVariant;
import collage.puzzle.PuzzleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The collage screen. It takes the picked photos (extras picture_data, picture_size), lays them
 * out in a template for their count, and lets the user swap templates (or switch to the free and
 * path collages), select a piece, change border, corner and shadow (border tab) and filter one
 * piece or all (filter tab). Save checks the filter tab's licence gate, then writes the collage
 * at its on-screen size to DCIM and opens the share screen. Result code 17 with action
 * reselect_image_Action asks the home screen to pick the photos again.
 */
public class PuzzleActivity extends AppCompatActivity {
    public static final int RESULT_RESELECT = 17;
    /** Longest side of a loaded photo. */
    public static final int MAX_SIDE = 1280;

    public PuzzleView puzzleView;
    public FreePuzzleView freePuzzleView;
    public FreePathView freePathView;
    /** The collage view shown: template, free or path. */
    public CollageCanvas currentView;
    public View optionsView;
    public LinearLayout bottomBar;
    public LinearLayout bottomMenu;
    public FrameLayout menuContainer;
    public View confirmButton;
    public ViewPager viewPager;
    public LinearLayout filterBottomLayout;
    public FrameLayout filterTouchLayout;
    public TextView filterProgressText;
    public SeekBar filterSeekBar;
    public int editMode;
    public int borderProgress = 8;
    public int shadowProgress;

    public ArrayList<String> picturePaths;
    public int pictureSize;
    /** The loaded photos; the filter tab starts every filter from these. */
    public ArrayList<Bitmap> originalBitmaps = new ArrayList<>();
    /** What each piece shows now. */
    public ArrayList<Bitmap> pieceBitmaps = new ArrayList<>();
    /**
     * Mutable copies of the loaded photos, made once in onCreate, one per originalBitmaps entry.
     */
    public ArrayList<Bitmap> filterSourceBitmaps = new ArrayList<>();
    /**
     * The first loaded photo.
     */
    public Bitmap sourceBitmap;
    public List<PuzzleTemplate> templates = new ArrayList<>();
    public int templateIndex;
    public BorderFragment borderFragment;
    public FilterListFragment filterFragment;
    /** Path of the last saved collage. */
    public String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        picturePaths = getIntent().getStringArrayListExtra("picture_data");
        // Without the size extra the path count is used; a null list gives 0, and the activity
        // ends just below.
        pictureSize = getIntent().getIntExtra("picture_size", picturePaths == null ? 0 : picturePaths.size());
        if (picturePaths == null || picturePaths.isEmpty()) {
            // finish does not stop onCreate, so the return is needed: the code below expects a
            // non-empty list.
            finish();
            return;
        }
        puzzleView = findViewById(R.id.puzzle_view);
        freePuzzleView = findViewById(R.id.free_puzzle_view);
        freePathView = findViewById(R.id.free_path_view);
        optionsView = findViewById(R.id.puzzle_options);
        bottomBar = findViewById(R.id.puzzle_bottom_bar);
        bottomMenu = findViewById(R.id.puzzle_bottom_menu);
        menuContainer = findViewById(R.id.puzzle_menu_container);
        confirmButton = findViewById(R.id.puzzle_save);
        viewPager = findViewById(R.id.puzzle_view_pager);
        filterBottomLayout = findViewById(R.id.puzzle_filter_bottom);
        filterTouchLayout = findViewById(R.id.puzzle_filter_touch);
        filterProgressText = findViewById(R.id.puzzle_filter_progress);
        filterSeekBar = findViewById(R.id.puzzle_filter_seekbar);

        for (String path : picturePaths) {
            Bitmap bitmap = loadBitmap(path);
            // A file that fails to decode is skipped, so originalBitmaps may be shorter than
            // picturePaths, and its indices need not match the paths given to the filter tab.
            if (bitmap != null) {
                originalBitmaps.add(bitmap);
            }
        }
        // If every file fails there is nothing to lay out, so the screen closes.
        if (originalBitmaps.isEmpty()) {
            finish();
            return;
        }
        sourceBitmap = originalBitmaps.get(0);
        // The piece list starts with the same Bitmap objects as originalBitmaps; the filter copies
        // are separate, mutable bitmaps.
        pieceBitmaps.addAll(originalBitmaps);
        for (Bitmap bitmap : originalBitmaps) {
            filterSourceBitmaps.add(bitmap.copy(bitmap.getConfig(), true));
        }
        // Templates and the path layout are built for at most nine pieces, while every loaded
        // bitmap is still handed to the views. With twelve photos, the layouts have nine areas.
        int count = Math.min(originalBitmaps.size(), 9);
        templates = PuzzleUtils.createTemplates(count);
        puzzleView.setTemplate(templates.get(0));
        // Vertical strips, each divider leaning by 0.08 of the width.
        freePathView.setLayoutModel(CollageLayoutModel.slanted(count, false, 0.08f));
        for (CollageCanvas view : new CollageCanvas[]{puzzleView, freePuzzleView, freePathView}) {
            view.setPieces(pieceBitmaps);
        }
        currentView = puzzleView;

        borderFragment = new BorderFragment();
        filterFragment = new FilterListFragment();
        filterFragment.selectedPaths = picturePaths;
        final BaseEditFragment[] pages = {borderFragment, filterFragment};
        // The pager returns the two fragment objects made above instead of creating new ones, so
        // the fields point to the fragments the pager is given.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });

        findViewById(R.id.puzzle_back).setOnClickListener(v -> finish());
        findViewById(R.id.puzzle_reselect).setOnClickListener(v -> {
            setResult(RESULT_RESELECT, new Intent("reselect_image_Action"));
            finish();
        });
        // Cycles through the templates: with five of them, index 4 goes back to 0.
        findViewById(R.id.puzzle_next_template).setOnClickListener(v -> selectTemplate((templateIndex + 1) % templates.size()));
        findViewById(R.id.puzzle_tab_border).setOnClickListener(v -> viewPager.setCurrentItem(0));
        findViewById(R.id.puzzle_tab_filter).setOnClickListener(v -> viewPager.setCurrentItem(1));
        findViewById(R.id.puzzle_type_template).setOnClickListener(v -> showCollage(puzzleView));
        findViewById(R.id.puzzle_type_free).setOnClickListener(v -> showCollage(freePuzzleView));
        findViewById(R.id.puzzle_type_path).setOnClickListener(v -> showCollage(freePathView));
        confirmButton.setOnClickListener(v -> save());
    }

    /** Decodes the photo at most MAX_SIDE on its longer side. */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For a file that cannot be read, BitmapFactory leaves the sizes at −1, so the loop is
        // skipped and the second decode returns null.
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample size doubles until the longer side fits. Example: 5000 pixels tries 1, 2,
        // then 4, since 5000 / 4 = 1250, which is at most 1280.
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public void selectTemplate(int index) {
        templateIndex = index;
        // Only the template view changes; the free and path views keep their layouts.
        puzzleView.setTemplate(templates.get(index));
    }

    public void showCollage(CollageCanvas view) {
        currentView = view;
        // Exactly one of the three views is visible, and currentView names it for save and
        // getSelectedIndex.
        puzzleView.setVisibility(view == puzzleView ? View.VISIBLE : View.GONE);
        freePuzzleView.setVisibility(view == freePuzzleView ? View.VISIBLE : View.GONE);
        freePathView.setVisibility(view == freePathView ? View.VISIBLE : View.GONE);
    }

    /** The selected piece of the collage shown, or -1 when none is. */
    public int getSelectedIndex() {
        return currentView.selectedIndex;
    }

    /** Shows the bitmap in piece index of every collage view. */
    public void updatePieceBitmap(int index, Bitmap bitmap) {
        // Indices outside the piece list are ignored. pieceBitmaps itself is left as it is; only
        // the three views get the new bitmap.
        if (index < 0 || index >= pieceBitmaps.size()) {
            return;
        }
        puzzleView.replacePiece(index, bitmap);
        freePuzzleView.replacePiece(index, bitmap);
        freePathView.replacePiece(index, bitmap);
    }

    /**
     * Writes the collage shown to filesDir/collage.jpg, copies it to DCIM/Camera and opens the
     * share screen. A filter that needs an unlock stops here: the filter tab shows the unlock.
     */
    public void save() {
        // The gate is asked only while the filter fragment is attached. A true result means it has
        // taken over, and nothing is saved.
        if (filterFragment.isAdded() && filterFragment.handleAdUnlock()) {
            return;
        }
        Bitmap collage = currentView.createBitmap();
        File file = new File(getFilesDir(), "collage.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95, written over the same collage.jpg on every save.
            collage.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            // A write failure ends the save quietly: nothing is copied and the share screen does
            // not open.
            return;
        }
        // The gallery name carries the date and time to the second; Locale.US keeps the digits in
        // ASCII.
        String name = "Collage_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        AppVariant.copyToMediaStore(this, file.getAbsolutePath(), name, "Camera");
        // savedPath is the private copy, and that is what the share screen receives.
        savedPath = file.getAbsolutePath();
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("enter_from_camera", false);
        intent.putExtra("extra_output", savedPath);
        startActivity(intent);
    }
}
