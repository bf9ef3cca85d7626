/*
 * Runs the photo editing screen for the bitmap left in EDITOR_MainActivity.selectedBitmap. Seek
 * bars redraw saturation and contrast from sourceBitmap into mainImageView, put a brightness
 * colour filter on that view, and set the alpha and blur of two overlay image views chosen from an
 * effect list. onCreate wires everything through initAllViews before showing the image, and
 * onClick switches tools by calling resetMenuState and then revealing one panel. A shared text
 * dialog turns typed text into TextSticker objects, and a sticker picker's result adds
 * DrawableSticker objects to stickerView. Saving captures main_frm, trims its transparent border,
 * writes a numbered JPEG and opens the share screen, after an interstitial when one is loaded. The
 * static nested ShimmerBlendTask renders a greyscale, inverted, blurred and colour-dodged image
 * off the main thread and hands it back through the static sourceBitmap and mainImageView.
 */
package braberex.shimmerphotoeditor.EDITOR_activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import braberex.shimmerphotoeditor.R;
import braberex.shimmerphotoeditor.EDITOR_sticker.EDITOR_StickerView;
import braberex.shimmerphotoeditor.EDITOR_widget.EDITOR_HorizontalListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import lal.adhish.gifprogressbar.GifView;

import unnamed.BaseActivity;
import unnamed.BitmapEffects;
import unnamed.ColorChangeListener;
import unnamed.ColorItem;
import unnamed.ColorPaletteStyle;
import unnamed.ColorPickerAdapter;
import unnamed.ColorPickerDialog;
import unnamed.ColorSelectedCallback;
import unnamed.DeleteIconEvent;
import unnamed.DrawableSticker;
import unnamed.EffectItem;
import unnamed.FlipIconEvent;
import unnamed.FontPickerAdapter;
import unnamed.OverlayAdapter;
import unnamed.PrefsHelper;
import unnamed.ScaleIconEvent;
import unnamed.StickerData;
import unnamed.StickerIcon;
import unnamed.StickerItem2;
import unnamed.TextSticker;

