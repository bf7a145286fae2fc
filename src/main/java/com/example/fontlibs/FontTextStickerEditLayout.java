/*
 * Builds a panel for editing the text of a FontTextSticker. It inflates one of two layouts, wires
 * the font, bubble and art grids and three seek bars, and sends each edit to the sticker held in
 * currentSticker. Font entries come from a cached JSON file or, when that file is absent, from an
 * HTTP request. Both paths fill three parallel lists and ask messageHandler to rebuild the font
 * grid. showTextEditor opens the panel and binds a sticker, and bindSticker rebinds while the
 * panel is open; both sync the toggles and grid selections 150 ms later. Confirm and hideEditPanel
 * collapse the panel, and setActivity must run before handlers that read activity.
 */
package com.example.fontlibs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.s.camera.v2.R;

import shared.StringUtils;
import app.image.library.util.BitmapUtils;
import app.base.util.ConfigStorage;
import app.image.library.util.DensityUtils;
import app.base.util.KeyboardUtils;
import shared.net.config.PackageUtils;
import shared.net.data.FontInfo;
import shared.net.data.HttpUtils;
import shared.net.data.JsonParser;
import shared.net.data.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The class is both the click listener for the buttons registered in initViews and the
 * FontSelectListener handed to FontListAdapter in setupFontList. Most behaviour reaches the
 * sticker through currentSticker, so nearly every handler depends on showTextEditor or bindSticker
 * having run first.
 */
