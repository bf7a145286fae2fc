package com.image.singleselector;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.image.singleselector.adapter.CardAdapter;
import com.image.singleselector.view.SpeedRecyclerView;
import com.s.camera.v2.R;
import design.slider.adapter.pager.CardScaleHelper;
import app.common.util.AppVariant;
import display.base.binding.helper.TintHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Gallery of saved images shown as scaled cards; imagePaths is kept newest first, so index 0 is
 * always the most recently added image.
 */
public class ShowProductionImageActivity extends AppCompatActivity {
    public String currentPath;
    public int currentIndex = 0;
    public boolean detailShown;
    public String imagePath;
    public ImageView editIcon;
    public ImageView editIcon2;
    public FrameLayout adFrame2;
    public LinearLayout burstButton;
    public String brandKey;
    public ArrayList<String> imagePaths = new ArrayList<>();
    public SpeedRecyclerView recyclerView;
    public CardScaleHelper scrollHelper = null;
    public CardAdapter cardAdapter;
    public File imageFile;
    public String filePath;
    public String createdDate;

    /**
     * Puts a saved image at the front of the gallery and centres it. A null path returns at once
     * and sends no broadcast. If neither the path nor its .png form exists, the list is left
     * unchanged, but the reload broadcast still goes out.
     */
    public void setImagePath(String path) {
        imagePath = path;
        if (imagePath == null)
            return;
        imageFile = new File(imagePath);

        if (imageFile.exists()) {
            //refresh adapter
            imagePaths.add(0, imagePath);
            // The adapter is given the whole list again and the adapter is re-set, so every card
            // is rebuilt with the new image at position 0.
            cardAdapter.setImagePaths(imagePaths);
            cardAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(cardAdapter);
            // The list stays invisible while the adapter is replaced, so the jump back to the
            // first card is not seen. It becomes visible again only when the posted runnable runs.
            recyclerView.setAlpha(0f);
            // The delay lets the RecyclerView lay out the new data before the scroll helper is
            // attached again.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Position 0 matches the image inserted at the front of the list.
                    scrollHelper.currentItemPos = 0;
                    scrollHelper.attachToRecyclerView(recyclerView);
                    recyclerView.setAlpha(1f);
                }
            }, 100);
        } else {
            // Fallback for an image stored as PNG. String.replace swaps every ".jpg" in the path,
            // not only the extension. imageFile keeps the PNG file even when it does not exist.
            imagePath = imagePath.replace(".jpg", ".png");
            imageFile = new File(imagePath);
            if (imageFile.exists()) {
                //refresh adapter
                imagePaths.add(0, imagePath);
                cardAdapter.setImagePaths(imagePaths);
                cardAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(cardAdapter);

                recyclerView.setAlpha(0f);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollHelper.currentItemPos = 0;
                        scrollHelper.attachToRecyclerView(recyclerView);
                        recyclerView.setAlpha(1f);
                    }
                }, 100);
            }
        }
        // The intent is limited to this app's own package, so only its receivers get the reload
        // signal.
        sendBroadcast(new Intent("reload_image_from_sdcard").setPackage(getPackageName()));
    }

    /**
     * Sets the edit icon, its tint and the burst button for the centred card. Nothing happens
     * until scrollHelper exists.
     */
    public void refreshOverlays() {
        if (scrollHelper != null) {
            int centerPos = scrollHelper.currentItemPos;
            // While the detail view is open, the opened image wins over whatever card the scroller
            // reports.
            if (detailShown && centerPos != currentIndex) {
                centerPos = currentIndex; // keep the opened image selected
            }
            // Covers an empty list and a stale index from either source; the overlays then keep
            // their previous state.
            if (centerPos < 0 || centerPos >= imagePaths.size()) return;

            currentPath = imagePaths.get(centerPos);

            if (!AppVariant.isSpecialPath(currentPath)) {
                if (AppVariant.isS10(getPackageName())) {
                    editIcon2.setImageResource(R.drawable.s10_edit_icon);
                    TintHelper.setTintColor(this, R.color.s10_accent_color, editIcon2);
                    adFrame2.setBackgroundResource(0);
                } else {
                    editIcon2.setImageResource(R.drawable.edit_icon);
                    adFrame2.setBackgroundResource(0);
                    if (AppVariant.isCoolMi(getPackageName()))
                        TintHelper.setTintColor(this, R.color.cool_mi_accent_color, editIcon2);
                    else if (AppVariant.isCoolS20(getPackageName()))
                        TintHelper.setTintColor(this, R.color.cool_s20_accent_color, editIcon2);
                    else if (AppVariant.isOs13(getPackageName()))
                        TintHelper.setTintColor(this, R.color.os13_accent_color, editIcon2);
                    else if (AppVariant.isHw(getPackageName()))
                        TintHelper.setTintColor(this, R.color.hw_accent_color, editIcon2);
                    else if (AppVariant.isS10(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s10_accent_color, editIcon2);
                    else if (AppVariant.isS20(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s20_accent_color, editIcon2);
                    else if (AppVariant.isSCamera2(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s2_accent_color, editIcon2);
                    else if (AppVariant.isMixCamera(getPackageName()))
                        TintHelper.setTintColor(this, R.color.mix_accent_color, editIcon2);
                    else if (AppVariant.isOs14(getPackageName()))
                        TintHelper.setTintColor(this, R.color.os14_accent_color, editIcon2);
                }
            } else {
                if (AppVariant.isS10(getPackageName())) {
                    editIcon2.setImageResource(R.drawable.s10_edit_icon);
                    TintHelper.setTintColor(this, R.color.s10_accent_color, editIcon2);
                    adFrame2.setBackgroundResource(0);
                } else {
                    editIcon2.setImageResource(R.drawable.edit_icon);
                    adFrame2.setBackgroundResource(0);
                    if (AppVariant.isCoolMi(getPackageName()))
                        TintHelper.setTintColor(this, R.color.cool_mi_accent_color, editIcon2);
                    else if (AppVariant.isCoolS20(getPackageName()))
                        TintHelper.setTintColor(this, R.color.cool_s20_accent_color, editIcon2);
                    else if (AppVariant.isOs13(getPackageName()))
                        TintHelper.setTintColor(this, R.color.os13_accent_color, editIcon2);
                    else if (AppVariant.isHw(getPackageName()))
                        TintHelper.setTintColor(this, R.color.hw_accent_color, editIcon2);
                    else if (AppVariant.isS10(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s10_accent_color, editIcon2);
                    else if (AppVariant.isS20(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s20_accent_color, editIcon2);
                    else if (AppVariant.isSCamera2(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s2_accent_color, editIcon2);
                    else if (AppVariant.isMixCamera(getPackageName()))
                        TintHelper.setTintColor(this, R.color.mix_accent_color, editIcon2);
                    else if (AppVariant.isOs14(getPackageName()))
                        TintHelper.setTintColor(this, R.color.os14_accent_color, editIcon2);
                }
            }

            // Only the first matching variant is checked. The test is a substring match on the
            // whole path. If no variant matches, the burst button keeps its current visibility.
            if (AppVariant.isOs14(getPackageName())) {
                if (currentPath.contains("burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isSCamera2(getPackageName())) {
                if (currentPath.contains("s2_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isMixCamera(getPackageName())) {
                if (currentPath.contains("mix_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isS10(getPackageName())) {
                if (currentPath.contains("ones10_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isS20(getPackageName())) {
                if (currentPath.contains("ones20_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isHw(getPackageName())) {
                if (currentPath.contains("onehw_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isOs13(getPackageName())) {
                if (currentPath.contains("os13_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isCoolS20(getPackageName())) {
                if (currentPath.contains("s20_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isCoolMi(getPackageName())) {
                if (currentPath.contains("coolmi_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Grows the edit icon to 1.5x and back on both axes together, within 500 ms in total. This
     * acts on editIcon, not editIcon2.
     */
    public void playPulseAnimation() {
        AnimatorSet pulse = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(editIcon, "scaleX", 1f, 1.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(editIcon, "scaleY", 1f, 1.5f, 1f);

        pulse.play(scaleX).with(scaleY);
        pulse.setDuration(500);
        pulse.start();
    }


}