public class EDITOR_ImageEditingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the bitmap that saturation and contrast redraw from. onCreate takes it from
     * EDITOR_MainActivity.selectedBitmap, ShimmerBlendTask replaces it with its render, and
     * saveCurrentImage replaces it with the trimmed capture, so later saturation or contrast
     * changes start from whichever came last. It is static because ShimmerBlendTask is a static
     * nested class with no reference to this activity and writes its result here.
     */
    public static Bitmap sourceBitmap;
    /**
     * This is static for the same reason: ShimmerBlendTask shows its result through
     * mainImageView.
     */
    public static ImageView mainImageView;
    /**
     * Set by saveBitmap to the absolute path the JPEG is written to, before the write is
     * attempted.
     */
    public static String savedImagePath;
    /**
     * Font given to each new text sticker by addTextSticker. initBottomViews sets it to fonts[0].
     * Only the font list listener installed by openTextEditor updates it; the listener
     * initTextData puts on the same list sets selectedTypeface instead and is replaced on the
     * first opening.
     */
    public static Typeface typeface;
    /**
     * Colour given to new text stickers. It is black from initBottomViews until a swatch or the
     * full picker changes it in text colour mode.
     */
    public static int textColor;
    /**
     * Id of the view inside main_frm that background colour mode paints, looked up with
     * findViewById each time a colour is applied.
     */
    public static int backgroundViewId;
    public static CharSequence convertedText;
    /**
     * When true, a save press only leaves save mode in onSaveClicked instead of writing a file.
     * Each tool button, the back button and a tap on main_frm set it back to false and restore the
     * save icon.
     */
    public static boolean save;
    /**
     * Each bottom tool has an icon, a label and a clickable LinearLayout. resetMenuState clears
     * the accent tint from every icon and label, and onClick then tints only the chosen tool.
     */
    public ImageView shimmerIcon, saturationIcon, contrastIcon, brightnessIcon, opacityIcon, blurIcon, stickerIcon, textIcon, overlayIcon;
    public TextView shimmerLabel, saturationLabel, contrastLabel, brightnessLabel, opacityLabel, blurLabel, stickerLabel, textLabel, overlayLabel;
    public LinearLayout shimmerButton, saturationButton, contrastButton, brightButton, opacityButton, blurButton, stickerButton, overlayButton, textButton, subBottomLayout;
    /**
     * The panels shown above the bottom bar for tools that have controls. resetMenuState hides all
     * seven so onClick can show one at a time.
     */
    public LinearLayout shimmerMidLayout, brightLayout, opacityLayout, contrastLayout, satLayout, blurLayout, overlayLayout, lin_save;
    /**
     * The frame captured on save. layoutImageViews pins it to the main image's size, and its click
     * listener leaves save mode and closes the text layout.
     */
    public FrameLayout main_frm;
    public TextSticker tv_stickertext;
    public EDITOR_StickerView stickerView;
    /**
     * Display names passed with fonts to FontPickerAdapter for the font list.
     */
    public ArrayList<String> filest;
    public LinearLayout ll_text_dialog;
    public EditText edittext;
    /**
     * Text size bar in the text dialog, 0 to 100. Its listener and addTextSticker both raise
     * values below 16 to 16.
     */
    public SeekBar seekBar;
    public EDITOR_HorizontalListView horizontalListView;
    public ColorPickerAdapter textcoloradapter;
    /**
     * Colour of the last applied swatch, used as the starting colour of the full picker. The
     * picker's ok callback has a parameter of the same name, so a choice made there does not
     * change this field.
     */
    public int selectedColor;
    public int parentlinearlayoutyaxis;
    public FontPickerAdapter fontadapter;
    public EDITOR_HorizontalListView hlvfont;
    public Typeface selectedTypeface;
    public LinearLayout iv_back;
    public ImageView iv_text_align;
    /**
     * Text dialog built once by initTextData and shown again by every openTextEditor call, so its
     * views, including the EditText's scale, rotation and typeface, carry over between openings.
     */
    public Dialog dialog;
    public LinearLayout ll_donedialog;
    public LinearLayout ll_closedialog;
    public EDITOR_HorizontalListView hlvbottomoverlay;
    /**
     * effects feeds the overlay list, with a "no overlay" entry at index 0 followed by effects 1
     * to 54. blend holds the same 54 without that entry.
     */
    public ArrayList<EffectItem> blend, effects;
    public OverlayAdapter adp;
    /**
     * Size of mainImageView read by layoutImageViews and applied to main_frm and the three image
     * views.
     */
    public int canvasWidth;
    public int canvasHeight;
    /**
     * Number used in the next saved file name. It is persisted under the "fileCount" key, so
     * numbering continues across launches.
     */
    public int fileCount;
    public SeekBar sb_con, sb_sat, sb_bright, sb_opacity, sb_blur;
    public LinearLayout adContainer;
    public AdView adView;
    public InterstitialAd interstitialAd;
    public AlertDialog alertDialogHelper;
    public ImageView overlayImageView, overlayImageView2, iv_save;
    /**
     * Radius passed to BitmapEffects.applyEffect, kept between 1 and 25 by the blur bar.
     */
    public int blurRadius = 1;
    /**
     * Bitmap of the overlay last chosen in the overlay list, decoded so the blur bar can redraw
     * it. While it is null, the blur bar leaves both overlay views alone.
     */
    public Bitmap overlayBitmap = null;

    /**
     * This is an identity 4x5 colour matrix with rows R, G, B, A and a last column of offsets.
     * applyBrightness overwrites only the three colour offsets, so there is no shift until the
     * brightness bar moves.
     */
    public float[] mat = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };
    /**
     * Font asset files. A position in the font list selects the file at the same index, and
     * fonts[0] is the starting typeface.
     */
    public String[] fonts = new String[]{"BLANCH_CONDENSED.otf", "MavenProLight-200.otf", "Sullivan-Regular.otf", "vevey.ttf",
            "font22.ttf", "4.ttf", "font26.ttf", "font27.ttf", "font30.ttf", "font31.otf", "font36.TTF",
            "font2.ttf", "3.ttf", "font9.ttf", "font12.ttf", "font16.TTF", "font20.ttf"};
    /**
     * Swatches for the text colour list. The first entry carries a drawable rather than a plain
     * colour.
     */
    public ArrayList<ColorItem> colors = new ArrayList<>();
    /**
     * These two flags choose what a swatch tap colours. iv_text_color sets text mode and clears
     * background mode; with both false, a tap only moves the highlight.
     */
    public boolean textColorMode = false;
    public boolean backgroundColorMode = false;
    public boolean textUnmirrored = true;
    public boolean textState = true;
    /**
     * Index of the swatch last applied. Tapping that same index again opens the full colour picker
     * rather than reapplying. Because it starts at 0, the first tap on swatch 0 in text mode opens
     * the picker.
     */
    public int selectedColorIndex = 0;
    /**
     * Alignment of the EditText: 0 left, 1 centre, 2 right. The align button cycles 1 to 2 to 0 to
     * 1, and the start value 1 matches the centred gravity that openTextEditor sets.
     */
    public int textAlign = 1;

    // Crops the bitmap to the bounding box of its non-transparent pixels
    public static Bitmap cropTransparentEdges(Bitmap bitmap) {
        int imgHeight = bitmap.getHeight();
        int imgWidth = bitmap.getWidth();
        // The four bounds start at the full size, so the first content pixel pulls each one in,
        // and every later pixel can only shrink them further.
        int smallY = imgHeight;
        int largeY = smallY;
        int smallX = imgWidth;
        int largeX = smallX;
        for (int i = 0; i < imgWidth; i++) {
            for (int j = 0; j < imgHeight; j++) {
                // A pixel counts as content when its whole ARGB value is non-zero, so a pixel with
                // zero alpha but some colour bits still counts. Each pixel is read with getPixel,
                // so the scan costs one call per pixel.
                if (bitmap.getPixel(i, j) != 0) {
                    if (i < smallX) {
                        smallX = i;
                    }
                    // largeX and largeY hold the margin measured from the far edge, as imgWidth -
                    // 1 - i and imgHeight - 1 - j. For example, width 10 with the last content in
                    // column 7 stores 2.
                    if (imgWidth - 1 - i < largeX) {
                        largeX = imgWidth - 1 - i;
                    }
                    if (j < smallY) {
                        smallY = j;
                    }
                    if (imgHeight - 1 - j < largeY) {
                        largeY = imgHeight - 1 - j;
                    }
                }
            }
        }
        Log.d("gfg", "left:" + smallX + " right:" + largeX +
                " top:" + smallY + " bottom:" + largeY);

        // Worked example: a 10 by 8 bitmap with content only in columns 3 to 7 and rows 2 to 5
        // gives smallX 3, largeX 2, smallY 2 and largeY 2, so the crop is 5 by 4 starting at (3,
        // 2). If no pixel is non-zero, the width becomes -imgWidth and Bitmap.createBitmap throws
        // IllegalArgumentException.
        return Bitmap.createBitmap(bitmap,
                smallX, smallY, imgWidth - smallX - largeX, imgHeight - smallY - largeY);
    }

    /**
     * Renders the view and all of its children into a new ARGB_8888 bitmap of the view's current
     * size. View-level state, such as a colour filter or alpha set on a child view, is drawn in
     * and becomes part of the pixels. The view must already be laid out, since a zero width or
     * height makes createBitmap throw.
     */
    public final Bitmap captureView(View view) {
        Bitmap bitg = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitg);
        view.draw(canvas);
        return bitg;
    }

    /**
     * Gives stickerView its delete, scale and flip handles, each a drawable tied to the event that
     * runs when the handle is touched, and sets a white background.
     */
    public final void initStickerView() {
        Drawable removeIcon = ContextCompat.getDrawable(this, R.drawable.editor_editor_sticker_ic_close_white_18dp);
        StickerIcon deleteIcon = new StickerIcon(removeIcon, 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        Drawable scaleIcon = ContextCompat.getDrawable(this, R.drawable.editor_sticker_ic_scale_white_18dp);
        StickerIcon zoomStickerIcon = new StickerIcon(scaleIcon, 3);
        zoomStickerIcon.setIconEvent(new ScaleIconEvent());
        Drawable flipIcon = ContextCompat.getDrawable(this, R.drawable.editor_sticker_ic_flip_white_18dp);
        StickerIcon flipStickerIcon = new StickerIcon(flipIcon, 1);
        flipStickerIcon.setIconEvent(new FlipIconEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomStickerIcon, flipStickerIcon));
        stickerView.setBackgroundColor(Color.WHITE);
        // The sticker controls start hidden and the view starts locked. A save hides the controls
        // before capturing, so they are never part of the saved picture.
        stickerView.setControlsVisible(false);
        stickerView.setLocked(true);

        // Every callback is empty, so sticker events have no effect on the rest of the screen.
        stickerView.setOnStickerEventListener(new EDITOR_StickerView.OnStickerEventListener() {
            @Override
            public void onStickerAdded(StickerItem2 sticker) {
            }

            @Override
            public void onStickerClicked(StickerItem2 sticker) {
            }

            @Override
            public void onStickerDeleted(StickerItem2 sticker) {
            }

            @Override
            public void onStickerDragFinished(StickerItem2 sticker) {
            }

            @Override
            public void onStickerZoomFinished(StickerItem2 sticker) {
            }

            @Override
            public void onStickerFlipped(StickerItem2 sticker) {
            }

            @Override
            public void onStickerDoubleTapped(StickerItem2 sticker) {
            }

            @Override
            public void onStickerTouchedDown(StickerItem2 sticker) {
            }
        });
    }

    /**
     * Reports whether the active network is connected or connecting. With no active network,
     * getActiveNetworkInfo returns null and this returns false. onCreate uses it to decide whether
     * to load the banner at all.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Maps the 0 to 512 bar onto a saturation factor by dividing by 256: 0 gives greyscale, 256
     * gives 1.0 and leaves colours unchanged, and 512 gives 2.0. Each call redraws from
     * sourceBitmap, so moves do not stack, and the result replaces whatever contrast result
     * mainImageView was showing.
     */
    public final void applySaturation() {
        if (sourceBitmap != null) {
            float saturation = (float) sb_sat.getProgress() / 256;
            Bitmap b = desaturate(sourceBitmap, saturation);
            mainImageView.setImageBitmap(b);
        }
    }

    /**
     * Creates a 50 dp high banner for the unit id in resources and adds it to banner_container
     * before loading. Load errors are only logged.
     */
    public final void loadBannerAd() {
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        adView.setAdListener(adListener);
        adView.loadAd();
    }

    /**
     * Loads one interstitial for the save flow. Its listener reloads after each dismissal, so a
     * later save can show another. saveBitmap swaps in its own listener before showing; after
     * that, dismissal opens the share screen instead of reloading.
     */
    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));

        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
        };
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd();
    }

    /**
     * Returns the bottom bar to its neutral state: all nine tool icons and labels lose the accent
     * colour and all seven panels are hidden. The sticker and text tools have no panel, so for
     * them only the tint changes. onClick calls this before showing the chosen tool, and
     * initAllViews calls it once at start.
     */
    public final void resetMenuState() {
        shimmerIcon.setColorFilter(null);
        shimmerLabel.setTextColor(getResources().getColor(R.color.text_color));

        opacityIcon.setColorFilter(null);
        opacityLabel.setTextColor(getResources().getColor(R.color.text_color));

        contrastIcon.setColorFilter(null);
        contrastLabel.setTextColor(getResources().getColor(R.color.text_color));

        saturationIcon.setColorFilter(null);
        saturationLabel.setTextColor(getResources().getColor(R.color.text_color));

        brightnessIcon.setColorFilter(null);
        brightnessLabel.setTextColor(getResources().getColor(R.color.text_color));

        blurIcon.setColorFilter(null);
        blurLabel.setTextColor(getResources().getColor(R.color.text_color));

        stickerIcon.setColorFilter(null);
        stickerLabel.setTextColor(getResources().getColor(R.color.text_color));

        overlayIcon.setColorFilter(null);
        overlayLabel.setTextColor(getResources().getColor(R.color.text_color));

        textIcon.setColorFilter(null);
        textLabel.setTextColor(getResources().getColor(R.color.text_color));

        shimmerMidLayout.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.GONE);
        brightLayout.setVisibility(View.GONE);
        contrastLayout.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);
        satLayout.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);

        // Replays the slide animation on the sub bar at each tool switch.
        subBottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_anim_bottom));
    }

    /**
     * Shows the shared text dialog prefilled with envelopedString and wires its controls. The
     * dialog's views are looked up and their listeners set again on each call, replacing those
     * from the previous opening, while the mirror state and text colour stay as they were.
     */
    public final void openTextEditor(CharSequence envelopedString) {
        ll_text_dialog.setVisibility(View.VISIBLE);
        ll_text_dialog.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_push_up_out));

        dialog.show();

        // The size bar is put back to 30 to match the 30 sp text size set on the EditText below.
        seekBar.setProgress(30);
        ll_closedialog = (LinearLayout) dialog.findViewById(R.id.ll_closedialog);
        edittext = (EditText) dialog.findViewById(R.id.edittext);
        TextView tv_text = (TextView) dialog.findViewById(R.id.tv_text);
        ImageView iv_flip_vert = (ImageView) dialog.findViewById(R.id.iv_flip_vert);
        ImageView iv_flip_hori = (ImageView) dialog.findViewById(R.id.iv_flip_hori);
        ImageView iv_text_color = (ImageView) dialog.findViewById(R.id.iv_text_color);
        ImageView iv_font = (ImageView) dialog.findViewById(R.id.iv_font);
        EDITOR_HorizontalListView hlv_textcolor = (EDITOR_HorizontalListView) dialog.findViewById(R.id.text_picker);
        EDITOR_HorizontalListView hlv_font = (EDITOR_HorizontalListView) dialog.findViewById(R.id.hlv_font);

        // The title text doubles as state. "Color" or "Font" means a sub-list is open, so the
        // first press closes only that list and restores the title "Text". A press with the plain
        // title closes the dialog without adding a sticker.
        ll_closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().equals("Color")) {
                    tv_text.setText("Text");
                    hlv_textcolor.setVisibility(View.GONE);
                } else if (tv_text.getText().equals("Font")) {
                    tv_text.setText("Text");
                    hlv_font.setVisibility(View.GONE);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Switches the dialog to the font list and hides the colour list, so only one sub-list is
        // open at a time.
        iv_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hlv_textcolor.setVisibility(View.GONE);
                hlv_font.setVisibility(View.VISIBLE);
                tv_text.setText("Font");
            }
        });

        ll_donedialog = (LinearLayout) dialog.findViewById(R.id.ll_donedialog);
        // Adds the sticker and closes the dialog through addTextSticker.
        ll_donedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextSticker();
            }
        });
        // This replaces the font listener set in initTextData on the same list. Besides previewing
        // the font, it writes the static typeface, which is what addTextSticker gives the new
        // sticker.
        hlv_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                fontadapter.setSelected(position);
                fontadapter.notifyDataSetChanged();
                selectedTypeface = Typeface.createFromAsset(getAssets(), fonts[position]);
                edittext.setTypeface(selectedTypeface);
                typeface = selectedTypeface;
            }
        });
        // Enters text colour mode, so swatch taps colour the EditText and set textColor for the
        // next sticker.
        iv_text_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hlv_textcolor.setVisibility(View.VISIBLE);
                hlv_font.setVisibility(View.GONE);
                textColorMode = true;
                backgroundColorMode = false;
                tv_text.setText("Color");
            }
        });
        edittext.setTextSize(30.0f);
        edittext.requestFocus();
        edittext.setGravity(Gravity.CENTER);
        // The cursor goes after the prefilled text, so typing appends to it.
        edittext.setText(envelopedString);
        edittext.setSelection(edittext.getText().length());
        iv_flip_vert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // textUnmirrored tracks the mirror state, with true meaning normal, and
                // scaleX -1 mirrors the text left to right. Both the flag and the EditText's scale
                // are kept between openings.
                if (textUnmirrored) {
                    textUnmirrored = false;
                    edittext.setScaleX(-1.0f);
                } else {
                    textUnmirrored = true;
                    edittext.setScaleX(1.0f);
                }
                hlv_textcolor.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
            }
        });
        iv_flip_hori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setRotation(1.0f);
                hlv_textcolor.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
            }
        });
        // Swallow the Enter key so the text stays on one line
        edittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });

        // Window attributes are changed after show so the dialog fills the screen; copyFrom keeps
        // the rest of the current attributes.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        tv_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_push_up_out));

        main_frm.invalidate();
    }

    /**
     * Writes the bitmap as a JPEG into a folder named after the app on external storage, then
     * leads to the share screen. The counter is raised and stored before the write, so a failed
     * write still uses up a number; with 4 stored, the file is DSLR_Camera_Effect_5.jpeg. JPEG has
     * no alpha channel, so transparent pixels are flattened at this step.
     */
    public final void saveBitmap(Bitmap potrait) {
        File appDir = Environment.getExternalStorageDirectory();
        File destination1 = new File(appDir.getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        destination1.mkdirs();
        fileCount = PrefsHelper.getInt(this, "fileCount", 0) + 1;
        PrefsHelper.putInt(this, "fileCount", fileCount);
        fileCount = PrefsHelper.getInt(this, "fileCount", 0);
        String iname = "DSLR_Camera_Effect_" + fileCount + ".jpeg";
        File destination = new File(destination1, iname);
        destination.renameTo(destination);
        String url = "file://" + appDir.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + iname;
        savedImagePath = appDir.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + iname;
        Log.d("cache uri=", url);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destination);
            potrait.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // After the write, the sticker controls are hidden again and the media scanner is told
            // about the file, so it shows up in galleries.
            stickerView.setControlsVisible(false);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(destination);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

            // Without a loaded interstitial, the share screen opens at once under request code 2.
            // onActivityResult finishes this activity when that screen returns RESULT_OK.
            if (!interstitialAd.isAdLoaded()) {
                Intent i = new Intent(getApplicationContext(), EDITOR_ShareActivity.class);
                startActivityForResult(i, 2);
            } else {
                // Otherwise a non-cancelable waiting dialog shows for 3000 ms. The delayed task
                // then replaces the ad listener so that dismissing the ad opens the share screen,
                // closes the waiting dialog and shows the ad.
                showAdDialog();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {

                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    Intent i = new Intent(getApplicationContext(), EDITOR_ShareActivity.class);
                                    startActivityForResult(i, 2);
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                            alertDialogHelper.dismiss();
                            interstitialAd.show();
                        }
                    }
                }, 3000);
            }

        } catch (Exception e) {
            // Any failure in the write, scan or ad step is only printed; the user sees no message.
            e.printStackTrace();
        } finally {
            // Closes the file when the write threw before out.close() ran; a second close does
            // nothing.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the capture unless save mode is set, in which case it only leaves save mode. From API
     * level M, write access to external storage is checked at run time. With it granted, the save
     * runs at once; otherwise the permission is requested with request code 5 and no file is
     * written on this press. Exceptions thrown by the save are swallowed here.
     */
    public final void onSaveClicked() {
        if (!save) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveCurrentImage();
                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                    }
                } else {
                    // Below API level M the permission is granted at install, so no check is made.
                    saveCurrentImage();
                }
            } catch (Exception e) {
            }
        } else {
            // Leaving save mode restores the save icon and hides the text layout.
            save = false;
            iv_save.setImageResource(R.drawable.editor_ic_save);
            ll_text_dialog.setVisibility(View.GONE);
            if (!textState || backgroundViewId == parentlinearlayoutyaxis) {
                textState = true;
            }
        }
    }

    /**
     * Configures the blur bar to run from 0 to 25, with 0 treated as 1. The starting progress of 1
     * is set before the listener is attached, so nothing is blurred until the bar first moves.
     */
    public final void initBlurRadiusSeek() {
        sb_blur.setProgress(1);
        sb_blur.setMax(25);

        sb_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i == 0) {
                    i = 1;
                }
                blurRadius = i;

                // Both overlays are blurred from the unblurred overlayBitmap, so moving the bar
                // back lowers the blur instead of adding to it. Each move runs the effect twice,
                // once per view.
                if (overlayBitmap != null) {
                    overlayImageView.setImageBitmap(BitmapEffects.applyEffect(getApplicationContext(), overlayBitmap, blurRadius));
                    overlayImageView2.setImageBitmap(BitmapEffects.applyEffect(getApplicationContext(), overlayBitmap, blurRadius));
                }
                // In eraser mode the main view is replaced by the blurred
                // EDITOR_MainActivity.selectedBitmap, which drops any saturation, contrast or
                // shimmer result it was showing.
                if (EDITOR_MainActivity.eraserMode) {
                    mainImageView.setImageBitmap(BitmapEffects.applyEffect(getApplicationContext(), EDITOR_MainActivity.selectedBitmap, blurRadius));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Sets the brightness bar to 0..130 with progress 50. The listener is attached after that, so
     * mat stays the identity until the user moves the bar. The first move applies brightness - 60;
     * for example, 70 gives +10 on each colour channel.
     */
    public final void initBrightSeek() {
        sb_bright.setProgress(50);
        sb_bright.setMax(130);

        sb_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                applyBrightness(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Sets the contrast bar to 0..10, with 0 treated as 1. The bar value multiplies every colour
     * channel with no offset. So 1 leaves the image as it is, and 2 turns a channel of 100 into
     * 200 and one of 150 into 300, which is clamped to 255.
     */
    public final void initContrastSeek() {
        sb_con.setProgress(1);
        sb_con.setMax(10);

        sb_con.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i == 0) {
                    i = 1;
                }
                applyColorMatrix(sourceBitmap, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Maps the 0..100 bar onto the alpha of both overlay views, so 50 gives 0.5. The starting 50
     * is set before the listener, so the views keep their layout alpha until the bar moves.
     */
    public final void initOpacitySeek() {
        sb_opacity.setProgress(50);
        sb_opacity.setMax(100);

        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                overlayImageView.setAlpha(i / 100.0f);
                overlayImageView2.setAlpha(i / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The max is set before the progress so that 256 sits in the middle of 0..512, which
     * applySaturation turns into a factor of 1.0. The listener ignores its argument because
     * applySaturation reads the bar itself.
     */
    public final void initSatSeek() {
        sb_sat.setMax(512);
        sb_sat.setProgress(256);
        sb_sat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                applySaturation();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Opens the text editor with empty text for a new sticker.
     */
    public final void showTextDialog() {
        openTextEditor("");
    }

    /**
     * Fills the overlay list data. The entry at position 0 uses the one-argument constructor and
     * acts as "no overlay", which initOverlayList clears instead of decoding. Positions 1 to 54
     * map to effects 1 to 54.
     */
    public final void buildOverlayEffects() {
        effects = new ArrayList<>();

        effects.add(new EffectItem(R.mipmap.editor_no_image));
        effects.add(new EffectItem(R.mipmap.editor_effect_1, R.mipmap.editor_effect_1));
        effects.add(new EffectItem(R.mipmap.editor_effect_2, R.mipmap.editor_effect_2));
        effects.add(new EffectItem(R.mipmap.editor_effect_3, R.mipmap.editor_effect_3));
        effects.add(new EffectItem(R.mipmap.editor_effect_4, R.mipmap.editor_effect_4));
        effects.add(new EffectItem(R.mipmap.editor_effect_5, R.mipmap.editor_effect_5));
        effects.add(new EffectItem(R.mipmap.editor_effect_6, R.mipmap.editor_effect_6));
        effects.add(new EffectItem(R.mipmap.editor_effect_7, R.mipmap.editor_effect_7));
        effects.add(new EffectItem(R.mipmap.editor_effect_8, R.mipmap.editor_effect_8));
        effects.add(new EffectItem(R.mipmap.editor_effect_9, R.mipmap.editor_effect_9));
        effects.add(new EffectItem(R.mipmap.editor_effect_10, R.mipmap.editor_effect_10));
        effects.add(new EffectItem(R.mipmap.editor_effect_11, R.mipmap.editor_effect_11));
        effects.add(new EffectItem(R.mipmap.editor_effect_12, R.mipmap.editor_effect_12));
        effects.add(new EffectItem(R.mipmap.editor_effect_13, R.mipmap.editor_effect_13));
        effects.add(new EffectItem(R.mipmap.editor_effect_14, R.mipmap.editor_effect_14));
        effects.add(new EffectItem(R.mipmap.editor_effect_15, R.mipmap.editor_effect_15));
        effects.add(new EffectItem(R.mipmap.editor_effect_16, R.mipmap.editor_effect_16));
        effects.add(new EffectItem(R.mipmap.editor_effect_17, R.mipmap.editor_effect_17));
        effects.add(new EffectItem(R.mipmap.editor_effect_18, R.mipmap.editor_effect_18));
        effects.add(new EffectItem(R.mipmap.editor_effect_19, R.mipmap.editor_effect_19));
        effects.add(new EffectItem(R.mipmap.editor_effect_20, R.mipmap.editor_effect_20));
        effects.add(new EffectItem(R.mipmap.editor_effect_21, R.mipmap.editor_effect_21));
        effects.add(new EffectItem(R.mipmap.editor_effect_22, R.mipmap.editor_effect_22));
        effects.add(new EffectItem(R.mipmap.editor_effect_23, R.mipmap.editor_effect_23));
        effects.add(new EffectItem(R.mipmap.editor_effect_24, R.mipmap.editor_effect_24));
        effects.add(new EffectItem(R.mipmap.editor_effect_25, R.mipmap.editor_effect_25));
        effects.add(new EffectItem(R.mipmap.editor_effect_26, R.mipmap.editor_effect_26));
        effects.add(new EffectItem(R.mipmap.editor_effect_27, R.mipmap.editor_effect_27));
        effects.add(new EffectItem(R.mipmap.editor_effect_28, R.mipmap.editor_effect_28));
        effects.add(new EffectItem(R.mipmap.editor_effect_29, R.mipmap.editor_effect_29));
        effects.add(new EffectItem(R.mipmap.editor_effect_30, R.mipmap.editor_effect_30));
        effects.add(new EffectItem(R.mipmap.editor_effect_31, R.mipmap.editor_effect_31));
        effects.add(new EffectItem(R.mipmap.editor_effect_32, R.mipmap.editor_effect_32));
        effects.add(new EffectItem(R.mipmap.editor_effect_33, R.mipmap.editor_effect_33));
        effects.add(new EffectItem(R.mipmap.editor_effect_34, R.mipmap.editor_effect_34));
        effects.add(new EffectItem(R.mipmap.editor_effect_35, R.mipmap.editor_effect_35));
        effects.add(new EffectItem(R.mipmap.editor_effect_36, R.mipmap.editor_effect_36));
        effects.add(new EffectItem(R.mipmap.editor_effect_37, R.mipmap.editor_effect_37));
        effects.add(new EffectItem(R.mipmap.editor_effect_38, R.mipmap.editor_effect_38));
        effects.add(new EffectItem(R.mipmap.editor_effect_39, R.mipmap.editor_effect_39));
        effects.add(new EffectItem(R.mipmap.editor_effect_40, R.mipmap.editor_effect_40));
        effects.add(new EffectItem(R.mipmap.editor_effect_41, R.mipmap.editor_effect_41));
        effects.add(new EffectItem(R.mipmap.editor_effect_42, R.mipmap.editor_effect_42));
        effects.add(new EffectItem(R.mipmap.editor_effect_43, R.mipmap.editor_effect_43));
        effects.add(new EffectItem(R.mipmap.editor_effect_44, R.mipmap.editor_effect_44));
        effects.add(new EffectItem(R.mipmap.editor_effect_45, R.mipmap.editor_effect_45));
        effects.add(new EffectItem(R.mipmap.editor_effect_46, R.mipmap.editor_effect_46));
        effects.add(new EffectItem(R.mipmap.editor_effect_47, R.mipmap.editor_effect_47));
        effects.add(new EffectItem(R.mipmap.editor_effect_48, R.mipmap.editor_effect_48));
        effects.add(new EffectItem(R.mipmap.editor_effect_49, R.mipmap.editor_effect_49));
        effects.add(new EffectItem(R.mipmap.editor_effect_50, R.mipmap.editor_effect_50));
        effects.add(new EffectItem(R.mipmap.editor_effect_51, R.mipmap.editor_effect_51));
        effects.add(new EffectItem(R.mipmap.editor_effect_52, R.mipmap.editor_effect_52));
        effects.add(new EffectItem(R.mipmap.editor_effect_53, R.mipmap.editor_effect_53));
        effects.add(new EffectItem(R.mipmap.editor_effect_54, R.mipmap.editor_effect_54));
    }

    /**
     * Builds the same 54 effects as buildOverlayEffects without the "no overlay" entry, so here
     * index 0 is effect 1.
     */
    public final void buildOverlayBlendEffects() {
        blend = new ArrayList<>();

        blend.add(new EffectItem(R.mipmap.editor_effect_1, R.mipmap.editor_effect_1));
        blend.add(new EffectItem(R.mipmap.editor_effect_2, R.mipmap.editor_effect_2));
        blend.add(new EffectItem(R.mipmap.editor_effect_3, R.mipmap.editor_effect_3));
        blend.add(new EffectItem(R.mipmap.editor_effect_4, R.mipmap.editor_effect_4));
        blend.add(new EffectItem(R.mipmap.editor_effect_5, R.mipmap.editor_effect_5));
        blend.add(new EffectItem(R.mipmap.editor_effect_6, R.mipmap.editor_effect_6));
        blend.add(new EffectItem(R.mipmap.editor_effect_7, R.mipmap.editor_effect_7));
        blend.add(new EffectItem(R.mipmap.editor_effect_8, R.mipmap.editor_effect_8));
        blend.add(new EffectItem(R.mipmap.editor_effect_9, R.mipmap.editor_effect_9));
        blend.add(new EffectItem(R.mipmap.editor_effect_10, R.mipmap.editor_effect_10));
        blend.add(new EffectItem(R.mipmap.editor_effect_11, R.mipmap.editor_effect_11));
        blend.add(new EffectItem(R.mipmap.editor_effect_12, R.mipmap.editor_effect_12));
        blend.add(new EffectItem(R.mipmap.editor_effect_13, R.mipmap.editor_effect_13));
        blend.add(new EffectItem(R.mipmap.editor_effect_14, R.mipmap.editor_effect_14));
        blend.add(new EffectItem(R.mipmap.editor_effect_15, R.mipmap.editor_effect_15));
        blend.add(new EffectItem(R.mipmap.editor_effect_16, R.mipmap.editor_effect_16));
        blend.add(new EffectItem(R.mipmap.editor_effect_17, R.mipmap.editor_effect_17));
        blend.add(new EffectItem(R.mipmap.editor_effect_18, R.mipmap.editor_effect_18));
        blend.add(new EffectItem(R.mipmap.editor_effect_19, R.mipmap.editor_effect_19));
        blend.add(new EffectItem(R.mipmap.editor_effect_20, R.mipmap.editor_effect_20));
        blend.add(new EffectItem(R.mipmap.editor_effect_21, R.mipmap.editor_effect_21));
        blend.add(new EffectItem(R.mipmap.editor_effect_22, R.mipmap.editor_effect_22));
        blend.add(new EffectItem(R.mipmap.editor_effect_23, R.mipmap.editor_effect_23));
        blend.add(new EffectItem(R.mipmap.editor_effect_24, R.mipmap.editor_effect_24));
        blend.add(new EffectItem(R.mipmap.editor_effect_25, R.mipmap.editor_effect_25));
        blend.add(new EffectItem(R.mipmap.editor_effect_26, R.mipmap.editor_effect_26));
        blend.add(new EffectItem(R.mipmap.editor_effect_27, R.mipmap.editor_effect_27));
        blend.add(new EffectItem(R.mipmap.editor_effect_28, R.mipmap.editor_effect_28));
        blend.add(new EffectItem(R.mipmap.editor_effect_29, R.mipmap.editor_effect_29));
        blend.add(new EffectItem(R.mipmap.editor_effect_30, R.mipmap.editor_effect_30));
        blend.add(new EffectItem(R.mipmap.editor_effect_31, R.mipmap.editor_effect_31));
        blend.add(new EffectItem(R.mipmap.editor_effect_32, R.mipmap.editor_effect_32));
        blend.add(new EffectItem(R.mipmap.editor_effect_33, R.mipmap.editor_effect_33));
        blend.add(new EffectItem(R.mipmap.editor_effect_34, R.mipmap.editor_effect_34));
        blend.add(new EffectItem(R.mipmap.editor_effect_35, R.mipmap.editor_effect_35));
        blend.add(new EffectItem(R.mipmap.editor_effect_36, R.mipmap.editor_effect_36));
        blend.add(new EffectItem(R.mipmap.editor_effect_37, R.mipmap.editor_effect_37));
        blend.add(new EffectItem(R.mipmap.editor_effect_38, R.mipmap.editor_effect_38));
        blend.add(new EffectItem(R.mipmap.editor_effect_39, R.mipmap.editor_effect_39));
        blend.add(new EffectItem(R.mipmap.editor_effect_40, R.mipmap.editor_effect_40));
        blend.add(new EffectItem(R.mipmap.editor_effect_41, R.mipmap.editor_effect_41));
        blend.add(new EffectItem(R.mipmap.editor_effect_42, R.mipmap.editor_effect_42));
        blend.add(new EffectItem(R.mipmap.editor_effect_43, R.mipmap.editor_effect_43));
        blend.add(new EffectItem(R.mipmap.editor_effect_44, R.mipmap.editor_effect_44));
        blend.add(new EffectItem(R.mipmap.editor_effect_45, R.mipmap.editor_effect_45));
        blend.add(new EffectItem(R.mipmap.editor_effect_46, R.mipmap.editor_effect_46));
        blend.add(new EffectItem(R.mipmap.editor_effect_47, R.mipmap.editor_effect_47));
        blend.add(new EffectItem(R.mipmap.editor_effect_48, R.mipmap.editor_effect_48));
        blend.add(new EffectItem(R.mipmap.editor_effect_49, R.mipmap.editor_effect_49));
        blend.add(new EffectItem(R.mipmap.editor_effect_50, R.mipmap.editor_effect_50));
        blend.add(new EffectItem(R.mipmap.editor_effect_51, R.mipmap.editor_effect_51));
        blend.add(new EffectItem(R.mipmap.editor_effect_52, R.mipmap.editor_effect_52));
        blend.add(new EffectItem(R.mipmap.editor_effect_53, R.mipmap.editor_effect_53));
        blend.add(new EffectItem(R.mipmap.editor_effect_54, R.mipmap.editor_effect_54));
    }

    /**
     * This adds brightness - 60 to each of R, G and B through the offset column of the 4x5 matrix
     * (indexes 4, 9 and 14). With sb_bright at 0..130 the offset runs from -60 to +70, and
     * progress 50 gives -10. The filter sits on the view, not in a bitmap, so it stays over
     * whatever bitmap mainImageView shows later. It only becomes part of the pixels when a save
     * captures the frame.
     */
    public final void applyBrightness(int brightness) {
        float transI = brightness - 60;
        // array is the same object as mat, so the field itself is updated. Each call overwrites
        // the three offsets rather than adding to them.
        float[] array = mat;
        array[4] = transI;
        array[9] = transI;
        array[14] = transI;

        // A new filter is built on each call because a ColorMatrixColorFilter does not follow
        // later changes to the array it was made from.
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(mat);

        mainImageView.setColorFilter(colorMatrixColorFilter);
    }

    public final void showSourceImage() {
        mainImageView.setImageBitmap(sourceBitmap);
    }

    /**
     * Pins main_frm and the three image views to mainImageView's current size, centred, so the
     * overlays line up with the main image and a save captures exactly that area. The parameter
     * types assume main_frm sits in a RelativeLayout and the image views in a FrameLayout. onClick
     * calls this on every tap, after layout, so the size is known; before layout getWidth and
     * getHeight return 0.
     */
    public final void layoutImageViews() {
        canvasWidth = mainImageView.getWidth();
        canvasHeight = mainImageView.getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_frm.setLayoutParams(params);
        mainImageView.setLayoutParams(new FrameLayout.LayoutParams(canvasWidth, canvasHeight, Gravity.CENTER));
        overlayImageView.setLayoutParams(new FrameLayout.LayoutParams(canvasWidth, canvasHeight, Gravity.CENTER));
        overlayImageView2.setLayoutParams(new FrameLayout.LayoutParams(canvasWidth, canvasHeight, Gravity.CENTER));
        Log.e("rrr", "setImage: width::" + canvasWidth);
        Log.e("rrr", "setImage: width::" + canvasHeight);
    }

    /**
     * Binds the overlay list to effects. A tap shows overlayImageView2 and resets the main view to
     * sourceBitmap. That drops any saturation or contrast bitmap shown there, but not the
     * brightness filter on the view. The tap then applies the chosen overlay.
     */
    public final void initOverlayList() {
        buildOverlayEffects();
        adp = new OverlayAdapter(this, effects);
        hlvbottomoverlay.setAdapter(adp);

        hlvbottomoverlay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                overlayImageView2.setVisibility(View.VISIBLE);
                mainImageView.setImageBitmap(sourceBitmap);

                adp.notifyDataSetChanged();

                adp.setSelected(position);

                // Position 0 clears the overlay image. Any other position decodes the effect for
                // the blur bar and shows its resource.
                if (position == 0) {
                    overlayImageView2.setImageResource(0);
                } else {
                    overlayBitmap = BitmapFactory.decodeResource(getResources(), effects.get(position).getResId());
                    overlayImageView2.setImageResource(effects.get(position).getResId());
                }
            }
        });
    }

    public final void initTextColors() {
        buildOverlayBlendEffects();
        new OverlayAdapter(this, blend);
    }

    /**
     * Shows a non-cancelable dialog with an animated image while the interstitial is awaited. It
     * is stored in alertDialogHelper so the delayed task in saveBitmap can dismiss it just before
     * showing the ad. The transparent window background leaves only the inflated layout visible.
     */
    public void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EDITOR_ImageEditingActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.editor_dialog_ad, null);
        builder.setView(v);
        builder.setCancelable(false);
        GifView pGif = (GifView) v.findViewById(R.id.gifView);
        pGif.setImageResource(R.mipmap.editor_ad);
        alertDialogHelper = builder.create();
        alertDialogHelper.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialogHelper.setCancelable(false);
        alertDialogHelper.show();
    }

    /**
     * Draws source through a saturation colour matrix into a new ARGB_8888 bitmap of the same
     * size: 0 gives grey, 1 gives the source unchanged, and values above 1 strengthen colours. A
     * new full-size bitmap is allocated on every call, that is on every move of the saturation
     * bar.
     */
    public final Bitmap desaturate(Bitmap source, float saturation) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return bitmap;
    }

    /**
     * Handles the two screens this activity starts: request 123 is the sticker picker and request
     * 2 the share screen. Results other than RESULT_OK are ignored, so cancelling either screen
     * leaves the editor as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 123) {
                // One sticker is added per entry in StickerData.selectedStickers, each decoded from
                // its resource id; nothing here clears that list.
                for (int i = 0; i < StickerData.selectedStickers.size(); i++) {
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), StickerData.selectedStickers.get(i).getResourceId());
                    BitmapDrawable d = new BitmapDrawable(getResources(), bm);
                    stickerView.addSticker(new DrawableSticker(d));
                }
            } else if (requestCode == 2) {
                // When the share screen returns RESULT_OK, this editor passes RESULT_OK on to its
                // own caller and closes.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Handles the save button, the back button and the nine tool buttons. layoutImageViews runs
     * first on every click, so the image views are sized before any tool acts. Each tool case
     * leaves save mode and resets the menu, then shows its panel or screen and tints its icon and
     * label.
     */
    @Override
    public void onClick(View view) {
        layoutImageViews();
        switch (view.getId()) {
            // Back closes the editor without saving.
            case R.id.iv_back:
                save = false;
                iv_save.setImageResource(R.drawable.editor_ic_save);
                finish();
                break;

            case R.id.lin_save:
                stickerView.setControlsVisible(false);
                onSaveClicked();
                break;

            case R.id.ll_blur:
                save = false;
                iv_save.setImageResource(R.drawable.editor_ic_save);
                resetMenuState();
                blurLayout.setVisibility(View.VISIBLE);
                blurIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                blurLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            case R.id.ll_bright:
                save = false;
                iv_save.setImageResource(R.drawable.editor_ic_save);
                resetMenuState();
                brightLayout.setVisibility(View.VISIBLE);
                brightnessIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                brightnessLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            case R.id.ll_con:
                save = false;
                iv_save.setImageResource(R.drawable.editor_ic_save);
                resetMenuState();
                contrastLayout.setVisibility(View.VISIBLE);
                contrastIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                contrastLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            case R.id.ll_opacity:
                save = false;
                iv_save.setImageResource(R.drawable.editor_ic_save);
                resetMenuState();
                opacityLayout.setVisibility(View.VISIBLE);
                opacityIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                opacityLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            case R.id.ll_overlay_bottom:
                save = false;
                iv_save.setImageResource(R.drawable.editor_ic_save);
                resetMenuState();
                overlayLayout.setVisibility(View.VISIBLE);
                overlayIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                overlayLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            case R.id.ll_sat:
                save = false;
                iv_save.setImageResource(R.drawable.editor_ic_save);
                resetMenuState();
                satLayout.setVisibility(View.VISIBLE);
                saturationIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                saturationLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            case R.id.ll_shimmer:
                save = false;
                iv_save.setImageResource(R.drawable.editor_ic_save);
                // The task renders from the bitmap given to its constructor,
                // EDITOR_MainActivity.selectedBitmap, so each tap starts from the original
                // selection rather than from an earlier shimmer result. Its progress dialog blocks
                // the screen until the render is shown.
                new ShimmerBlendTask(this, EDITOR_MainActivity.selectedBitmap).execute(sourceBitmap);
                resetMenuState();
                shimmerMidLayout.setVisibility(View.VISIBLE);
                shimmerIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                shimmerLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                main_frm.invalidate();
                break;

            case R.id.ll_sticker:
                save = false;
                iv_save.setImageResource(R.drawable.editor_ic_save);
                resetMenuState();
                // Opens the sticker picker; the chosen stickers are added in onActivityResult
                // under request code 123.
                Intent i = new Intent(getApplicationContext(), EDITOR_AddStickerActivity.class);
                startActivityForResult(i, 123);
                stickerIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                stickerLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            case R.id.ll_text_main:
                save = false;
                iv_save.setImageResource(R.drawable.editor_ic_save);
                resetMenuState();
                showTextDialog();
                textIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                textLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            default:
                break;
        }
    }

    /**
     * Sets up the editor. The window must be made titleless and fullscreen before setContentView.
     * The banner loads only when a network is available, while the interstitial load always
     * starts. EDITOR_MainActivity.selectedBitmap must be set before this screen opens, because the
     * getWidth call on it throws if it is null. initAllViews has to run before showSourceImage
     * because it finds mainImageView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity_image_editing);
        adContainer = (LinearLayout) findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBannerAd();
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        loadInterstitialAd();
        sourceBitmap = EDITOR_MainActivity.selectedBitmap;
        getResources().getDisplayMetrics();
        sourceBitmap.getWidth();
        sourceBitmap.getHeight();
        initAllViews();
        showSourceImage();
        initTextColors();
        initOverlayList();
    }

    /**
     * Releases the banner and the interstitial before the activity goes away. adView is null when
     * there was no network at start, hence the check.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the swatch list, the font names and the reusable text dialog, then wires the dialog's
     * align button, size bar, colour list and font list. It must run before any openTextEditor
     * call, since openTextEditor uses dialog, seekBar and the lists set up here.
     */
    public final void initTextData() {
        colors = new ArrayList<>();
        colors.add(new ColorItem(ContextCompat.getDrawable(getApplicationContext(), R.drawable.editor_ic_add_text2), getResources().getInteger(R.integer.trans)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c3), getResources().getInteger(R.integer.c3)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c1), getResources().getInteger(R.integer.c1)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c2), getResources().getInteger(R.integer.c2)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c4), getResources().getInteger(R.integer.c4)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c5), getResources().getInteger(R.integer.c5)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c6), getResources().getInteger(R.integer.c6)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c7), getResources().getInteger(R.integer.c7)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c8), getResources().getInteger(R.integer.c8)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c9), getResources().getInteger(R.integer.c9)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c10), getResources().getInteger(R.integer.c10)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c11), getResources().getInteger(R.integer.c11)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c12), getResources().getInteger(R.integer.c12)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c13), getResources().getInteger(R.integer.c13)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c14), getResources().getInteger(R.integer.c14)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c15), getResources().getInteger(R.integer.c15)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c16), getResources().getInteger(R.integer.c16)));

        filest = new ArrayList<>();
        filest.add("AbrahamLincoln");
        filest.add("Airship 27-Regular");
        filest.add("Arvil_Sans");
        filest.add("Bender-Inline");
        filest.add("BLANCH_CONDENSED");
        filest.add("cubano-regular-webfont");
        filest.add("Franchise-Bold");
        filest.add("GearedSlab");
        filest.add("governor");
        filest.add("Haymaker");
        filest.add("Liberator");
        filest.add("MavenProLight-200");
        filest.add("mensch");
        filest.add("Muncie");
        filest.add("Sullivan-Regular");
        filest.add("Tommaso");
        filest.add("ValenciaRegular");
        filest.add("vevey");

        dialog = new Dialog(EDITOR_ImageEditingActivity.this);
        dialog.getWindow();
        // The title feature must be requested before setContentView. The transparent background
        // leaves only the layout's own shape visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.editor_dialog_text);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        iv_text_align = (ImageView) dialog.findViewById(R.id.iv_align);
        // Steps the alignment on each press, updating both the icon and the EditText's gravity.
        iv_text_align.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textAlign == 0) {
                    textAlign = 1;
                    iv_text_align.setImageResource(R.drawable.editor_ic_align_center);
                    edittext.setGravity(Gravity.CENTER);
                } else if (textAlign == 1) {
                    textAlign = 2;
                    iv_text_align.setImageResource(R.drawable.editor_ic_align_right);
                    edittext.setGravity(Gravity.RIGHT);
                } else {
                    textAlign = 0;
                    iv_text_align.setImageResource(R.drawable.editor_ic_align_left);
                    edittext.setGravity(Gravity.LEFT);
                }
            }
        });

        TextView tv_text = (TextView) findViewById(R.id.tv_text);
        ll_text_dialog = (LinearLayout) dialog.findViewById(R.id.dialog1);

        seekBar = (SeekBar) dialog.findViewById(R.id.seek_text_size);
        seekBar.setProgress(30);
        seekBar.setMax(100);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Sizes below 16 are shown at 16 sp, so progress 10 gives 16 while 16 and above
                // pass through unchanged.
                if (progress <= 15) {
                    progress = 16;
                }
                edittext.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        horizontalListView = (EDITOR_HorizontalListView) dialog.findViewById(R.id.text_picker);
        horizontalListView = (EDITOR_HorizontalListView) dialog.findViewById(R.id.text_picker);
        colors = new ArrayList<ColorItem>();
        colors.add(new ColorItem(ContextCompat.getDrawable(getApplicationContext(), R.drawable.editor_ic_add_text2), getResources().getInteger(R.integer.trans)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c3), getResources().getInteger(R.integer.c3)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c1), getResources().getInteger(R.integer.c1)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c2), getResources().getInteger(R.integer.c2)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c4), getResources().getInteger(R.integer.c4)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c5), getResources().getInteger(R.integer.c5)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c6), getResources().getInteger(R.integer.c6)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c7), getResources().getInteger(R.integer.c7)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c8), getResources().getInteger(R.integer.c8)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c9), getResources().getInteger(R.integer.c9)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c10), getResources().getInteger(R.integer.c10)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c11), getResources().getInteger(R.integer.c11)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c12), getResources().getInteger(R.integer.c12)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c13), getResources().getInteger(R.integer.c13)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c14), getResources().getInteger(R.integer.c14)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c15), getResources().getInteger(R.integer.c15)));
        colors.add(new ColorItem(getResources().getInteger(R.integer.c16), getResources().getInteger(R.integer.c16)));

        textcoloradapter = new ColorPickerAdapter(this, colors);
        horizontalListView.setAdapter(textcoloradapter);
        hlvfont = (EDITOR_HorizontalListView) dialog.findViewById(R.id.hlv_font);

        // Applies a tapped swatch according to the mode. A tap on a new index copies its colour to
        // selectedColor, applies it to the EditText and textColor or to the background view, and
        // remembers the index. A second tap on that index opens the full picker seeded with
        // selectedColor. For example, in text mode with index 3 applied, tapping 5 colours the
        // text and makes 5 current, and tapping 5 again opens the picker.
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int id, long l) {
                textcoloradapter.setSelected(id);
                textcoloradapter.notifyDataSetChanged();

                // The highlight moves on every tap, even when neither mode is set and nothing is
                // coloured.
                if (id == selectedColorIndex) {
                    // Tapping the already selected swatch opens the full colour picker
                    if (textColorMode) {
                        if (id == selectedColorIndex) {
                            ColorPickerDialog colorPickerDialogBuilder = ColorPickerDialog.newBuilder(EDITOR_ImageEditingActivity.this);
                            colorPickerDialogBuilder.setTitle("Choose color");
                            colorPickerDialogBuilder.setInitialColor(selectedColor);
                            colorPickerDialogBuilder.setColorPaletteStyle(ColorPaletteStyle.Style.FLOWER);
                            colorPickerDialogBuilder.setColumnCount(12);
                            colorPickerDialogBuilder.setColorChangeListener(new ColorChangeListener() {
                                @Override
                                public void onColorChanged(int newColor) {
                                }
                            });
                            // The parameter selectedColor hides the field. Choosing here sets the
                            // text colour and textColor but leaves the field and
                            // selectedColorIndex unchanged.
                            colorPickerDialogBuilder.setPositiveButton("ok", new ColorSelectedCallback() {
                                @Override
                                public void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] selectedColors) {
                                    edittext.setTextColor(selectedColor);
                                    textColor = selectedColor;
                                }
                            });
                            colorPickerDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            colorPickerDialogBuilder.create().show();
                        }
                    } else if (backgroundColorMode) {
                        if (id == selectedColorIndex) {
                            ColorPickerDialog colorPickerDialogBuilder = ColorPickerDialog.newBuilder(EDITOR_ImageEditingActivity.this);
                            colorPickerDialogBuilder.setTitle("Choose color");
                            colorPickerDialogBuilder.setInitialColor(selectedColor);
                            colorPickerDialogBuilder.setColorPaletteStyle(ColorPaletteStyle.Style.FLOWER);
                            colorPickerDialogBuilder.setColumnCount(12);
                            colorPickerDialogBuilder.setColorChangeListener(new ColorChangeListener() {
                                @Override
                                public void onColorChanged(int newColor) {
                                }
                            });
                            colorPickerDialogBuilder.setPositiveButton("ok", new ColorSelectedCallback() {
                                @Override
                                public void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] selectedColors) {
                                    // The picked colour goes straight to the view found by
                                    // backgroundViewId inside main_frm.
                                    main_frm.findViewById(backgroundViewId).setBackgroundColor(selectedColor);
                                }
                            });
                            colorPickerDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            colorPickerDialogBuilder.create().show();
                        }
                    }
                } else {
                    if (textColorMode) {
                        selectedColor = colors.get(id).getColor();
                        edittext.setTextColor(selectedColor);
                        textColor = selectedColor;
                        selectedColorIndex = id;
                    } else if (backgroundColorMode) {
                        selectedColor = colors.get(id).getColor();
                        main_frm.findViewById(backgroundViewId).setBackgroundColor(selectedColor);
                        selectedColorIndex = id;
                    }
                }
            }
        });

        // The font list shows names from filest alongside the files in fonts.
        fontadapter = new FontPickerAdapter(this, fonts, filest);
        hlvfont.setAdapter(fontadapter);

        // This listener previews the font and sets only selectedTypeface. openTextEditor later
        // replaces it with one that also sets the static typeface used by addTextSticker.
        hlvfont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int id, long l) {
                fontadapter.setSelected(id);
                fontadapter.notifyDataSetChanged();
                selectedTypeface = Typeface.createFromAsset(getAssets(), fonts[id]);
                edittext.setTypeface(selectedTypeface);
            }
        });

        new FontPickerAdapter(EDITOR_ImageEditingActivity.this, fonts, filest);
    }

    /**
     * Turns the current EditText content into a TextSticker on stickerView and closes the dialog.
     * Text, font, colour and size are copied; the EditText's mirroring, rotation and alignment are
     * not carried over.
     */
    public final void addTextSticker() {
        tv_stickertext = new TextSticker(EDITOR_ImageEditingActivity.this);
        tv_stickertext.setTextBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.editor_xml_sticker_background));
        tv_stickertext.setText(edittext.getText().toString());
        tv_stickertext.setTypeface(typeface);
        tv_stickertext.setTextColor(textColor);
        tv_stickertext.refresh();
        // The same minimum of 16 as the preview applies. The font and colour come from the
        // static typeface and textColor, not from selectedTypeface.
        tv_stickertext.setTextSize(Math.max(seekBar.getProgress(), 16));
        stickerView.addSticker(tv_stickertext);
        dialog.dismiss();
    }

    /**
     * Finds the nine tool buttons with their icons and labels and routes each button's clicks to
     * onClick. In eraser mode the shimmer tool is hidden. It also sets the starting text colour to
     * black and the starting font to fonts[0].
     */
    public final void initBottomViews() {
        subBottomLayout = (LinearLayout) findViewById(R.id.ll_sub_bottom);

        shimmerButton = (LinearLayout) findViewById(R.id.ll_shimmer);
        shimmerButton.setOnClickListener(EDITOR_ImageEditingActivity.this);
        shimmerIcon = (ImageView) findViewById(R.id.iv_shimmer);
        shimmerLabel = (TextView) findViewById(R.id.tv_shimmer);

        opacityButton = (LinearLayout) findViewById(R.id.ll_opacity);
        opacityButton.setOnClickListener(EDITOR_ImageEditingActivity.this);
        opacityIcon = (ImageView) findViewById(R.id.iv_opacity);
        opacityLabel = (TextView) findViewById(R.id.tv_opacity);

        brightButton = (LinearLayout) findViewById(R.id.ll_bright);
        brightButton.setOnClickListener(EDITOR_ImageEditingActivity.this);
        brightnessIcon = (ImageView) findViewById(R.id.iv_bright);
        brightnessLabel = (TextView) findViewById(R.id.tv_bright);

        contrastButton = (LinearLayout) findViewById(R.id.ll_con);
        contrastButton.setOnClickListener(EDITOR_ImageEditingActivity.this);
        contrastIcon = (ImageView) findViewById(R.id.iv_con);
        contrastLabel = (TextView) findViewById(R.id.tv_con);

        saturationButton = (LinearLayout) findViewById(R.id.ll_sat);
        saturationButton.setOnClickListener(EDITOR_ImageEditingActivity.this);
        saturationIcon = (ImageView) findViewById(R.id.iv_sat);
        saturationLabel = (TextView) findViewById(R.id.tv_sat);

        blurButton = (LinearLayout) findViewById(R.id.ll_blur);
        blurButton.setOnClickListener(EDITOR_ImageEditingActivity.this);
        blurIcon = (ImageView) findViewById(R.id.iv_blur);
        blurLabel = (TextView) findViewById(R.id.tv_blur);

        stickerButton = (LinearLayout) findViewById(R.id.ll_sticker);
        stickerButton.setOnClickListener(EDITOR_ImageEditingActivity.this);
        stickerIcon = (ImageView) findViewById(R.id.iv_sticker);
        stickerLabel = (TextView) findViewById(R.id.tv_sticker);

        overlayButton = (LinearLayout) findViewById(R.id.ll_overlay_bottom);
        overlayButton.setOnClickListener(EDITOR_ImageEditingActivity.this);
        overlayIcon = (ImageView) findViewById(R.id.iv_overlay_bottom);
        overlayLabel = (TextView) findViewById(R.id.tv_overlay_bottom);

        textButton = (LinearLayout) findViewById(R.id.ll_text_main);
        textButton.setOnClickListener(EDITOR_ImageEditingActivity.this);
        textIcon = (ImageView) findViewById(R.id.iv_text_main);
        textLabel = (TextView) findViewById(R.id.tv_text_main);

        if (EDITOR_MainActivity.eraserMode) {
            shimmerButton.setVisibility(View.GONE);
        } else {
            shimmerButton.setVisibility(View.VISIBLE);
        }
        textColor = getResources().getColor(R.color.black);
        typeface = Typeface.createFromAsset(getAssets(), fonts[0]);
    }

    /**
     * Finds the image views, the frame and the seek bars, then configures each bar. Each bar's
     * init call must follow the findViewById that assigns it, since it uses the field directly.
     */
    public final void initMainViews() {
        stickerView = (EDITOR_StickerView) findViewById(R.id.sticker_view);
        mainImageView = (ImageView) findViewById(R.id.iv_main);
        overlayImageView = (ImageView) findViewById(R.id.iv_overlay);
        overlayImageView2 = (ImageView) findViewById(R.id.iv_overlay2);

        main_frm = (FrameLayout) findViewById(R.id.main_frm);
        // A tap on the frame leaves save mode and hides the text layout. It relies on
        // ll_text_dialog from initTextData, which initAllViews calls before the screen takes
        // input.
        main_frm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save = false;
                iv_save.setImageResource(R.drawable.editor_ic_save);
                ll_text_dialog.setVisibility(View.GONE);
                if (!textState || backgroundViewId == parentlinearlayoutyaxis) {
                    textState = true;
                }
            }
        });
        hlvbottomoverlay = (EDITOR_HorizontalListView) findViewById(R.id.hlv_overlay_bottom);
        shimmerMidLayout = (LinearLayout) findViewById(R.id.ll_mid_shimmer);
        opacityLayout = (LinearLayout) findViewById(R.id.ll_mid_opacity);
        sb_bright = (SeekBar) findViewById(R.id.sb_bright);
        initBrightSeek();
        satLayout = (LinearLayout) findViewById(R.id.ll_mid_sat);
        sb_sat = (SeekBar) findViewById(R.id.sb_sat);
        initSatSeek();
        contrastLayout = (LinearLayout) findViewById(R.id.ll_mid_con);
        sb_con = (SeekBar) findViewById(R.id.sb_con);
        initContrastSeek();
        blurLayout = (LinearLayout) findViewById(R.id.ll_mid_blur);
        overlayLayout = (LinearLayout) findViewById(R.id.ll_mid_overlay_bottom);
        sb_opacity = (SeekBar) findViewById(R.id.sb_opacity);
        initOpacitySeek();
        sb_blur = (SeekBar) findViewById(R.id.sb_blur);
        initBlurRadiusSeek();
        brightLayout = (LinearLayout) findViewById(R.id.ll_mid_bright);
    }

    /**
     * Finds the save and back controls and routes both to onClick.
     */
    public final void initSaveViews() {
        iv_save = (ImageView) findViewById(R.id.iv_save);
        lin_save = (LinearLayout) findViewById(R.id.lin_save);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);

        lin_save.setOnClickListener(EDITOR_ImageEditingActivity.this);
        iv_back.setOnClickListener(EDITOR_ImageEditingActivity.this);
    }

    /**
     * Builds the whole screen in order. resetMenuState runs last because it touches the icons,
     * labels and panels found by initBottomViews and initMainViews.
     */
    public final void initAllViews() {
        initBottomViews();
        initSaveViews();
        initMainViews();
        initStickerView();
        initTextData();
        save = false;
        resetMenuState();
    }

    /**
     * Draws the bitmap through a matrix that multiplies each colour channel by contrast and adds
     * brightness, keeping alpha, and shows the result. The new bitmap copies the source's config.
     * Because it always starts from the passed bitmap, moves of the contrast bar do not stack, and
     * the result replaces any saturation result on the view.
     */
    public final void applyColorMatrix(Bitmap bitmap, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, brightness,
                        0, contrast, 0, 0, brightness,
                        0, 0, contrast, 0, brightness,
                        0, 0, 0, 1, 0
                });

        Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        mainImageView.setImageBitmap(ret);
    }

    /**
     * Saves everything drawn inside main_frm, including view-level filters and alpha. The trimmed
     * capture becomes sourceBitmap before it is written, so later saturation and contrast changes
     * start from it.
     */
    public final void saveCurrentImage() {
        Bitmap mainContent = captureView(main_frm);
        sourceBitmap = mainContent;
        sourceBitmap = cropTransparentEdges(sourceBitmap);
        saveBitmap(sourceBitmap);
    }

    /**
     * Runs the shimmer render off the main thread. onPreExecute shows a blocking progress dialog.
     * doInBackground turns the constructor's bitmap grey, makes an inverted copy, blurs that copy
     * and colour-dodges the grey image over the blur. onPostExecute shows the result, which
     * travels through the static sourceBitmap rather than the Boolean.
     */
    public static class ShimmerBlendTask extends AsyncTask<Bitmap, Void, Boolean> {
        public ProgressDialog progressDialog;
        public Activity context;
        public Bitmap bitmap;

        public ShimmerBlendTask(Activity context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;
        }

        /**
         * Colour-dodges each pixel of bitmapbg over bitmapfg and returns the result in a mutable
         * copy of bitmapfg. Both must be the same size, since the buffers are sized from bitmapfg
         * and read in step; here both derive from one source, so they are. Every output pixel is
         * opaque.
         */
        public Bitmap blend(Bitmap bitmapfg,
                            Bitmap bitmapbg) {
            Bitmap background = bitmapfg.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap foreground = bitmapbg.copy(Bitmap.Config.ARGB_8888, false);

            IntBuffer backBuffer = IntBuffer.allocate(background.getWidth() * background.getHeight());
            background.copyPixelsToBuffer(backBuffer);
            backBuffer.rewind();

            IntBuffer foreBuffer = IntBuffer.allocate(foreground.getWidth() * foreground.getHeight());
            foreground.copyPixelsToBuffer(foreBuffer);
            foreBuffer.rewind();

            IntBuffer outBuffer = IntBuffer.allocate(background.getWidth() * background.getHeight());
            outBuffer.rewind();
            // Each channel is treated alike and paired with the same position in the other buffer,
            // so the result does not depend on which byte the raw pixel copy holds each colour in.
            while (outBuffer.position() < outBuffer.limit()) {
                int bc = foreBuffer.get();
                int fc = backBuffer.get();

                int bR = Color.red(bc);
                int bG = Color.green(bc);
                int bB = Color.blue(bc);
                int fR = Color.red(fc);
                int fG = Color.green(fc);
                int fB = Color.blue(fc);

                // blendChannel receives the channel of bitmapbg as f and the channel of bitmapfg
                // as b.
                int outColor = Color.argb(0xFF,
                        blendChannel(bR, fR),
                        blendChannel(bG, fG),
                        blendChannel(bB, fB));
                outBuffer.put(outColor);
            }

            outBuffer.rewind();
            background.copyPixelsFromBuffer(outBuffer);

            // The read-only copy is recycled once its pixels are in the buffer; the returned
            // bitmap is the mutable one.
            foreground.recycle();
            return background;
        }

        // Colour dodge of a single channel
        public final int blendChannel(int f, int b) {
            // Worked examples: f 100 with b 55 gives 25600 / 200 = 128, and f 100 with b 155 gives
            // 256, capped at 255. When b is 255 it returns 255 directly, which also avoids
            // dividing by zero.
            if (b == 255) {
                return b;
            } else {
                return (int) Math.min(255.0f
                        , ((long) f << 8) / (255.0f - b));
            }
        }

        /**
         * Returns 255 minus each colour channel in a new ARGB_8888 bitmap, keeping alpha, so a
         * channel of 200 becomes 55.
         */
        public Bitmap invertBitmap(Bitmap enterBitmap) {
            float[] inv = {
                    -1.0f, 0, 0, 0, 255,
                    0, -1.0f, 0, 0, 255,
                    0, 0, -1.0f, 0, 255,
                    0, 0, 0, 1.0f, 0};
            ColorMatrix invert = new ColorMatrix(inv);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(invert);
            Bitmap revisedBitmap = Bitmap.createBitmap(
                    enterBitmap.getWidth(),
                    enterBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(revisedBitmap);
            Paint paint = new Paint();
            paint.setColorFilter(filter);
            canvas.drawBitmap(enterBitmap, 0, 0, paint);
            return revisedBitmap;
        }

        /**
         * Any exception leaves sourceBitmap as it was and still returns true, so onPostExecute
         * shows the earlier bitmap.
         */
        @Override
        public Boolean doInBackground(Bitmap... bitmaps) {
            try {
                Bitmap rendered = desaturateBitmap(bitmap);
                Bitmap inverted = invertBitmap(rendered);
                // The grey image is dodged over the blurred inverse of itself. Order matters:
                // blend copies its first argument for the output, and that argument supplies b.
                sourceBitmap = blend(BlurHelper.blurBitmap(context, inverted), rendered);
            } catch (Exception ignored) {
            }
            return true;
        }

        /**
         * The view is updated only while the progress dialog is showing. If onPreExecute could not
         * create the dialog, calling isShowing on null throws, the exception is printed and the
         * result is not shown.
         */
        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    mainImageView.setImageBitmap(sourceBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Draws through a zero-saturation matrix into RGB_565, so the copy is grey, has no alpha
         * channel and uses 16 bits per pixel.
         */
        public Bitmap desaturateBitmap(Bitmap bitmap) {
            Bitmap btm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(btm);
            Paint p = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            p.setColorFilter(new ColorMatrixColorFilter(cm));
            c.drawBitmap(bitmap, 0, 0, p);
            return btm;
        }

        /**
         * Shows a non-cancelable, indeterminate "Rendering..." dialog that a touch outside cannot
         * dismiss, keeping the user off the editor until onPostExecute dismisses it.
         */
        @SuppressLint("SdCardPath")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e("OnPre", "Called");

            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Rendering...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Blurs a copy of the bitmap with the RenderScript blur intrinsic at radius 4.5 and
         * returns it. The input is first copied into a mutable ARGB_8888 bitmap, which matches the
         * four-byte U8_4 element the intrinsic works on and receives the output. If any step
         * throws, the unblurred copy is returned.
         */
        public static class BlurHelper {
            public static Bitmap blurBitmap(Context context, Bitmap bitmap) {

                Bitmap outputBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                try {
                    RenderScript renderScript = RenderScript.create(context);

                    Allocation tmpIn = Allocation.createFromBitmap(renderScript, outputBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
                    Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
                    ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    theIntrinsic.setRadius(4.5f);
                    theIntrinsic.setInput(tmpIn);
                    theIntrinsic.forEach(tmpOut);

                    // Copy the blurred result back into the output bitmap
                    tmpOut.copyTo(outputBitmap);
                    // The script, both allocations and the RenderScript context are destroyed once
                    // the result has been copied out.
                    theIntrinsic.destroy();
                    tmpIn.destroy();
                    tmpOut.destroy();
                    renderScript.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return outputBitmap;
            }
        }
    }
}