public class FontTextStickerEditLayout extends LinearLayout implements View.OnClickListener, FontListAdapter.FontSelectListener {
    public static final int INDEX_ZERO = 0;
    public RecyclerView artList;
    public FontTextArtItemAdapter artAdapter;
    public TextView artTab;
    public LinearLayout artListLayout;
    public TextView bubbleTab;
    public LinearLayout bubbleListLayout;
    public RecyclerView bubbleList;
    public FontTextBubbleItemAdapter bubbleAdapter;
    public SeekBar charSpacingSeekBar;
    public SeekBar lineSpacingSeekBar;
    public LinearLayout sizeLayout;
    public SeekBar sizeSeekBar;
    public TextView keyboardTab;
    public RecyclerView fontList;
    public FontListAdapter fontAdapter;
    public LinearLayout fontListLayout;
    public TextView colorTab;
    public FontTextColorFunctionLayout colorLayout;
    public TextView fontTab;
    public ImageView alignLeft;
    public ImageView alignCenter;
    public ImageView alignRight;
    public FrameLayout boldItem;
    public FrameLayout italicItem;
    public FrameLayout underlineItem;
    public EditText editText;
    public ImageView confirmButton;
    /**
     * Null until setActivity is called. selectTab, onClick, the tab listeners, the delayed sync
     * runnables and the keyboard helpers all dereference it, so setActivity has to precede any
     * user interaction with the panel.
     */
    public Activity activity;
    /**
     * Receives the edited text from textWatcher on every change. If it is null, textWatcher skips
     * sending, so text typed before setOnTextSendListener is not reported.
     */
    public TextSendListener textSendListener;
    /**
     * Snapshot of the sticker's text taken when a sticker is bound. textWatcher reads it to choose
     * its branch.
     */
    public String originalText;
    public Context context;
    public TextView sizeTab;
    public FrameLayout strikeItem;
    /**
     * The sticker every control edits. showTextEditor and bindSticker set it. The seek bar
     * listeners, art click, applyFont and the onClick styling branches check it for null first.
     * The bubble click handler and the delayed sync runnables use it directly, so they assume a
     * sticker is already bound.
     */
    public FontTextSticker currentSticker;
    public View rootView;
    /**
     * fontNames, fontPreviews and fontFiles are parallel lists: index i in each describes the same
     * font entry, because both loaders add the file, name and preview of one FontInfo together.
     * They start empty, and the cache branch of loadFontList depends on that because it appends
     * without clearing.
     */
    public List<String> fontNames = new ArrayList<>();
    public List<String> fontPreviews = new ArrayList<>();
    public List<String> fontFiles = new ArrayList<>();
    /**
     * Request address handed to loadFontList by the constructor. It is fetched only when the
     * cached JSON file does not exist.
     */
    public String fontConfigUrl = "https://cdn.example/posterMake/new_fonts/fonts_cfg.txt";
    /**
     * These four values are scratch state shared by the setBubbleRange methods and the bubble
     * click handler. A range method writes them and applyBubble reads them straight after. For an
     * index that no range method handles, they keep whatever the previous bubble left in them.
     */
    public int bubblePaddingLeft = 0;
    public int bubblePaddingTop = 0;
    public int bubblePaddingRight = 0;
    public int bubblePaddingBottom = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, normally
     * the main thread. Posting here moves the font grid rebuild onto that thread even when
     * loadFontList finishes on an HTTP callback thread.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Message code 1 is the only one handled. Both loadFontList paths send it after
            // filling the font lists, and it re-runs setupFontList. Any other code is ignored.
            if (msg.what == 1) {
                FontTextStickerEditLayout.this.setupFontList();
            }
        }
    };

    /**
     * Construction runs a fixed sequence: inflate and wire the views, build the font grid, start
     * loading the font list, size the panel, and attach rootView as the only child with a computed
     * height.
     */
    public FontTextStickerEditLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        // Any exception in this sequence is swallowed. A failure part way through leaves the view
        // only partly built, for example without rootView attached, and later calls that touch
        // missing fields will fail.
        try {
            this.context = paramContext;
            // initViews must run first because it assigns fontList, and setupFontList dereferences
            // it. setupFontList runs before loadFontList so the grid exists, with an empty
            // adapter, before any data arrives. The later rebuild message fills it.
            initViews();
            setupFontList();
            loadFontList(this.fontConfigUrl);
            int halfScreenWidth = BitmapUtils.getScreenWidth() / 2;
            DensityUtils.dpToPx(50.0F);
            // Real height divided by real width, computed in float so integer division does not
            // drop the fraction. A 1080 by 2340 screen gives about 2.17, and a 1080 by 1920 screen
            // gives about 1.78.
            float heightProp = 1.0f * BitmapUtils.getRealHeight() / BitmapUtils.getRealWidth();
            int paramet;
            // Taller screens get the smaller extra margin. With a screen width of 1080 and
            // dpToPx(30) returning 90, the first branch gives 540 + 90 = 630. If dpToPx(50)
            // returns 150, the second gives 540 + 150 = 690.
            if (heightProp > 1.9f) {
                paramet = BitmapUtils.getScreenWidth() / 2 + DensityUtils.dpToPx(30.0F);
            } else {
                paramet = DensityUtils.dpToPx(50.0F) + BitmapUtils.getScreenWidth() / 2;
            }
            // Width -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the panel fills the parent's
            // width and takes the height computed above.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, paramet);
            addView(this.rootView, layoutParams);
            // Returning true consumes every touch that reaches this layout and is not taken by a
            // child. Taps on empty panel space therefore do not fall through to views underneath.
            setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View param1View, MotionEvent param1MotionEvent) {
                    return true;
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Writes a string to path/fileName, creating the directory chain and the file if they are
     * missing. It throws IOException when any step fails. The only caller in this class is the
     * network branch of loadFontList, which stores the fetched font JSON in the cache directory.
     */
    public static void writeFile(String data, String path, String fileName) throws IOException {
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        // Joins with a literal "/". loadFontList builds its read path with File.separator, which
        // is also "/" on Android, so both name the same cache file.
        file = new File(StringUtils.concat(path, "/", fileName));
        if (!file.exists())
            file.createNewFile();
        // String.getBytes without an argument uses the platform default charset, which is UTF-8 on
        // Android. ConfigStorage.readFile later reads this file back.
        byte[] dataByte = data.getBytes();
        // A FileOutputStream opened without the append flag truncates the file, so each successful
        // write replaces the previous cached JSON.
        FileOutputStream out = new FileOutputStream(file);
        out.write(dataByte);
        out.flush();
        out.close();
    }

    // Each bubble owns four consecutive padding entries (left, top, right, bottom).
    private void setBubbleRange1(int paramInt) {
        // Bubble n reads bubblePaddings[4*(n-1)] through [4*(n-1)+3]. For example, n = 3 gives
        // entries 8, 9, 10 and 11. This method covers n from 1 to 25, which is entries 0 to 99.
        // Any other n changes nothing.
        int[] paddings = FontTextBubbleItemAdapter.bubblePaddings;
        if (paramInt == 1) {
            this.bubblePaddingLeft = paddings[0];
            this.bubblePaddingTop = paddings[1];
            this.bubblePaddingRight = paddings[2];
            this.bubblePaddingBottom = paddings[3];
        } else if (paramInt == 2) {
            this.bubblePaddingLeft = paddings[4];
            this.bubblePaddingTop = paddings[5];
            this.bubblePaddingRight = paddings[6];
            this.bubblePaddingBottom = paddings[7];
        } else if (paramInt == 3) {
            this.bubblePaddingLeft = paddings[8];
            this.bubblePaddingTop = paddings[9];
            this.bubblePaddingRight = paddings[10];
            this.bubblePaddingBottom = paddings[11];
        } else if (paramInt == 4) {
            this.bubblePaddingLeft = paddings[12];
            this.bubblePaddingTop = paddings[13];
            this.bubblePaddingRight = paddings[14];
            this.bubblePaddingBottom = paddings[15];
        } else if (paramInt == 5) {
            this.bubblePaddingLeft = paddings[16];
            this.bubblePaddingTop = paddings[17];
            this.bubblePaddingRight = paddings[18];
            this.bubblePaddingBottom = paddings[19];
        } else if (paramInt == 6) {
            this.bubblePaddingLeft = paddings[20];
            this.bubblePaddingTop = paddings[21];
            this.bubblePaddingRight = paddings[22];
            this.bubblePaddingBottom = paddings[23];
        } else if (paramInt == 7) {
            this.bubblePaddingLeft = paddings[24];
            this.bubblePaddingTop = paddings[25];
            this.bubblePaddingRight = paddings[26];
            this.bubblePaddingBottom = paddings[27];
        } else if (paramInt == 8) {
            this.bubblePaddingLeft = paddings[28];
            this.bubblePaddingTop = paddings[29];
            this.bubblePaddingRight = paddings[30];
            this.bubblePaddingBottom = paddings[31];
        } else if (paramInt == 9) {
            this.bubblePaddingLeft = paddings[32];
            this.bubblePaddingTop = paddings[33];
            this.bubblePaddingRight = paddings[34];
            this.bubblePaddingBottom = paddings[35];
        } else if (paramInt == 10) {
            this.bubblePaddingLeft = paddings[36];
            this.bubblePaddingTop = paddings[37];
            this.bubblePaddingRight = paddings[38];
            this.bubblePaddingBottom = paddings[39];
        } else if (paramInt == 11) {
            this.bubblePaddingLeft = paddings[40];
            this.bubblePaddingTop = paddings[41];
            this.bubblePaddingRight = paddings[42];
            this.bubblePaddingBottom = paddings[43];
        } else if (paramInt == 12) {
            this.bubblePaddingLeft = paddings[44];
            this.bubblePaddingTop = paddings[45];
            this.bubblePaddingRight = paddings[46];
            this.bubblePaddingBottom = paddings[47];
        } else if (paramInt == 13) {
            this.bubblePaddingLeft = paddings[48];
            this.bubblePaddingTop = paddings[49];
            this.bubblePaddingRight = paddings[50];
            this.bubblePaddingBottom = paddings[51];
        } else if (paramInt == 14) {
            this.bubblePaddingLeft = paddings[52];
            this.bubblePaddingTop = paddings[53];
            this.bubblePaddingRight = paddings[54];
            this.bubblePaddingBottom = paddings[55];
        } else if (paramInt == 15) {
            this.bubblePaddingLeft = paddings[56];
            this.bubblePaddingTop = paddings[57];
            this.bubblePaddingRight = paddings[58];
            this.bubblePaddingBottom = paddings[59];
        } else if (paramInt == 16) {
            this.bubblePaddingLeft = paddings[60];
            this.bubblePaddingTop = paddings[61];
            this.bubblePaddingRight = paddings[62];
            this.bubblePaddingBottom = paddings[63];
        } else if (paramInt == 17) {
            this.bubblePaddingLeft = paddings[64];
            this.bubblePaddingTop = paddings[65];
            this.bubblePaddingRight = paddings[66];
            this.bubblePaddingBottom = paddings[67];
        } else if (paramInt == 18) {
            this.bubblePaddingLeft = paddings[68];
            this.bubblePaddingTop = paddings[69];
            this.bubblePaddingRight = paddings[70];
            this.bubblePaddingBottom = paddings[71];
        } else if (paramInt == 19) {
            this.bubblePaddingLeft = paddings[72];
            this.bubblePaddingTop = paddings[73];
            this.bubblePaddingRight = paddings[74];
            this.bubblePaddingBottom = paddings[75];
        } else if (paramInt == 20) {
            this.bubblePaddingLeft = paddings[76];
            this.bubblePaddingTop = paddings[77];
            this.bubblePaddingRight = paddings[78];
            this.bubblePaddingBottom = paddings[79];
        } else if (paramInt == 21) {
            this.bubblePaddingLeft = paddings[80];
            this.bubblePaddingTop = paddings[81];
            this.bubblePaddingRight = paddings[82];
            this.bubblePaddingBottom = paddings[83];
        } else if (paramInt == 22) {
            this.bubblePaddingLeft = paddings[84];
            this.bubblePaddingTop = paddings[85];
            this.bubblePaddingRight = paddings[86];
            this.bubblePaddingBottom = paddings[87];
        } else if (paramInt == 23) {
            this.bubblePaddingLeft = paddings[88];
            this.bubblePaddingTop = paddings[89];
            this.bubblePaddingRight = paddings[90];
            this.bubblePaddingBottom = paddings[91];
        } else if (paramInt == 24) {
            this.bubblePaddingLeft = paddings[92];
            this.bubblePaddingTop = paddings[93];
            this.bubblePaddingRight = paddings[94];
            this.bubblePaddingBottom = paddings[95];
        } else if (paramInt == 25) {
            this.bubblePaddingLeft = paddings[96];
            this.bubblePaddingTop = paddings[97];
            this.bubblePaddingRight = paddings[98];
            this.bubblePaddingBottom = paddings[99];
        }
    }

    /**
     * Same mapping for bubbles 26 to 50, entries 100 to 199. For example, n = 27 reads 104 to 107.
     * The bubble click handler sends only this range here.
     */
    private void setBubbleRange2(int paramInt) {
        int[] paddings = FontTextBubbleItemAdapter.bubblePaddings;
        if (paramInt == 26) {
            this.bubblePaddingLeft = paddings[100];
            this.bubblePaddingTop = paddings[101];
            this.bubblePaddingRight = paddings[102];
            this.bubblePaddingBottom = paddings[103];
        } else if (paramInt == 27) {
            this.bubblePaddingLeft = paddings[104];
            this.bubblePaddingTop = paddings[105];
            this.bubblePaddingRight = paddings[106];
            this.bubblePaddingBottom = paddings[107];
        } else if (paramInt == 28) {
            this.bubblePaddingLeft = paddings[108];
            this.bubblePaddingTop = paddings[109];
            this.bubblePaddingRight = paddings[110];
            this.bubblePaddingBottom = paddings[111];
        } else if (paramInt == 29) {
            this.bubblePaddingLeft = paddings[112];
            this.bubblePaddingTop = paddings[113];
            this.bubblePaddingRight = paddings[114];
            this.bubblePaddingBottom = paddings[115];
        } else if (paramInt == 30) {
            this.bubblePaddingLeft = paddings[116];
            this.bubblePaddingTop = paddings[117];
            this.bubblePaddingRight = paddings[118];
            this.bubblePaddingBottom = paddings[119];
        } else if (paramInt == 31) {
            this.bubblePaddingLeft = paddings[120];
            this.bubblePaddingTop = paddings[121];
            this.bubblePaddingRight = paddings[122];
            this.bubblePaddingBottom = paddings[123];
        } else if (paramInt == 32) {
            this.bubblePaddingLeft = paddings[124];
            this.bubblePaddingTop = paddings[125];
            this.bubblePaddingRight = paddings[126];
            this.bubblePaddingBottom = paddings[127];
        } else if (paramInt == 33) {
            this.bubblePaddingLeft = paddings[128];
            this.bubblePaddingTop = paddings[129];
            this.bubblePaddingRight = paddings[130];
            this.bubblePaddingBottom = paddings[131];
        } else if (paramInt == 34) {
            this.bubblePaddingLeft = paddings[132];
            this.bubblePaddingTop = paddings[133];
            this.bubblePaddingRight = paddings[134];
            this.bubblePaddingBottom = paddings[135];
        } else if (paramInt == 35) {
            this.bubblePaddingLeft = paddings[136];
            this.bubblePaddingTop = paddings[137];
            this.bubblePaddingRight = paddings[138];
            this.bubblePaddingBottom = paddings[139];
        } else if (paramInt == 36) {
            this.bubblePaddingLeft = paddings[140];
            this.bubblePaddingTop = paddings[141];
            this.bubblePaddingRight = paddings[142];
            this.bubblePaddingBottom = paddings[143];
        } else if (paramInt == 37) {
            this.bubblePaddingLeft = paddings[144];
            this.bubblePaddingTop = paddings[145];
            this.bubblePaddingRight = paddings[146];
            this.bubblePaddingBottom = paddings[147];
        } else if (paramInt == 38) {
            this.bubblePaddingLeft = paddings[148];
            this.bubblePaddingTop = paddings[149];
            this.bubblePaddingRight = paddings[150];
            this.bubblePaddingBottom = paddings[151];
        } else if (paramInt == 39) {
            this.bubblePaddingLeft = paddings[152];
            this.bubblePaddingTop = paddings[153];
            this.bubblePaddingRight = paddings[154];
            this.bubblePaddingBottom = paddings[155];
        } else if (paramInt == 40) {
            this.bubblePaddingLeft = paddings[156];
            this.bubblePaddingTop = paddings[157];
            this.bubblePaddingRight = paddings[158];
            this.bubblePaddingBottom = paddings[159];
        } else if (paramInt == 41) {
            this.bubblePaddingLeft = paddings[160];
            this.bubblePaddingTop = paddings[161];
            this.bubblePaddingRight = paddings[162];
            this.bubblePaddingBottom = paddings[163];
        } else if (paramInt == 42) {
            this.bubblePaddingLeft = paddings[164];
            this.bubblePaddingTop = paddings[165];
            this.bubblePaddingRight = paddings[166];
            this.bubblePaddingBottom = paddings[167];
        } else if (paramInt == 43) {
            this.bubblePaddingLeft = paddings[168];
            this.bubblePaddingTop = paddings[169];
            this.bubblePaddingRight = paddings[170];
            this.bubblePaddingBottom = paddings[171];
        } else if (paramInt == 44) {
            this.bubblePaddingLeft = paddings[172];
            this.bubblePaddingTop = paddings[173];
            this.bubblePaddingRight = paddings[174];
            this.bubblePaddingBottom = paddings[175];
        } else if (paramInt == 45) {
            this.bubblePaddingLeft = paddings[176];
            this.bubblePaddingTop = paddings[177];
            this.bubblePaddingRight = paddings[178];
            this.bubblePaddingBottom = paddings[179];
        } else if (paramInt == 46) {
            this.bubblePaddingLeft = paddings[180];
            this.bubblePaddingTop = paddings[181];
            this.bubblePaddingRight = paddings[182];
            this.bubblePaddingBottom = paddings[183];
        } else if (paramInt == 47) {
            this.bubblePaddingLeft = paddings[184];
            this.bubblePaddingTop = paddings[185];
            this.bubblePaddingRight = paddings[186];
            this.bubblePaddingBottom = paddings[187];
        } else if (paramInt == 48) {
            this.bubblePaddingLeft = paddings[188];
            this.bubblePaddingTop = paddings[189];
            this.bubblePaddingRight = paddings[190];
            this.bubblePaddingBottom = paddings[191];
        } else if (paramInt == 49) {
            this.bubblePaddingLeft = paddings[192];
            this.bubblePaddingTop = paddings[193];
            this.bubblePaddingRight = paddings[194];
            this.bubblePaddingBottom = paddings[195];
        } else if (paramInt == 50) {
            this.bubblePaddingLeft = paddings[196];
            this.bubblePaddingTop = paddings[197];
            this.bubblePaddingRight = paddings[198];
            this.bubblePaddingBottom = paddings[199];
        }
    }

    /**
     * Same mapping for bubbles 51 to 75, entries 200 to 299. For example, n = 60 reads 4 * 59 =
     * 236 through 239.
     */
    private void setBubbleRange3(int paramInt) {
        int[] paddings = FontTextBubbleItemAdapter.bubblePaddings;
        if (paramInt == 51) {
            this.bubblePaddingLeft = paddings[200];
            this.bubblePaddingTop = paddings[201];
            this.bubblePaddingRight = paddings[202];
            this.bubblePaddingBottom = paddings[203];
        } else if (paramInt == 52) {
            this.bubblePaddingLeft = paddings[204];
            this.bubblePaddingTop = paddings[205];
            this.bubblePaddingRight = paddings[206];
            this.bubblePaddingBottom = paddings[207];
        } else if (paramInt == 53) {
            this.bubblePaddingLeft = paddings[208];
            this.bubblePaddingTop = paddings[209];
            this.bubblePaddingRight = paddings[210];
            this.bubblePaddingBottom = paddings[211];
        } else if (paramInt == 54) {
            this.bubblePaddingLeft = paddings[212];
            this.bubblePaddingTop = paddings[213];
            this.bubblePaddingRight = paddings[214];
            this.bubblePaddingBottom = paddings[215];
        } else if (paramInt == 55) {
            this.bubblePaddingLeft = paddings[216];
            this.bubblePaddingTop = paddings[217];
            this.bubblePaddingRight = paddings[218];
            this.bubblePaddingBottom = paddings[219];
        } else if (paramInt == 56) {
            this.bubblePaddingLeft = paddings[220];
            this.bubblePaddingTop = paddings[221];
            this.bubblePaddingRight = paddings[222];
            this.bubblePaddingBottom = paddings[223];
        } else if (paramInt == 57) {
            this.bubblePaddingLeft = paddings[224];
            this.bubblePaddingTop = paddings[225];
            this.bubblePaddingRight = paddings[226];
            this.bubblePaddingBottom = paddings[227];
        } else if (paramInt == 58) {
            this.bubblePaddingLeft = paddings[228];
            this.bubblePaddingTop = paddings[229];
            this.bubblePaddingRight = paddings[230];
            this.bubblePaddingBottom = paddings[231];
        } else if (paramInt == 59) {
            this.bubblePaddingLeft = paddings[232];
            this.bubblePaddingTop = paddings[233];
            this.bubblePaddingRight = paddings[234];
            this.bubblePaddingBottom = paddings[235];
        } else if (paramInt == 60) {
            this.bubblePaddingLeft = paddings[236];
            this.bubblePaddingTop = paddings[237];
            this.bubblePaddingRight = paddings[238];
            this.bubblePaddingBottom = paddings[239];
        } else if (paramInt == 61) {
            this.bubblePaddingLeft = paddings[240];
            this.bubblePaddingTop = paddings[241];
            this.bubblePaddingRight = paddings[242];
            this.bubblePaddingBottom = paddings[243];
        } else if (paramInt == 62) {
            this.bubblePaddingLeft = paddings[244];
            this.bubblePaddingTop = paddings[245];
            this.bubblePaddingRight = paddings[246];
            this.bubblePaddingBottom = paddings[247];
        } else if (paramInt == 63) {
            this.bubblePaddingLeft = paddings[248];
            this.bubblePaddingTop = paddings[249];
            this.bubblePaddingRight = paddings[250];
            this.bubblePaddingBottom = paddings[251];
        } else if (paramInt == 64) {
            this.bubblePaddingLeft = paddings[252];
            this.bubblePaddingTop = paddings[253];
            this.bubblePaddingRight = paddings[254];
            this.bubblePaddingBottom = paddings[255];
        } else if (paramInt == 65) {
            this.bubblePaddingLeft = paddings[256];
            this.bubblePaddingTop = paddings[257];
            this.bubblePaddingRight = paddings[258];
            this.bubblePaddingBottom = paddings[259];
        } else if (paramInt == 66) {
            this.bubblePaddingLeft = paddings[260];
            this.bubblePaddingTop = paddings[261];
            this.bubblePaddingRight = paddings[262];
            this.bubblePaddingBottom = paddings[263];
        } else if (paramInt == 67) {
            this.bubblePaddingLeft = paddings[264];
            this.bubblePaddingTop = paddings[265];
            this.bubblePaddingRight = paddings[266];
            this.bubblePaddingBottom = paddings[267];
        } else if (paramInt == 68) {
            this.bubblePaddingLeft = paddings[268];
            this.bubblePaddingTop = paddings[269];
            this.bubblePaddingRight = paddings[270];
            this.bubblePaddingBottom = paddings[271];
        } else if (paramInt == 69) {
            this.bubblePaddingLeft = paddings[272];
            this.bubblePaddingTop = paddings[273];
            this.bubblePaddingRight = paddings[274];
            this.bubblePaddingBottom = paddings[275];
        } else if (paramInt == 70) {
            this.bubblePaddingLeft = paddings[276];
            this.bubblePaddingTop = paddings[277];
            this.bubblePaddingRight = paddings[278];
            this.bubblePaddingBottom = paddings[279];
        } else if (paramInt == 71) {
            this.bubblePaddingLeft = paddings[280];
            this.bubblePaddingTop = paddings[281];
            this.bubblePaddingRight = paddings[282];
            this.bubblePaddingBottom = paddings[283];
        } else if (paramInt == 72) {
            this.bubblePaddingLeft = paddings[284];
            this.bubblePaddingTop = paddings[285];
            this.bubblePaddingRight = paddings[286];
            this.bubblePaddingBottom = paddings[287];
        } else if (paramInt == 73) {
            this.bubblePaddingLeft = paddings[288];
            this.bubblePaddingTop = paddings[289];
            this.bubblePaddingRight = paddings[290];
            this.bubblePaddingBottom = paddings[291];
        } else if (paramInt == 74) {
            this.bubblePaddingLeft = paddings[292];
            this.bubblePaddingTop = paddings[293];
            this.bubblePaddingRight = paddings[294];
            this.bubblePaddingBottom = paddings[295];
        } else if (paramInt == 75) {
            this.bubblePaddingLeft = paddings[296];
            this.bubblePaddingTop = paddings[297];
            this.bubblePaddingRight = paddings[298];
            this.bubblePaddingBottom = paddings[299];
        }
    }

    /**
     * Same mapping for bubbles 76 to 100, entries 300 to 399. For example, n = 100 reads 396
     * through 399.
     */
    private void setBubbleRange4(int paramInt) {
        int[] paddings = FontTextBubbleItemAdapter.bubblePaddings;
        if (paramInt == 76) {
            this.bubblePaddingLeft = paddings[300];
            this.bubblePaddingTop = paddings[301];
            this.bubblePaddingRight = paddings[302];
            this.bubblePaddingBottom = paddings[303];
        } else if (paramInt == 77) {
            this.bubblePaddingLeft = paddings[304];
            this.bubblePaddingTop = paddings[305];
            this.bubblePaddingRight = paddings[306];
            this.bubblePaddingBottom = paddings[307];
        } else if (paramInt == 78) {
            this.bubblePaddingLeft = paddings[308];
            this.bubblePaddingTop = paddings[309];
            this.bubblePaddingRight = paddings[310];
            this.bubblePaddingBottom = paddings[311];
        } else if (paramInt == 79) {
            this.bubblePaddingLeft = paddings[312];
            this.bubblePaddingTop = paddings[313];
            this.bubblePaddingRight = paddings[314];
            this.bubblePaddingBottom = paddings[315];
        } else if (paramInt == 80) {
            this.bubblePaddingLeft = paddings[316];
            this.bubblePaddingTop = paddings[317];
            this.bubblePaddingRight = paddings[318];
            this.bubblePaddingBottom = paddings[319];
        } else if (paramInt == 81) {
            this.bubblePaddingLeft = paddings[320];
            this.bubblePaddingTop = paddings[321];
            this.bubblePaddingRight = paddings[322];
            this.bubblePaddingBottom = paddings[323];
        } else if (paramInt == 82) {
            this.bubblePaddingLeft = paddings[324];
            this.bubblePaddingTop = paddings[325];
            this.bubblePaddingRight = paddings[326];
            this.bubblePaddingBottom = paddings[327];
        } else if (paramInt == 83) {
            this.bubblePaddingLeft = paddings[328];
            this.bubblePaddingTop = paddings[329];
            this.bubblePaddingRight = paddings[330];
            this.bubblePaddingBottom = paddings[331];
        } else if (paramInt == 84) {
            this.bubblePaddingLeft = paddings[332];
            this.bubblePaddingTop = paddings[333];
            this.bubblePaddingRight = paddings[334];
            this.bubblePaddingBottom = paddings[335];
        } else if (paramInt == 85) {
            this.bubblePaddingLeft = paddings[336];
            this.bubblePaddingTop = paddings[337];
            this.bubblePaddingRight = paddings[338];
            this.bubblePaddingBottom = paddings[339];
        } else if (paramInt == 86) {
            this.bubblePaddingLeft = paddings[340];
            this.bubblePaddingTop = paddings[341];
            this.bubblePaddingRight = paddings[342];
            this.bubblePaddingBottom = paddings[343];
        } else if (paramInt == 87) {
            this.bubblePaddingLeft = paddings[344];
            this.bubblePaddingTop = paddings[345];
            this.bubblePaddingRight = paddings[346];
            this.bubblePaddingBottom = paddings[347];
        } else if (paramInt == 88) {
            this.bubblePaddingLeft = paddings[348];
            this.bubblePaddingTop = paddings[349];
            this.bubblePaddingRight = paddings[350];
            this.bubblePaddingBottom = paddings[351];
        } else if (paramInt == 89) {
            this.bubblePaddingLeft = paddings[352];
            this.bubblePaddingTop = paddings[353];
            this.bubblePaddingRight = paddings[354];
            this.bubblePaddingBottom = paddings[355];
        } else if (paramInt == 90) {
            this.bubblePaddingLeft = paddings[356];
            this.bubblePaddingTop = paddings[357];
            this.bubblePaddingRight = paddings[358];
            this.bubblePaddingBottom = paddings[359];
        } else if (paramInt == 91) {
            this.bubblePaddingLeft = paddings[360];
            this.bubblePaddingTop = paddings[361];
            this.bubblePaddingRight = paddings[362];
            this.bubblePaddingBottom = paddings[363];
        } else if (paramInt == 92) {
            this.bubblePaddingLeft = paddings[364];
            this.bubblePaddingTop = paddings[365];
            this.bubblePaddingRight = paddings[366];
            this.bubblePaddingBottom = paddings[367];
        } else if (paramInt == 93) {
            this.bubblePaddingLeft = paddings[368];
            this.bubblePaddingTop = paddings[369];
            this.bubblePaddingRight = paddings[370];
            this.bubblePaddingBottom = paddings[371];
        } else if (paramInt == 94) {
            this.bubblePaddingLeft = paddings[372];
            this.bubblePaddingTop = paddings[373];
            this.bubblePaddingRight = paddings[374];
            this.bubblePaddingBottom = paddings[375];
        } else if (paramInt == 95) {
            this.bubblePaddingLeft = paddings[376];
            this.bubblePaddingTop = paddings[377];
            this.bubblePaddingRight = paddings[378];
            this.bubblePaddingBottom = paddings[379];
        } else if (paramInt == 96) {
            this.bubblePaddingLeft = paddings[380];
            this.bubblePaddingTop = paddings[381];
            this.bubblePaddingRight = paddings[382];
            this.bubblePaddingBottom = paddings[383];
        } else if (paramInt == 97) {
            this.bubblePaddingLeft = paddings[384];
            this.bubblePaddingTop = paddings[385];
            this.bubblePaddingRight = paddings[386];
            this.bubblePaddingBottom = paddings[387];
        } else if (paramInt == 98) {
            this.bubblePaddingLeft = paddings[388];
            this.bubblePaddingTop = paddings[389];
            this.bubblePaddingRight = paddings[390];
            this.bubblePaddingBottom = paddings[391];
        } else if (paramInt == 99) {
            this.bubblePaddingLeft = paddings[392];
            this.bubblePaddingTop = paddings[393];
            this.bubblePaddingRight = paddings[394];
            this.bubblePaddingBottom = paddings[395];
        } else if (paramInt == 100) {
            this.bubblePaddingLeft = paddings[396];
            this.bubblePaddingTop = paddings[397];
            this.bubblePaddingRight = paddings[398];
            this.bubblePaddingBottom = paddings[399];
        }
    }

    /**
     * The click handler sends every index of 101 or more here, but only 101 and 102 have branches,
     * reading entries 400 to 407. For 103 or above, nothing is assigned and the padding fields
     * keep their previous values.
     */
    private void setBubbleRange5(int paramInt) {
        int[] paddings = FontTextBubbleItemAdapter.bubblePaddings;
        if (paramInt == 101) {
            this.bubblePaddingLeft = paddings[400];
            this.bubblePaddingTop = paddings[401];
            this.bubblePaddingRight = paddings[402];
            this.bubblePaddingBottom = paddings[403];
        } else if (paramInt == 102) {
            this.bubblePaddingLeft = paddings[404];
            this.bubblePaddingTop = paddings[405];
            this.bubblePaddingRight = paddings[406];
            this.bubblePaddingBottom = paddings[407];
        }
    }

    /**
     * Collapses the panel without sending the close broadcast that the confirm button sends. It
     * waits 300 ms when the keyboard is reported showing and 0 ms otherwise, then hides rootView
     * and every sub-panel and resets all six tab backgrounds.
     */
    public void hideEditPanel() {
        long l;
        if (KeyboardUtils.isKeyboardShowing(this.activity)) {
            KeyboardUtils.hideKeyboard(this.activity);
            l = 300L;
        } else {
            l = 0L;
        }
        // This Handler binds to the calling thread's Looper, so callers must be on a Looper
        // thread, normally the UI thread. Even with a 0 ms delay the hide runs on a later loop
        // turn, not inside this call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FontTextStickerEditLayout.this.rootView.setVisibility(8);
                FontTextStickerEditLayout.this.keyboardTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                FontTextStickerEditLayout.this.colorTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                FontTextStickerEditLayout.this.bubbleTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                FontTextStickerEditLayout.this.fontTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                FontTextStickerEditLayout.this.sizeTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                FontTextStickerEditLayout.this.artTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                FontTextStickerEditLayout.this.sizeLayout.setVisibility(8);
                FontTextStickerEditLayout.this.fontListLayout.setVisibility(8);
                FontTextStickerEditLayout.this.bubbleListLayout.setVisibility(8);
                FontTextStickerEditLayout.this.artListLayout.setVisibility(8);
                FontTextStickerEditLayout.this.colorLayout.setVisibility(8);
            }
        }, l);
    }

    /**
     * Maps a style index to a fixed argument set for FontTextSticker.applyStyle, passing the index
     * itself as the first argument. Index 0 clears the style instead. Indexes outside 0 to 23 fall
     * through every branch and leave the sticker unchanged. The sticker must be non-null; the
     * method does no check.
     */
    public void applyStickerStyle(FontTextSticker paramTextSticker, int paramInt) {
        if (paramInt == 0) {
            paramTextSticker.clearStyle();
            return;
        }
        if (paramInt == 1) {
            // The argument tuples fall into groups. Indexes 1 to 3 share their second and third
            // arguments and pass 0 for the last two. Indexes 4 to 7 pass -1 and 0 first, and vary
            // only the fourth argument. From 8 up, the last two arguments are non-zero, and from
            // 16 up, the fourth argument is 0.
            paramTextSticker.applyStyle(paramInt, -16777216, -1, -15204356, 0, 0);
            return;
        }
        if (paramInt == 2) {
            paramTextSticker.applyStyle(paramInt, -16777216, -1, -59401, 0, 0);
            return;
        }
        if (paramInt == 3) {
            paramTextSticker.applyStyle(paramInt, -16777216, -1, -3817, 0, 0);
            return;
        }
        if (paramInt == 4) {
            paramTextSticker.applyStyle(paramInt, -1, 0, -35494, 0, 0);
            return;
        }
        if (paramInt == 5) {
            paramTextSticker.applyStyle(paramInt, -1, 0, -434945, 0, 0);
            return;
        }
        if (paramInt == 6) {
            paramTextSticker.applyStyle(paramInt, -1, 0, -11056385, 0, 0);
            return;
        }
        if (paramInt == 7) {
            paramTextSticker.applyStyle(paramInt, -1, 0, -10682440, 0, 0);
            return;
        }
        if (paramInt == 8) {
            paramTextSticker.applyStyle(paramInt, -1, 0, -8092, -8947969, -5362447);
            return;
        }
        if (paramInt == 9) {
            paramTextSticker.applyStyle(paramInt, -1, 0, -1822465, -15872769, -12099329);
            return;
        }
        if (paramInt == 10) {
            paramTextSticker.applyStyle(paramInt, -1, 0, -13715201, -340958, -510464);
            return;
        }
        if (paramInt == 11) {
            paramTextSticker.applyStyle(paramInt, -1, 0, -11518209, -773548, -92021);
            return;
        }
        if (paramInt == 12) {
            paramTextSticker.applyStyle(paramInt, -1, -1, -13172749, -3611654, -1694576);
            return;
        }
        if (paramInt == 13) {
            paramTextSticker.applyStyle(paramInt, -1, -1, -51592, -13651069, -15161237);
            return;
        }
        if (paramInt == 14) {
            paramTextSticker.applyStyle(paramInt, -1, -1, -19900, -14028388, -16604679);
            return;
        }
        if (paramInt == 15) {
            paramTextSticker.applyStyle(paramInt, -1, -4447517, -14811198, -4063799, -11012703);
            return;
        }
        if (paramInt == 16) {
            paramTextSticker.applyStyle(paramInt, -1, -1, 0, -585729, -15542561);
            return;
        }
        if (paramInt == 17) {
            paramTextSticker.applyStyle(paramInt, -1, -1, 0, -3325809, -16166973);
            return;
        }
        if (paramInt == 18) {
            paramTextSticker.applyStyle(paramInt, -1, -1, 0, -27828, -47280);
            return;
        }
        if (paramInt == 19) {
            paramTextSticker.applyStyle(paramInt, -1, -1, 0, -35699, -33361);
            return;
        }
        if (paramInt == 20) {
            paramTextSticker.applyStyle(paramInt, -1, -49525, 0, -5639713, -17477);
            return;
        }
        if (paramInt == 21) {
            paramTextSticker.applyStyle(paramInt, -1, -50551, 0, -13062738, -3397286);
            return;
        }
        if (paramInt == 22) {
            paramTextSticker.applyStyle(paramInt, -1, -13919269, 0, -5730050, -1405555);
            return;
        }
        if (paramInt == 23) {
            paramTextSticker.applyStyle(paramInt, -1, -34642, 0, -2574849, -14766440);
            return;
        }
    }

    /**
     * Resets all six tabs to the normal background, then gives the passed tab the selected
     * background. The poster package uses its own selected drawable. Tabs are compared with
     * View.equals, which is reference identity. A view that is none of the six leaves all tabs
     * reset. activity must be set because the package name is read from it.
     */
    public final void selectTab(TextView paramTextView) {
        this.keyboardTab.setBackgroundResource(R.drawable.font_item_tab_bg);
        this.colorTab.setBackgroundResource(R.drawable.font_item_tab_bg);
        this.bubbleTab.setBackgroundResource(R.drawable.font_item_tab_bg);
        this.fontTab.setBackgroundResource(R.drawable.font_item_tab_bg);
        this.sizeTab.setBackgroundResource(R.drawable.font_item_tab_bg);
        this.artTab.setBackgroundResource(R.drawable.font_item_tab_bg);
        if (paramTextView.equals(this.keyboardTab)) {
            if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                this.keyboardTab.setBackgroundResource(R.drawable.font_poster_item_tab_select_bg);
                return;
            }
            this.keyboardTab.setBackgroundResource(R.drawable.font_item_tab_select_bg);
            return;
        }
        if (paramTextView.equals(this.colorTab)) {
            if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                this.colorTab.setBackgroundResource(R.drawable.font_poster_item_tab_select_bg);
                return;
            }
            this.colorTab.setBackgroundResource(R.drawable.font_item_tab_select_bg);
            return;
        }
        if (paramTextView.equals(this.bubbleTab)) {
            if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                this.bubbleTab.setBackgroundResource(R.drawable.font_poster_item_tab_select_bg);
                return;
            }
            this.bubbleTab.setBackgroundResource(R.drawable.font_item_tab_select_bg);
            return;
        }
        if (paramTextView.equals(this.fontTab)) {
            if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                this.fontTab.setBackgroundResource(R.drawable.font_poster_item_tab_select_bg);
                return;
            }
            this.fontTab.setBackgroundResource(R.drawable.font_item_tab_select_bg);
            return;
        }
        if (paramTextView.equals(this.sizeTab)) {
            if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                this.sizeTab.setBackgroundResource(R.drawable.font_poster_item_tab_select_bg);
                return;
            }
            this.sizeTab.setBackgroundResource(R.drawable.font_item_tab_select_bg);
            return;
        }
        if (paramTextView.equals(this.artTab)) {
            if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                this.artTab.setBackgroundResource(R.drawable.font_poster_item_tab_select_bg);
                return;
            }
            this.artTab.setBackgroundResource(R.drawable.font_item_tab_select_bg);
            return;
        }
    }

    /**
     * Builds the font grid with three columns and 10 dp spacing. The constructor calls it once,
     * and messageHandler calls it again after each font list load. Each call installs a new
     * GridLayoutManager and re-sets the adapter, which is how newly added font entries become
     * visible.
     */
    public final void setupFontList() {
        RecyclerView localRecyclerView = this.fontList;
        localRecyclerView.setHasFixedSize(false);
        this.fontList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter is created once and keeps the three list objects it was given. loadFontList
        // mutates those same list objects and never replaces them, so later rebuilds reuse this
        // adapter with the updated contents.
        if (this.fontAdapter == null)
            this.fontAdapter = new FontListAdapter(this.context, this, this.fontFiles, this.fontNames, this.fontPreviews, 0);
        this.fontList.setAdapter(this.fontAdapter);
        localRecyclerView = this.fontList;
        int paramet = DensityUtils.dpToPx(10.0F);
        // addItemDecoration adds one more decoration on every call. Each rebuild through
        // messageHandler attaches another spacing decoration to fontList.
        localRecyclerView.addItemDecoration(new FontGridSpacingItemDecoration(3, paramet, false));
    }

    /**
     * Inflates the panel and wires every control. Views are looked up by id inside rootView, so
     * both inflated layouts must define all the ids used below, or a later dereference fails. The
     * constructor's try block catches such failures.
     */
    public void initViews() {
        // The poster check uses this.context rather than activity, because activity is not set yet
        // during construction.
        if (PackageUtils.isPosterPackage(this.context.getPackageName())) {
            this.rootView = LayoutInflater.from(this.context).inflate(R.layout.font_poster_pop_textsticker_edit_view, null);
        } else {
            this.rootView = LayoutInflater.from(this.context).inflate(R.layout.font_pop_textsticker_edit_view, null);
        }
        // Returning false lets touches on the inflated content continue normally. Touches the
        // content does not consume reach the outer listener set in the constructor, which swallows
        // them.
        this.rootView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View param1View, MotionEvent param1MotionEvent) {
                return false;
            }
        });
        // The panel starts hidden. showTextEditor makes it visible, and bindSticker does nothing
        // until it is visible.
        this.rootView.setVisibility(View.GONE);
        this.colorLayout = (FontTextColorFunctionLayout) this.rootView.findViewById(R.id.textcolor_layout);
        this.editText = (EditText) this.rootView.findViewById(R.id.ed_content);
        this.confirmButton = (ImageView) this.rootView.findViewById(R.id.iv_confirm);
        this.colorTab = (TextView) this.rootView.findViewById(R.id.text_color);
        this.colorTab.setOnClickListener(new ColorTabClickListener());
        this.fontListLayout = (LinearLayout) this.rootView.findViewById(R.id.fontlist_layout);
        this.fontTab = (TextView) this.rootView.findViewById(R.id.text_font);
        this.fontTab.setOnClickListener(new FontTabClickListener());
        this.fontList = (RecyclerView) this.rootView.findViewById(R.id.paint_font_list);
        this.boldItem = (FrameLayout) this.rootView.findViewById(R.id.text_bold_item);
        this.italicItem = (FrameLayout) this.rootView.findViewById(R.id.text_italic_item);
        this.underlineItem = (FrameLayout) this.rootView.findViewById(R.id.text_underline_item);
        this.strikeItem = (FrameLayout) this.rootView.findViewById(R.id.text_strikethru_item);
        this.keyboardTab = (TextView) this.rootView.findViewById(R.id.text_keyboard);
        this.alignLeft = (ImageView) this.rootView.findViewById(R.id.text_align_left);
        this.alignCenter = (ImageView) this.rootView.findViewById(R.id.text_align_center);
        this.alignRight = (ImageView) this.rootView.findViewById(R.id.text_align_right);
        this.sizeTab = (TextView) this.rootView.findViewById(R.id.text_size);
        this.bubbleTab = (TextView) this.rootView.findViewById(R.id.text_bubble);
        this.bubbleTab.setOnClickListener(new BubbleTabClickListener());
        this.bubbleListLayout = (LinearLayout) this.rootView.findViewById(R.id.bubblelist_layout);
        this.bubbleList = (RecyclerView) this.rootView.findViewById(R.id.bubble_list);
        this.artTab = (TextView) this.rootView.findViewById(R.id.text_art);
        this.artTab.setOnClickListener(new ArtTabClickListener());
        this.artListLayout = (LinearLayout) this.rootView.findViewById(R.id.artlist_layout);
        this.artList = (RecyclerView) this.rootView.findViewById(R.id.art_list);
        this.sizeLayout = (LinearLayout) this.rootView.findViewById(R.id.text_size_layout);
        this.sizeSeekBar = (SeekBar) this.rootView.findViewById(R.id.text_size_seekbar);
        // The initial progress is set before the listener is attached, so this setProgress call
        // does not reach the sticker. The same order holds for the line and character spacing
        // bars.
        this.sizeSeekBar.setMax(40);
        this.sizeSeekBar.setProgress(28);
        this.sizeSeekBar
                .setOnSeekBarChangeListener(
                        (new SeekBar.OnSeekBarChangeListener() {
                            // Progress 0 to 40 maps to text size 1 to 41. Starting progress 28
                            // corresponds to size 29. The bubble handler moves this bar to 14 or
                            // 10, which gives sizes 15 and 11.
                            public void onProgressChanged(SeekBar param1SeekBar, int param1Int, boolean param1Boolean) {
                                if (FontTextStickerEditLayout.this.currentSticker != null)
                                    FontTextStickerEditLayout.this.currentSticker.setTextSize(param1Int + 1);
                                // The percentage label shows progress times 2.5, rounded. For
                                // example, 40 gives 100% and 28 gives 70%. The label field on
                                // colorLayout may be null, so it is checked before use.
                                if (FontTextStickerEditLayout.this.colorLayout.sizePercentText != null)
                                    FontTextStickerEditLayout.this.colorLayout.sizePercentText.setText(Math.round(param1Int * 2.5F) + "%");
                            }

                            public void onStartTrackingTouch(SeekBar param1SeekBar) {
                            }

                            public void onStopTrackingTouch(SeekBar param1SeekBar) {

                            }
                        }));
        // Range 0 to 100, starting at 10. The listener divides by 10, so progress 10 means a
        // line-spacing factor of 1.0.
        this.lineSpacingSeekBar = (SeekBar) this.rootView.findViewById(R.id.text_linespac_seekbar);
        this.lineSpacingSeekBar.setMax(100);
        this.lineSpacingSeekBar.setProgress(10);
        this.lineSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar param1SeekBar, int param1Int, boolean param1Boolean) {
                if (FontTextStickerEditLayout.this.currentSticker != null) {
                    // Progress 0 would give a factor of 0. It is raised to 0.1, so the usable
                    // range is 0.1 to 10.0. Progress 1 also gives 0.1.
                    if (param1Int == 0) {
                        FontTextStickerEditLayout.this.currentSticker.setLineSpacing(0.1F);
                    } else {
                        FontTextStickerEditLayout.this.currentSticker.setLineSpacing(param1Int * 1.0F / 10.0F);
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar param1SeekBar) {
            }

            public void onStopTrackingTouch(SeekBar param1SeekBar) {
            }
        });
        // Range 0 to 10, starting at 0. The listener divides by 10, giving character spacing from
        // 0.0 to 1.0 in steps of 0.1.
        this.charSpacingSeekBar = (SeekBar) this.rootView.findViewById(R.id.text_charspac_seekbar);
        this.charSpacingSeekBar.setMax(10);
        this.charSpacingSeekBar.setProgress(0);
        this.charSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar param1SeekBar, int param1Int, boolean param1Boolean) {
                if (FontTextStickerEditLayout.this.currentSticker != null)
                    FontTextStickerEditLayout.this.currentSticker.setCharSpacing(param1Int * 1.0F / 10.0F);
            }

            public void onStartTrackingTouch(SeekBar param1SeekBar) {
            }

            public void onStopTrackingTouch(SeekBar param1SeekBar) {
            }
        });
        // All these views share onClick, which picks the action by comparing the view. No branch
        // matches editText, so a click on it only does what EditText itself does.
        this.editText.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.italicItem.setOnClickListener(this);
        this.boldItem.setOnClickListener(this);
        this.underlineItem.setOnClickListener(this);
        this.strikeItem.setOnClickListener(this);
        this.keyboardTab.setOnClickListener(this);
        this.alignLeft.setOnClickListener(this);
        this.alignCenter.setOnClickListener(this);
        this.alignRight.setOnClickListener(this);
        this.sizeTab.setOnClickListener(this);
        // textWatcher is a field initializer, and Java runs field initializers before the
        // constructor body. It is therefore already non-null when initViews runs from the
        // constructor.
        this.editText.addTextChangedListener(this.textWatcher);
        // Bubble and art grids use four columns. The second StaggeredGridLayoutManager argument,
        // 1, is its VERTICAL orientation constant.
        this.bubbleAdapter = new FontTextBubbleItemAdapter(getContext().getApplicationContext());
        this.bubbleList.setLayoutManager(new StaggeredGridLayoutManager(4, 1));
        this.bubbleList.setAdapter(this.bubbleAdapter);
        RecyclerView localRecyclerView = this.bubbleList;
        int paramet = DensityUtils.dpToPx(10.0F);
        localRecyclerView.addItemDecoration(new FontGridSpacingItemDecoration(4, paramet, false));
        // The first argument is the bubble index: 0 removes the bubble and higher values pick a
        // padding set. The second is the drawable resource decoded to a bitmap. currentSticker is
        // used without a null check, so a sticker must be bound before the bubble grid is tapped.
        this.bubbleAdapter.setOnBubbleItemClickListener(new FontTextBubbleItemAdapter.BubbleItemClickListener() {
            public void onBubbleItemClick(int param1Int1, int param1Int2) {
                // The resource is decoded on every click, including index 0. For index 0 the
                // bitmap is passed along with all-zero paddings.
                Bitmap localBitmap1 = BitmapFactory.decodeResource(FontTextStickerEditLayout.this.getResources(), param1Int2);
                if (param1Int1 == 0) {
                    FontTextStickerEditLayout.this.currentSticker.applyBubble(param1Int1, param1Int2, localBitmap1, 0, 0, 0, 0);
                } else {
                    // Choosing a real bubble clears any bending. The sticker value is set to 0.
                    // The bending bar moves to 100 and both offset bars move to 0, with their
                    // labels set to "0%". The "none" bending item is marked selected, and the text
                    // tab in colorLayout is clicked to show that section. Each colorLayout view is
                    // null-checked because it may be absent.
                    FontTextStickerEditLayout.this.currentSticker.setBendingValue(0);
                    if (FontTextStickerEditLayout.this.colorLayout.bendingSeekBar != null)
                        FontTextStickerEditLayout.this.colorLayout.bendingSeekBar.setProgress(100);
                    if (FontTextStickerEditLayout.this.colorLayout.bendingOffsetXSeekBar != null)
                        FontTextStickerEditLayout.this.colorLayout.bendingOffsetXSeekBar.setProgress(0);
                    if (FontTextStickerEditLayout.this.colorLayout.bendingOffsetYSeekBar != null)
                        FontTextStickerEditLayout.this.colorLayout.bendingOffsetYSeekBar.setProgress(0);
                    if (FontTextStickerEditLayout.this.colorLayout.bendingPercentText != null)
                        FontTextStickerEditLayout.this.colorLayout.bendingPercentText.setText("0%");
                    if (FontTextStickerEditLayout.this.colorLayout.bendingOffsetXPercentText != null)
                        FontTextStickerEditLayout.this.colorLayout.bendingOffsetXPercentText.setText("0%");
                    if (FontTextStickerEditLayout.this.colorLayout.bendingOffsetYPercentText != null)
                        FontTextStickerEditLayout.this.colorLayout.bendingOffsetYPercentText.setText("0%");
                    if (FontTextStickerEditLayout.this.colorLayout.bendingNoneSelView != null)
                        FontTextStickerEditLayout.this.colorLayout.bendingNoneSelView.setBackgroundResource(R.drawable.font_bending_item_sel);
                    if (FontTextStickerEditLayout.this.colorLayout.bendingDefaultSelView != null)
                        FontTextStickerEditLayout.this.colorLayout.bendingDefaultSelView.setBackgroundResource(0);
                    if (FontTextStickerEditLayout.this.colorLayout.textTab != null)
                        FontTextStickerEditLayout.this.colorLayout.textTab.performClick();
                    // The index picks one of five range methods in blocks of 25. For example, 27
                    // goes to setBubbleRange2, and 101 goes to setBubbleRange5. Indexes below 1
                    // are excluded here because 0 is handled above.
                    if (param1Int1 >= 1 && param1Int1 <= 25) {
                        FontTextStickerEditLayout.this.setBubbleRange1(param1Int1);
                    } else if (param1Int1 >= 26 && param1Int1 <= 50) {
                        FontTextStickerEditLayout.this.setBubbleRange2(param1Int1);
                    } else if (param1Int1 >= 51 && param1Int1 <= 75) {
                        FontTextStickerEditLayout.this.setBubbleRange3(param1Int1);
                    } else if (param1Int1 >= 76 && param1Int1 <= 100) {
                        FontTextStickerEditLayout.this.setBubbleRange4(param1Int1);
                    } else if (param1Int1 >= 101) {
                        FontTextStickerEditLayout.this.setBubbleRange5(param1Int1);
                    }
                    // The four padding fields are read immediately after the range method writes
                    // them. An index without a padding branch reuses the previous bubble's values.
                    FontTextStickerEditLayout.this.currentSticker.applyBubble(param1Int1, param1Int2, localBitmap1, FontTextStickerEditLayout.this.bubblePaddingLeft, FontTextStickerEditLayout.this.bubblePaddingTop, FontTextStickerEditLayout.this.bubblePaddingRight, FontTextStickerEditLayout.this.bubblePaddingBottom);
                }
                // Position -1 clears the background colour selection in colorLayout, so no
                // background swatch appears selected once any bubble choice, including none, has
                // been made.
                FontTextStickerEditLayout.this.colorLayout.backgroundColorAdapter.selectedPosition = -1;
                FontTextStickerEditLayout.this.colorLayout.backgroundColorAdapter.notifyDataSetChanged();
                if (FontTextStickerEditLayout.this.colorLayout.sizeSeekBar != null) {
                    // The ratio here is screen width over screen height. Only a ratio between 1.92
                    // and 1.93 inclusive gives 10, and anything else gives 14. For example, 1080
                    // by 2340 gives about 0.46 and therefore 14. The same test is repeated at each
                    // later step.
                    if ((BitmapUtils.getScreenWidth() * 1.0F / BitmapUtils.getScreenHeight() * 1.0F < 1.92D) || (BitmapUtils.getScreenWidth() * 1.0F / BitmapUtils.getScreenHeight() * 1.0F > 1.93D)) {
                        FontTextStickerEditLayout.this.colorLayout.sizeSeekBar.setProgress(14);
                    } else {
                        FontTextStickerEditLayout.this.colorLayout.sizeSeekBar.setProgress(10);
                    }
                }
                // Only a real bubble resizes the text. Moving sizeSeekBar to 14 or 10 fires its
                // listener when the progress changes, which sets size progress + 1, the same 15 or
                // 11 set explicitly below. The explicit call covers the case where the bar was
                // already at that value.
                if (param1Int1 != 0) {
                    if ((BitmapUtils.getScreenWidth() * 1.0F / BitmapUtils.getScreenHeight() * 1.0F < 1.92D) ||
                            (BitmapUtils.getScreenWidth() * 1.0F / BitmapUtils.getScreenHeight() * 1.0F > 1.93D)) {
                        FontTextStickerEditLayout.this.sizeSeekBar.setProgress(14);
                    } else {
                        FontTextStickerEditLayout.this.sizeSeekBar.setProgress(10);
                    }
                    if ((BitmapUtils.getScreenWidth() * 1.0F / BitmapUtils.getScreenHeight() * 1.0F < 1.92D) ||
                            (BitmapUtils.getScreenWidth() * 1.0F / BitmapUtils.getScreenHeight() * 1.0F > 1.93D)) {
                        FontTextStickerEditLayout.this.currentSticker.setTextSize(15);
                    } else {
                        FontTextStickerEditLayout.this.currentSticker.setTextSize(11);
                    }
                }
            }
        });

        // colorLayout receives the same adapter instances as this panel's bubble and art grids, so
        // selection changes made in either place go through one adapter each.
        this.colorLayout.setBubbleListAdapter(this.bubbleAdapter);
        this.artAdapter = new FontTextArtItemAdapter(getContext().getApplicationContext());
        this.artList.setLayoutManager(new StaggeredGridLayoutManager(4, 1));
        this.artList.setAdapter(this.artAdapter);
        // Reuses the 10 dp spacing computed for the bubble grid, so both four-column grids have
        // the same gaps.
        this.artList.addItemDecoration(new FontGridSpacingItemDecoration(4, paramet, false));
        // Applies the tapped art position to the bound sticker and refreshes colorLayout's
        // controls to match. The tap is ignored when no sticker is bound.
        this.artAdapter.setOnArtItemClickListener(new FontTextArtItemAdapter.ArtItemClickListener() {
            public void onArtItemClick(int position) {
                if (FontTextStickerEditLayout.this.currentSticker != null) {
                    FontTextStickerEditLayout.this.currentSticker.applyArt(position);
                    FontTextStickerEditLayout.this.colorLayout.updateControls();
                }
            }
        });
        this.colorLayout.setArtListAdapter(this.artAdapter);
    }

    /**
     * Fills fontFiles, fontNames and fontPreviews from the cached JSON file or the given URL. It
     * then sends message 1 so setupFontList runs on messageHandler's thread. On the network path
     * the lists are filled inside the HTTP callback, after this method has returned.
     */
    public final void loadFontList(String paramString) {
        // The cache file is newfontJson.json directly inside PackageUtils.getCacheDir. writeFile
        // stores the network response at this same path.
        File localFile = new File(StringUtils.concat(new StringBuilder().append(PackageUtils.getCacheDir(this.context)), File.separator, "newfontJson.json"));
        // When the cache file exists and parses to a non-empty list, its contents are used and the
        // URL is not requested. An unusable cached copy is deleted and the config is fetched
        // again. In this branch the lists are appended to without being cleared first, which
        // relies on them being empty at construction.
        if (localFile.exists()) {
            // The null second argument is passed through to ConfigStorage.readFile. Whatever text
            // it returns goes straight to JsonParser.parseFontList, and the null or empty check
            // below handles the parse result.
            String str = ConfigStorage.readFile(localFile, null);
            List<FontInfo> localList = JsonParser.parseFontList(str);
            // An entry that throws while its fields are copied is skipped. Because file, name and
            // preview are added in that order, an exception after the first add leaves the three
            // lists with different lengths.
            if ((localList != null) && (localList.size() != 0)) {
                for (int i = 0; i < localList.size(); i++) {
                    try {
                        this.fontFiles.add(localList.get(i).file);
                        this.fontNames.add(localList.get(i).name);
                        this.fontPreviews.add(localList.get(i).preview);
                    } catch (Exception localException1) {
                    }
                }
            } else if (localFile.delete()) {
                // After a successful delete the file no longer exists, so this call takes the
                // network branch, and the recursion is at most one level deep. The return skips
                // the rebuild message here, because the network callback sends its own.
                loadFontList(paramString);
                return;
            }
            // The rebuild message is sent even when parsing gives null or an empty list and the
            // cache file could not be deleted. The cache
            // branch runs on the constructor's thread, so this goes through the handler queue
            // rather than calling setupFontList directly.
            Message localMessage = this.messageHandler.obtainMessage();
            localMessage.what = 1;
            this.messageHandler.sendMessage(localMessage);
        } else {
            // The Callback can run on a thread other than the one that created messageHandler.
            // That is why results go back through the message rather than a direct setupFontList
            // call.
            HttpUtils.get(paramString, null, new Callback() {
                // A failed request does nothing. The lists stay as they were, empty when called
                // from the constructor, and no rebuild message is sent.
                public void onFailure(Call param1Call, IOException param1IOException) {
                }

                // Any exception, including reading the body or writing the cache, lands in the
                // empty catch at the end and skips the rebuild message. An exception after the
                // lists were cleared leaves them empty or partly filled.
                public void onResponse(Call param1Call, Response param1response) {
                    try {
                        String json = param1response.body().string();
                        // The response body is written to the cache only after it parses to a
                        // non-empty font list, so an empty or unparseable body is never what the
                        // cache branch reads later. If the write throws, the outer catch skips the
                        // list update entirely.
                        FontTextStickerEditLayout.this.fontFiles.clear();
                        FontTextStickerEditLayout.this.fontNames.clear();
                        FontTextStickerEditLayout.this.fontPreviews.clear();
                        // list stays null for an empty or missing body. Then nothing is cached or
                        // added, but the rebuild message is still sent over the just-cleared
                        // lists.
                        List list = null;
                        if (!TextUtils.isEmpty(json)) {
                            list = JsonParser.parseFontList(json);
                        }
                        // The success status only gates the cache write. A non-success response
                        // whose body still parses into fonts fills the lists for this session but
                        // is not stored.
                        if (param1response.isSuccessful() && list != null && list.size() != 0)
                            FontTextStickerEditLayout.writeFile(json, PackageUtils.getCacheDir(FontTextStickerEditLayout.this.context), "newfontJson.json");
                        // Same per-entry copy as the cache branch. A failing entry is skipped, and
                        // a failure between adds can leave the three parallel lists with different
                        // lengths.
                        if (list != null)
                            for (int i = 0; i < list.size(); i++)
                                try {
                                    FontTextStickerEditLayout.this.fontFiles.add(((FontInfo) list.get(i)).file);
                                    FontTextStickerEditLayout.this.fontNames.add(((FontInfo) list.get(i)).name);
                                    FontTextStickerEditLayout.this.fontPreviews.add(((FontInfo) list.get(i)).preview);
                                } catch (Exception localException) {
                                }
                        // Sent once per response that reaches this point, whether or not any fonts
                        // were added. An empty result still rebuilds the grid.
                        Message localMessage = FontTextStickerEditLayout.this.messageHandler.obtainMessage();
                        localMessage.what = 1;
                        FontTextStickerEditLayout.this.messageHandler.sendMessage(localMessage);
                    } catch (Exception localException) {
                    }
                }
            });
        }
    }

    /**
     * Forwards each edit to textSendListener. After each change it also adjusts the horizontal
     * bending offset when the bent text is wider than its base width. Exceptions in both callbacks
     * are swallowed.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            try {
                if (FontTextStickerEditLayout.this.textSendListener != null) {
                    String str = editable.toString();
                    // str goes out as is when it is non-empty or when the bound sticker had no
                    // original text. The else branch is reached only when str is empty, so it
                    // sends the same empty string. Either way the listener receives the current
                    // contents.
                    if ((!TextUtils.isEmpty(str)) || (TextUtils.isEmpty(FontTextStickerEditLayout.this.originalText)))
                        FontTextStickerEditLayout.this.textSendListener.onTextSend(str);
                    else
                        FontTextStickerEditLayout.this.textSendListener.onTextSend("");
                }
            } catch (Exception e) {
            }
            return;
        }

        public void beforeTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {
        }

        public void onTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {
            try {
                // Runs only when the sticker in colorLayout is bent wider than its base width. If
                // getmCurrentTextSticker returns null, the resulting exception is swallowed and
                // nothing changes.
                if ((FontTextStickerEditLayout.this.colorLayout != null) && (FontTextStickerEditLayout.this.colorLayout.getmCurrentTextSticker().bendingWidth > FontTextStickerEditLayout.this.colorLayout.getmCurrentTextSticker().bendingBaseWidth)) {
                    // Half the extra width, divided by 6 and rounded, becomes the offset step. For
                    // example, a width of 260 over a base of 200 gives f = 30, a step of 5, and an
                    // offset of 4. The incoming start parameter is reused as this local value.
                    float f = (FontTextStickerEditLayout.this.colorLayout.getmCurrentTextSticker().bendingWidth - FontTextStickerEditLayout.this.colorLayout.getmCurrentTextSticker().bendingBaseWidth) / 2.0F;
                    param1Int1 = Math.round(f / 6.0F);
                    // The bar gets the step minus one, capped at 100. The sticker receives the
                    // uncapped value, so for large overflows the bar and the sticker can differ. A
                    // step of 0 gives -1 to both.
                    FontTextStickerEditLayout.this.colorLayout.bendingOffsetXSeekBar.setProgress(param1Int1 - 1 <= 100 ? param1Int1 - 1 : 100);
                    FontTextStickerEditLayout.this.colorLayout.getmCurrentTextSticker().setBendingOffsetXValue(param1Int1 - 1);
                }
            } catch (Exception e) {
            }
            return;
        }
    };

    /**
     * Rebinds the panel to another sticker, but only while the panel is already visible. If it is
     * hidden, the call does nothing. Unlike showTextEditor, it does not reset colorLayout to
     * defaults, show the keyboard or switch to the colour tab. Any exception is swallowed.
     */
    public void bindSticker(FontTextSticker paramTextSticker) {
        try {
        if (this.rootView.getVisibility() == View.VISIBLE) {
            this.currentSticker = paramTextSticker;
            this.colorLayout.setCurrentTextSticker(paramTextSticker);
            // originalText is taken before setText, so the textWatcher callback fired by setText
            // already compares against the new sticker's text. That callback also sends the same
            // text back to textSendListener.
            this.originalText = this.currentSticker.getText();
            this.editText.setText(this.currentSticker.getText());
            this.editText.setFocusable(true);
            this.editText.setSelectAllOnFocus(true);
            this.editText.selectAll();
            this.editText.requestFocus();
            // The 150 ms delay runs the UI sync on a later loop turn, after the text and focus
            // changes above. The runnable reads currentSticker at run time, so a rebind within the
            // delay syncs to the newer sticker.
            this.editText.postDelayed(new Runnable() {
                public void run() {
                    if (!FontTextStickerEditLayout.this.currentSticker.bold) {
                        FontTextStickerEditLayout.this.boldItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                    } else {
                        FontTextStickerEditLayout.this.boldItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    }
                    // In Java, -0.0F == 0.0F is true, so any zero skew counts as not italic.
                    // onClick turns italic on with a skew of -0.25.
                    if (FontTextStickerEditLayout.this.currentSticker.getSkewX() == -0.0F) {
                        FontTextStickerEditLayout.this.italicItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                    } else {
                        FontTextStickerEditLayout.this.italicItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    }
                    if (!FontTextStickerEditLayout.this.currentSticker.underline) {
                        FontTextStickerEditLayout.this.underlineItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                    } else {
                        FontTextStickerEditLayout.this.underlineItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    }
                    if (!FontTextStickerEditLayout.this.currentSticker.strikeThru) {
                        FontTextStickerEditLayout.this.strikeItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                    } else {
                        FontTextStickerEditLayout.this.strikeItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    }
                    // The three alignment checks are independent ifs. An alignment other than
                    // these three leaves the align icons and tints as they were.
                    if (FontTextStickerEditLayout.this.currentSticker.getAlignment() == Layout.Alignment.ALIGN_NORMAL) {
                        FontTextStickerEditLayout.this.alignLeft.setImageResource(R.drawable.font_ic_align_left_selected);
                        FontTextStickerEditLayout.this.alignCenter.setImageResource(R.drawable.font_ic_align_center);
                        FontTextStickerEditLayout.this.alignRight.setImageResource(R.drawable.font_ic_align_right);
                        if (PackageUtils.isPosterPackage(FontTextStickerEditLayout.this.activity.getPackageName())) {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_poster_accent_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignRight);
                        } else {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_accent_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignRight);
                        }
                    }
                    if (FontTextStickerEditLayout.this.currentSticker.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                        FontTextStickerEditLayout.this.alignLeft.setImageResource(R.drawable.font_ic_align_left);
                        FontTextStickerEditLayout.this.alignCenter.setImageResource(R.drawable.font_ic_align_center_selected);
                        FontTextStickerEditLayout.this.alignRight.setImageResource(R.drawable.font_ic_align_right);
                        if (PackageUtils.isPosterPackage(FontTextStickerEditLayout.this.activity.getPackageName())) {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_poster_accent_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignRight);
                        } else {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_accent_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignRight);
                        }
                    }
                    if (FontTextStickerEditLayout.this.currentSticker.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                        FontTextStickerEditLayout.this.alignLeft.setImageResource(R.drawable.font_ic_align_left);
                        FontTextStickerEditLayout.this.alignCenter.setImageResource(R.drawable.font_ic_align_center);
                        FontTextStickerEditLayout.this.alignRight.setImageResource(R.drawable.font_ic_align_right_selected);
                        if (PackageUtils.isPosterPackage(FontTextStickerEditLayout.this.activity.getPackageName())) {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_poster_accent_color, FontTextStickerEditLayout.this.alignRight);
                        } else {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_accent_color, FontTextStickerEditLayout.this.alignRight);
                        }
                    }
                    // The bundled Roboto path means the first grid entry is selected. Any other
                    // path is looked up with indexOfFont, and the result is both selected and
                    // scrolled to. getFontPath must not return null, or contains throws. The outer
                    // catch does not cover this delayed runnable.
                    String str = FontTextStickerEditLayout.this.currentSticker.getFontPath();
                    if (!str.contains("fonts/Roboto-Regular.ttf")) {
                        int i = FontTextStickerEditLayout.this.fontAdapter.indexOfFont(str);
                        FontTextStickerEditLayout.this.fontAdapter.selectFont(i);
                        FontTextStickerEditLayout.this.fontAdapter.notifyDataSetChanged();
                        FontTextStickerEditLayout.this.fontList.scrollToPosition(i);
                    } else {
                        FontTextStickerEditLayout.this.fontAdapter.selectFont(0);
                        FontTextStickerEditLayout.this.fontAdapter.notifyDataSetChanged();
                        FontTextStickerEditLayout.this.fontList.scrollToPosition(0);
                    }
                    // Art and bubble grids show the sticker's stored indexes. notifyDataSetChanged
                    // is called twice for each, and one call is enough to redraw.
                    FontTextStickerEditLayout.this.artAdapter.selectedPosition = FontTextStickerEditLayout.this.currentSticker.artIndex;
                    FontTextStickerEditLayout.this.artAdapter.notifyDataSetChanged();
                    FontTextStickerEditLayout.this.artAdapter.notifyDataSetChanged();
                    FontTextStickerEditLayout.this.bubbleAdapter.selectedPosition = FontTextStickerEditLayout.this.currentSticker.bubbleIndex;
                    FontTextStickerEditLayout.this.bubbleAdapter.notifyDataSetChanged();
                    FontTextStickerEditLayout.this.bubbleAdapter.notifyDataSetChanged();
                    FontTextStickerEditLayout.this.colorLayout.updateControls();
                }
            }, 150L);
        }
        } catch (Exception e) {
        }
    }

    /**
     * Switches the bound sticker's font and redraws it. "system" loads the bundled Roboto asset,
     * and any other name is treated as a file inside PackageUtils.getFontDir. The int argument is
     * not read. Nothing happens when no sticker is bound.
     */
    public void applyFont(int paramInt, String paramString) {
        if (this.currentSticker != null) {
            // paramString is dereferenced, so a null name throws here.
            if (paramString.equals("system")) {
                this.currentSticker.fontPath = "fonts/Roboto-Regular.ttf";
                try {
                    // If the asset cannot be loaded, the exception is swallowed. The typeface is
                    // left as it was, while fontPath already names Roboto. reloadTypeface still
                    // runs.
                    this.currentSticker.typeface = Typeface.createFromAsset(this.currentSticker.context.getAssets(), "fonts/Roboto-Regular.ttf");
                } catch (Exception e) {
                }
                this.currentSticker.reloadTypeface();
            } else {
                // The path is built as font directory, then separator, then name. For example, a
                // name of a.ttf becomes fontDir + "/a.ttf" on Android. Loading that file is left
                // to setFontPathFromFile.
                this.currentSticker.setFontPathFromFile(PackageUtils.getFontDir(this.context.getApplicationContext()) + File.separator + paramString);
            }
            // invalidate is called in both branches, so the sticker redraws with whatever typeface
            // the branch left.
            this.currentSticker.invalidate();
        }
    }

    /**
     * Opens the panel for a sticker. It makes rootView visible, binds the sticker, resets
     * colorLayout and loads the text with everything selected. After 150 ms it shows the keyboard,
     * syncs the controls and switches to the colour tab. Any exception before the delayed post is
     * swallowed.
     */
    public void showTextEditor(String paramString, FontTextSticker paramTextSticker) {
        try {
            this.rootView.setVisibility(View.VISIBLE);
            this.currentSticker = paramTextSticker;
            this.colorLayout.setCurrentTextSticker(paramTextSticker);
            // resetToDefault runs after setCurrentTextSticker, so it applies to the newly bound
            // sticker rather than the previous one.
            this.colorLayout.resetToDefault();
            // This fixed literal is compared exactly. For any other string, the text and cursor
            // are set here.
            if (!paramString.equals("点击输入文字")) {
                this.editText.setText(paramString);
                // The cursor moves to the end only for text shorter than 40 characters. For
                // example, a 12-character string puts it at 12, and a 40-character string leaves
                // the cursor where setText placed it.
                if (paramString.length() < 40) {
                    this.editText.setSelection(paramString.length());
                }
            }
            // The sticker's own text then replaces whatever the lines above set, and selectAll
            // selects all of it. Each setText also fires textWatcher, which sends the text to
            // textSendListener.
            this.originalText = this.currentSticker.getText();
            this.editText.setText(this.currentSticker.getText());
            this.editText.setFocusable(true);
            this.editText.setSelectAllOnFocus(true);
            this.editText.selectAll();
            this.editText.requestFocus();
            // activity.getPackageName is read here, so setActivity must have been called.
            // Otherwise the exception is swallowed and the delayed sync is never posted.
            if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                this.keyboardTab.setTextColor(getResources().getColor(R.color.font_theme_poster_accent_color));
            } else {
                this.keyboardTab.setTextColor(getResources().getColor(R.color.font_theme_default_accent_color));
            }
            // The same 150 ms sync as in bindSticker. This one also shows the keyboard first when
            // isKeyboardShowing reports it hidden, and ends by clicking the colour tab.
            this.editText.postDelayed(new Runnable() {
                public void run() {
                    if (!KeyboardUtils.isKeyboardShowing(FontTextStickerEditLayout.this.activity)) {
                        KeyboardUtils.showKeyboard(FontTextStickerEditLayout.this.activity);
                    }
                    if (!FontTextStickerEditLayout.this.currentSticker.bold) {
                        FontTextStickerEditLayout.this.boldItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                    } else {
                        FontTextStickerEditLayout.this.boldItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    }
                    if (FontTextStickerEditLayout.this.currentSticker.getSkewX() == -0.0F) {
                        FontTextStickerEditLayout.this.italicItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                    } else {
                        FontTextStickerEditLayout.this.italicItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    }
                    if (!FontTextStickerEditLayout.this.currentSticker.underline) {
                        FontTextStickerEditLayout.this.underlineItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                    } else {
                        FontTextStickerEditLayout.this.underlineItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    }
                    if (!FontTextStickerEditLayout.this.currentSticker.strikeThru) {
                        FontTextStickerEditLayout.this.strikeItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                    } else {
                        FontTextStickerEditLayout.this.strikeItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    }
                    if (FontTextStickerEditLayout.this.currentSticker.getAlignment() == Layout.Alignment.ALIGN_NORMAL) {
                        FontTextStickerEditLayout.this.alignLeft.setImageResource(R.drawable.font_ic_align_left_selected);
                        FontTextStickerEditLayout.this.alignCenter.setImageResource(R.drawable.font_ic_align_center);
                        FontTextStickerEditLayout.this.alignRight.setImageResource(R.drawable.font_ic_align_right);
                        if (PackageUtils.isPosterPackage(FontTextStickerEditLayout.this.activity.getPackageName())) {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_poster_accent_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignRight);
                        } else {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_accent_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignRight);
                        }
                    }
                    if (FontTextStickerEditLayout.this.currentSticker.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                        FontTextStickerEditLayout.this.alignLeft.setImageResource(R.drawable.font_ic_align_left);
                        FontTextStickerEditLayout.this.alignCenter.setImageResource(R.drawable.font_ic_align_center_selected);
                        FontTextStickerEditLayout.this.alignRight.setImageResource(R.drawable.font_ic_align_right);
                        if (PackageUtils.isPosterPackage(FontTextStickerEditLayout.this.activity.getPackageName())) {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_poster_accent_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignRight);
                        } else {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_accent_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignRight);
                        }
                    }
                    if (FontTextStickerEditLayout.this.currentSticker.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                        FontTextStickerEditLayout.this.alignLeft.setImageResource(R.drawable.font_ic_align_left);
                        FontTextStickerEditLayout.this.alignCenter.setImageResource(R.drawable.font_ic_align_center);
                        FontTextStickerEditLayout.this.alignRight.setImageResource(R.drawable.font_ic_align_right_selected);
                        if (PackageUtils.isPosterPackage(FontTextStickerEditLayout.this.activity.getPackageName())) {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_poster_accent_color, FontTextStickerEditLayout.this.alignRight);
                        } else {
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignLeft);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_text_color, FontTextStickerEditLayout.this.alignCenter);
                            StringUtils.setTintColor(FontTextStickerEditLayout.this, R.color.font_theme_default_accent_color, FontTextStickerEditLayout.this.alignRight);
                        }
                    }
                    String str = FontTextStickerEditLayout.this.currentSticker.getFontPath();
                    if (!str.contains("fonts/Roboto-Regular.ttf")) {
                        int i = FontTextStickerEditLayout.this.fontAdapter.indexOfFont(str);
                        FontTextStickerEditLayout.this.fontAdapter.selectFont(i);
                        FontTextStickerEditLayout.this.fontAdapter.notifyDataSetChanged();
                        FontTextStickerEditLayout.this.fontList.scrollToPosition(i);
                    } else {
                        FontTextStickerEditLayout.this.fontAdapter.selectFont(0);
                        FontTextStickerEditLayout.this.fontAdapter.notifyDataSetChanged();
                        FontTextStickerEditLayout.this.fontList.scrollToPosition(0);
                    }
                    FontTextStickerEditLayout.this.artAdapter.selectedPosition = FontTextStickerEditLayout.this.currentSticker.artIndex;
                    FontTextStickerEditLayout.this.artAdapter.notifyDataSetChanged();
                    FontTextStickerEditLayout.this.artAdapter.notifyDataSetChanged();
                    FontTextStickerEditLayout.this.bubbleAdapter.selectedPosition = FontTextStickerEditLayout.this.currentSticker.bubbleIndex;
                    FontTextStickerEditLayout.this.bubbleAdapter.notifyDataSetChanged();
                    FontTextStickerEditLayout.this.bubbleAdapter.notifyDataSetChanged();
                    FontTextStickerEditLayout.this.colorLayout.updateControls();
                    // performClick runs ColorTabClickListener. It shows colorLayout, hides the
                    // other sub-panels, selects the colour tab, and hides the keyboard if
                    // isKeyboardShowing reports it, which can undo the showKeyboard call at the
                    // start of this runnable.
                    FontTextStickerEditLayout.this.colorTab.performClick();
                }
            }, 150L);
            return;
        } catch (Exception ex) {

        }
    }

    /**
     * Dispatches clicks from the views registered in initViews. Confirm is checked by id and does
     * not return, so execution continues into the sticker branches, which do not match the confirm
     * view. The styling branches compare by reference and run only while a sticker is bound.
     */
    public void onClick(View paramView) {
        // Confirm collapses the panel like hideEditPanel. It waits 300 ms when the keyboard was
        // showing and 0 ms otherwise, and then also broadcasts a close intent.
        if (paramView.getId() == R.id.iv_confirm) {
            long l;
            if (KeyboardUtils.isKeyboardShowing(this.activity)) {
                KeyboardUtils.hideKeyboard(this.activity);
                l = 300L;
            } else {
                l = 0L;
            }
            // This Handler binds to the calling thread's Looper. Click callbacks arrive on the UI
            // thread, so the hide runs there.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    FontTextStickerEditLayout.this.rootView.setVisibility(8);
                    FontTextStickerEditLayout.this.keyboardTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                    FontTextStickerEditLayout.this.colorTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                    FontTextStickerEditLayout.this.bubbleTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                    FontTextStickerEditLayout.this.fontTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                    FontTextStickerEditLayout.this.sizeTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                    FontTextStickerEditLayout.this.artTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                    FontTextStickerEditLayout.this.sizeLayout.setVisibility(8);
                    FontTextStickerEditLayout.this.fontListLayout.setVisibility(8);
                    FontTextStickerEditLayout.this.bubbleListLayout.setVisibility(8);
                    FontTextStickerEditLayout.this.artListLayout.setVisibility(8);
                    FontTextStickerEditLayout.this.colorLayout.setVisibility(8);
                    // setPackage limits delivery of the close_edit_text_view intent to receivers
                    // in this app's own package.
                    FontTextStickerEditLayout.this.activity.sendBroadcast(new Intent("close_edit_text_view").setPackage(FontTextStickerEditLayout.this.activity.getPackageName()));
                }
            }, l);
        }
        // Bold, underline and strikethrough each toggle one sticker flag, redraw, and swap the
        // button background. Switching on uses the poster drawable in the poster package.
        // Switching off uses the same unselected drawable in both packages.
        if (this.currentSticker != null) {
            if (paramView == this.boldItem) {
                if (!this.currentSticker.bold) {
                    this.currentSticker.setBold(true);
                    this.currentSticker.invalidate();
                    if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                        this.boldItem.setBackgroundResource(R.drawable.font_poster_shape_text_bold_selected);
                        return;
                    }
                    this.boldItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    return;
                }
                this.currentSticker.setBold(false);
                this.currentSticker.invalidate();
                this.boldItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                return;
            }
            if (paramView == this.italicItem) {
                // Zero skew, positive or negative, counts as upright. Italic is shown as a skew of
                // -0.25, and switching it off stores -0.0, which compares equal to 0 in the checks
                // here and in the sync runnables.
                if (this.currentSticker.getSkewX() == -0.0F) {
                    this.currentSticker.setSkewX(-0.25F);
                    this.currentSticker.invalidate();
                    if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                        this.italicItem.setBackgroundResource(R.drawable.font_poster_shape_text_bold_selected);
                        return;
                    }
                    this.italicItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    return;
                }
                this.currentSticker.setSkewX(-0.0F);
                this.currentSticker.invalidate();
                this.italicItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                return;
            }
            if (paramView == this.underlineItem) {
                if (!this.currentSticker.underline) {
                    this.currentSticker.setUnderLine(true);
                    this.currentSticker.invalidate();
                    if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                        this.underlineItem.setBackgroundResource(R.drawable.font_poster_shape_text_bold_selected);
                        return;
                    }
                    this.underlineItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    return;
                }
                this.currentSticker.setUnderLine(false);
                this.currentSticker.invalidate();
                this.underlineItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                return;
            }
            if (paramView == this.strikeItem) {
                if (!this.currentSticker.strikeThru) {
                    this.currentSticker.setStrikeThru(true);
                    this.currentSticker.invalidate();
                    if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                        this.strikeItem.setBackgroundResource(R.drawable.font_poster_shape_text_bold_selected);
                        return;
                    }
                    this.strikeItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
                    return;
                }
                this.currentSticker.setStrikeThru(false);
                this.currentSticker.invalidate();
                this.strikeItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
                return;
            }
            // Each align button sets one Layout.Alignment: NORMAL for left, CENTER for center,
            // OPPOSITE for right. It then marks its own icon selected and tinted with the accent
            // colour, and resets the other two to plain icons with the text colour.
            if (paramView == this.alignLeft) {
                this.currentSticker.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                this.alignLeft.setImageResource(R.drawable.font_ic_align_left_selected);
                this.alignCenter.setImageResource(R.drawable.font_ic_align_center);
                this.alignRight.setImageResource(R.drawable.font_ic_align_right);
                if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                    StringUtils.setTintColor(this, R.color.font_theme_poster_accent_color, this.alignLeft);
                    StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignCenter);
                    StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignRight);
                    return;
                }
                StringUtils.setTintColor(this, R.color.font_theme_default_accent_color, this.alignLeft);
                StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignCenter);
                StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignRight);
                return;
            }
            if (paramView == this.alignCenter) {
                this.currentSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                this.alignLeft.setImageResource(R.drawable.font_ic_align_left);
                this.alignCenter.setImageResource(R.drawable.font_ic_align_center_selected);
                this.alignRight.setImageResource(R.drawable.font_ic_align_right);
                if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                    StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignLeft);
                    StringUtils.setTintColor(this, R.color.font_theme_poster_accent_color, this.alignCenter);
                    StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignRight);
                    return;
                }
                StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignLeft);
                StringUtils.setTintColor(this, R.color.font_theme_default_accent_color, this.alignCenter);
                StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignRight);
                return;
            }
            if (paramView == this.alignRight) {
                this.currentSticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                this.alignLeft.setImageResource(R.drawable.font_ic_align_left);
                this.alignCenter.setImageResource(R.drawable.font_ic_align_center);
                this.alignRight.setImageResource(R.drawable.font_ic_align_right_selected);
                if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                    StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignLeft);
                    StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignCenter);
                    StringUtils.setTintColor(this, R.color.font_theme_poster_accent_color, this.alignRight);
                    return;
                }
                StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignLeft);
                StringUtils.setTintColor(this, R.color.font_theme_default_text_color, this.alignCenter);
                StringUtils.setTintColor(this, R.color.font_theme_default_accent_color, this.alignRight);
                return;
            }
            // The keyboard tab toggles the soft keyboard and matches its own highlight to that
            // state. It always clears the other five tabs and hides all five sub-panels, so the
            // keyboard is left as the only input area.
            if (paramView == this.keyboardTab) {
                if (KeyboardUtils.isKeyboardShowing(this.activity)) {
                    KeyboardUtils.hideKeyboard(this.activity);
                    this.keyboardTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                } else {
                    KeyboardUtils.showKeyboard(this.activity);
                    if (PackageUtils.isPosterPackage(this.activity.getPackageName())) {
                        this.keyboardTab.setBackgroundResource(R.drawable.font_poster_item_tab_select_bg);
                    } else {
                        this.keyboardTab.setBackgroundResource(R.drawable.font_item_tab_select_bg);
                    }
                }
                this.colorTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                this.bubbleTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                this.fontTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                this.sizeTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                this.artTab.setBackgroundResource(R.drawable.font_item_tab_bg);
                this.sizeLayout.setVisibility(8);
                this.fontListLayout.setVisibility(8);
                this.bubbleListLayout.setVisibility(8);
                this.artListLayout.setVisibility(8);
                this.colorLayout.setVisibility(8);
                return;
            }
            // The size tab shows sizeLayout, hides the other sub-panels and highlights itself
            // through selectTab, then hides the keyboard if it is showing. The return inside the
            // keyboard check only ends the method early, and nothing follows it.
            if (paramView == this.sizeTab) {
                this.sizeLayout.setVisibility(View.VISIBLE);
                this.fontListLayout.setVisibility(View.GONE);
                this.bubbleListLayout.setVisibility(View.GONE);
                this.artListLayout.setVisibility(View.GONE);
                this.colorLayout.setVisibility(View.GONE);
                selectTab(this.sizeTab);
                if (KeyboardUtils.isKeyboardShowing(this.activity)) {
                    KeyboardUtils.hideKeyboard(this.activity);
                    return;
                }
            }
        }
    }

    /**
     * Stores the activity that the keyboard helpers, package checks and close broadcast rely on.
     * When the font adapter already exists, it also gives the adapter the activity and a new
     * non-cancelable progress dialog at 0 progress, replacing any dialog set by an earlier call.
     */
    public void setActivity(Activity paramActivity) {
        this.activity = paramActivity;
        if (this.fontAdapter != null) {
            this.fontAdapter.activity = paramActivity;
            this.fontAdapter.progressDialog = new ProgressDialog(paramActivity);
            this.fontAdapter.progressDialog.setCancelable(false);
            // messageView can be null, in which case the dialog keeps its default message.
            if (this.fontAdapter.progressDialog.messageView != null)
                this.fontAdapter.progressDialog.messageView.setText("Downloading, please wait ...");
            this.fontAdapter.progressDialog.setProgress(0);
        }
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one, and null stops textWatcher
     * from reporting edits.
     */
    public void setOnTextSendListener(TextSendListener paramTextSendListener) {
        this.textSendListener = paramTextSendListener;
    }

    /**
     * Called from textWatcher's afterTextChanged with the EditText's full current text after every
     * edit, including the edits caused by setText during binding.
     */
    public interface TextSendListener {
        void onTextSend(String param1String);
    }

    /**
     * Shows the bubble grid, hides colorLayout, the font list, the size panel and the art grid,
     * and highlights the bubble tab. The keyboard is hidden first when it is showing.
     */
    public final class BubbleTabClickListener implements OnClickListener {
        private BubbleTabClickListener() {
        }

        public void onClick(View param1View) {
            if (KeyboardUtils.isKeyboardShowing(FontTextStickerEditLayout.this.activity))
                KeyboardUtils.hideKeyboard(FontTextStickerEditLayout.this.activity);
            FontTextStickerEditLayout.this.colorLayout.setVisibility(8);
            FontTextStickerEditLayout.this.fontListLayout.setVisibility(8);
            FontTextStickerEditLayout.this.sizeLayout.setVisibility(8);
            FontTextStickerEditLayout.this.bubbleListLayout.setVisibility(View.VISIBLE);
            FontTextStickerEditLayout.this.artListLayout.setVisibility(8);
            FontTextStickerEditLayout.this.selectTab(FontTextStickerEditLayout.this.bubbleTab);
        }
    }

    /**
     * Shows the art grid, hides the other four sub-panels, and highlights the art tab, hiding the
     * keyboard first when it is showing.
     */
    public final class ArtTabClickListener implements OnClickListener {
        private ArtTabClickListener() {
        }

        public void onClick(View param1View) {
            if (KeyboardUtils.isKeyboardShowing(FontTextStickerEditLayout.this.activity))
                KeyboardUtils.hideKeyboard(FontTextStickerEditLayout.this.activity);
            FontTextStickerEditLayout.this.colorLayout.setVisibility(8);
            FontTextStickerEditLayout.this.fontListLayout.setVisibility(8);
            FontTextStickerEditLayout.this.sizeLayout.setVisibility(8);
            FontTextStickerEditLayout.this.bubbleListLayout.setVisibility(8);
            FontTextStickerEditLayout.this.artListLayout.setVisibility(View.VISIBLE);
            FontTextStickerEditLayout.this.selectTab(FontTextStickerEditLayout.this.artTab);
        }
    }

    /**
     * Shows colorLayout, hides the other four sub-panels and highlights the colour tab.
     * showTextEditor triggers this listener through performClick at the end of its delayed sync.
     */
    public final class ColorTabClickListener implements OnClickListener {
        private ColorTabClickListener() {
        }

        public void onClick(View param1View) {
            if (KeyboardUtils.isKeyboardShowing(FontTextStickerEditLayout.this.activity))
                KeyboardUtils.hideKeyboard(FontTextStickerEditLayout.this.activity);
            FontTextStickerEditLayout.this.colorLayout.setVisibility(View.VISIBLE);
            FontTextStickerEditLayout.this.fontListLayout.setVisibility(8);
            FontTextStickerEditLayout.this.sizeLayout.setVisibility(8);
            FontTextStickerEditLayout.this.bubbleListLayout.setVisibility(8);
            FontTextStickerEditLayout.this.artListLayout.setVisibility(8);
            FontTextStickerEditLayout.this.selectTab(FontTextStickerEditLayout.this.colorTab);
        }
    }

    /**
     * Shows the font grid filled by loadFontList, hides the other four sub-panels, and highlights
     * the font tab, hiding the keyboard first when it is showing.
     */
    public final class FontTabClickListener implements OnClickListener {
        private FontTabClickListener() {
        }

        public void onClick(View param1View) {
            if (KeyboardUtils.isKeyboardShowing(FontTextStickerEditLayout.this.activity))
                KeyboardUtils.hideKeyboard(FontTextStickerEditLayout.this.activity);
            FontTextStickerEditLayout.this.fontListLayout.setVisibility(View.VISIBLE);
            FontTextStickerEditLayout.this.colorLayout.setVisibility(8);
            FontTextStickerEditLayout.this.sizeLayout.setVisibility(8);
            FontTextStickerEditLayout.this.bubbleListLayout.setVisibility(8);
            FontTextStickerEditLayout.this.artListLayout.setVisibility(8);
            FontTextStickerEditLayout.this.selectTab(FontTextStickerEditLayout.this.fontTab);
        }
    }
}
