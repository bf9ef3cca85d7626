/*
 * Builds a screen that composites a chosen effect texture with the cut-out photo left in the
 * static editBitmap and resultBitmap fields of EDITOR_EraserActivity, and lets the user pick
 * textures from a horizontal thumbnail strip. Tapping a thumbnail stores its resource id and calls
 * either applyBackgroundEffect or applyBlendEffect, depending on the current tab in effectMode.
 * Both methods chain Porter-Duff helper methods that communicate through static Bitmap fields, so
 * each helper must run after the fields it reads have been assigned. The top image view shows the
 * composite, and the bottom one shows a masked layer whose alpha follows the seek bar. Done
 * captures the layout, trims its transparent border on a worker thread, and hands the result to
 * EDITOR_ImageEditingActivity through EDITOR_MainActivity.selectedBitmap.
 */
package braberex.shimmerphotoeditor.EDITOR_activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import braberex.shimmerphotoeditor.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import unnamed.DisplayUtils;

public class EDITOR_ApplyEffectActivity extends Activity {
    public HorizontalScrollView effectScrollView;
    public float aspectRatio;
    /**
     * Resource id that getIdentifier resolves from effectNames when a thumbnail is tapped; the
     * apply methods decode it with BitmapFactory.
     */
    public int selectedEffectId;
    /**
     * Always true here, so onCreate builds the first background composite from editor_shimmer_1
     * before the user taps anything.
     */
    public boolean shouldInitOverlay = true;
    /**
     * Mipmap resource names, not ids; each is resolved at runtime with getIdentifier, so the
     * thumbnail strip has one entry per name, in this order.
     */
    public String[] effectNames = {"editor_effect_1", "editor_effect_2", "editor_effect_3", "editor_effect_4", "editor_effect_5", "editor_effect_6", "editor_effect_7", "editor_effect_8", "editor_effect_9", "editor_effect_10", "editor_effect_11", "editor_effect_12", "editor_effect_13",
            "editor_effect_14", "editor_effect_15", "editor_effect_16", "editor_effect_17", "editor_effect_18", "editor_effect_19", "editor_effect_20", "editor_effect_21", "editor_effect_22", "editor_effect_23", "editor_effect_24", "editor_effect_25", "editor_effect_26", "editor_effect_27", "editor_effect_28", "editor_effect_29",
            "editor_effect_30", "editor_effect_31", "editor_effect_32", "editor_effect_33", "editor_effect_34", "editor_effect_35", "editor_effect_36", "editor_effect_37", "editor_effect_38", "editor_effect_39", "editor_effect_40", "editor_effect_41", "editor_effect_42", "editor_effect_43", "editor_effect_44", "editor_effect_45",
            "editor_effect_46", "editor_effect_47", "editor_effect_48", "editor_effect_49", "editor_effect_50", "editor_effect_51", "editor_effect_52", "editor_effect_53", "editor_effect_54",};
    public int effectMode = 1; // 1 = background, 2 = blend
    public ImageView originalImageView;
    public ImageView overlayImageView;
    public RelativeLayout overlayImageLayout;
    public SeekBar alphaSeekBar;
    public LinearLayout backButtonLayout;
    public LinearLayout doneButtonLayout;
    public ImageView seekIconView;
    public LinearLayout firstTabLayout;
    public LinearLayout secondTabLayout;
    public LinearLayout effectListLayout;
    /**
     * These bitmaps are static, so they outlive this instance. The build methods read several of
     * them instead of taking parameters, which makes the order of assignment in the apply methods
     * significant.
     */
    public static Bitmap blendedBitmap;
    public static Bitmap maskedBitmap;
    public static Bitmap eraserMask;
    public static Bitmap erasedBitmap;
    public static Bitmap effectSource;
    public static Bitmap maskBitmap;
    public static Bitmap eraserCutout;
    public static Bitmap scaledBackground;
    public static Bitmap effectBitmap;
    public static Bitmap outlineBitmap;
    public static Bitmap shadowBitmap;
    public static Bitmap capturedBitmap;
    public LinearLayout bannerLayout;
    /**
     * Created only when a network is present, so it stays null otherwise; onDestroy checks for
     * that.
     */
    public AdView adView;


    /**
     * Crops away the outer rows and columns whose pixels are all exactly 0; a pixel counts as
     * content if any bit is set, even when its alpha is 0. left and top hold the smallest x and y
     * with content, and right and bottom hold the smallest distance of content from the far edges.
     */
    public static Bitmap trimTransparentEdges(Bitmap bitmap) {

        // initialize bounds
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int left = w, right = w;
        int top = h, bottom = h;

        // Scans column by column with one getPixel call per pixel, so the cost is width times
        // height calls.
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) {
                {
                    int all = bitmap.getPixel(x, y);

                    // non-transparent pixel
                    if (all != 0) {
                        // Example: w = 10 with content only in columns 2 to 6 gives left = 2 and
                        // right = 10 - 1 - 6 = 3, so newWidth = 10 - 2 - 3 = 5, which covers
                        // columns 2 to 6.
                        if (x + 0 < left)
                            left = x;
                        if (w - 1 - x < right)
                            right = w - 1 - x;
                        if (y + 0 < top)
                            top = y;
                        if (h - 1 - y < bottom)
                            bottom = h - 1 - y;
                    }
                }
            }

        // If every pixel is 0, left and right stay at w, so newWidth becomes -w and createBitmap
        // throws; captureAndProceed catches this and keeps the untrimmed capture.
        Log.d("gfg", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);

        // new Width and Height
        int newWidth = w - left - right;
        int newHeight = h - top - bottom;

        // cropped image
        Bitmap trimmedBitmap
                = Bitmap.createBitmap(
                bitmap, left, top, newWidth, newHeight);

        return trimmedBitmap;
    }

    /**
     * Releases the banner before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the first layout pass already uses
        // the full window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.editor_activity_apply_effect);
        bannerLayout = findViewById(R.id.baannnerbottom);
        // The banner is requested and shown only when a connection is active or being set up;
        // otherwise its container is removed from layout.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        backButtonLayout = findViewById(R.id.effect_overlay_back);
        doneButtonLayout = findViewById(R.id.effect_overlay_done);
        originalImageView = findViewById(R.id.effect_original_image);
        overlayImageView = findViewById(R.id.effect_overlay_image);
        overlayImageLayout = findViewById(R.id.effect_overlay_image_layout);
        effectListLayout = findViewById(R.id.effect_overlay_hori_linear);
        effectScrollView = (HorizontalScrollView) findViewById(R.id.effect_overlay_hori);
        alphaSeekBar = findViewById(R.id.effect_overlay_seek);

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        doneButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                captureAndProceed();
            }
        });

        // Builds one 50dp thumbnail per effect name; onBlendTab and onBackgroundTab rebuild the
        // same strip after clearing it.
        for (int i = 0; i < effectNames.length; i++) {
            final int position = i;
            // getIdentifier returns 0 when no mipmap with this name exists in the package.
            int resId = getResources().getIdentifier(effectNames[position], "mipmap", getPackageName());
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            ImageView imageView = new ImageView(this);
            int size50 = DisplayUtils.dpToPx(getApplicationContext(), 50);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size50, size50);
            layoutParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);

            // Glide decodes each thumbnail at 110x110 with a center crop, caches it on disk but
            // skips the memory cache, and requests a software bitmap with no fade-in.
            RequestBuilder<Drawable> request = Glide.with(getApplicationContext()).load(resId);
            request.thumbnail(0.6f);
            request.centerCrop();
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.skipMemoryCache(true);
            request.override(110, 110);
            request.dontAnimate();
            request.disallowHardwareConfig();
            request.into(imageView);

            relativeLayout.addView(imageView);

            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(textView);

            effectListLayout.addView(relativeLayout);

            // effectMode is read when the tap happens, not when the strip is built, so the same
            // listener applies whichever tab is active at that moment.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedEffectId = getResources().getIdentifier(effectNames[position], "mipmap", getPackageName());
                    if (effectMode == 1) {
                        applyBackgroundEffect();
                    } else if (effectMode == 2) {
                        applyBlendEffect();
                    }
                }
            });
        }

        seekIconView = findViewById(R.id.iv_seek);
        firstTabLayout = findViewById(R.id.ll_1);
        firstTabLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackgroundTab();
            }
        });

        secondTabLayout = findViewById(R.id.ll_2);
        secondTabLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBlendTab();
            }
        });

        // This is the same pipeline as applyBackgroundEffect, run with the default shimmer
        // texture. The order is required: scaledBackground sets the size used by buildErasedMask,
        // and eraserMask and erasedBitmap must exist before they are composed and masked.
        if (shouldInitOverlay) {
            // Requires EDITOR_EraserActivity.editBitmap to be set before this activity starts; the
            // overlay layout is sized to it in pixels.
            overlayImageLayout.getLayoutParams().width = EDITOR_EraserActivity.editBitmap.getWidth();
            overlayImageLayout.getLayoutParams().height = EDITOR_EraserActivity.editBitmap.getHeight();

            effectSource = BitmapFactory.decodeResource(getResources(), R.mipmap.editor_shimmer_1);
            scaledBackground = scaleToFill(effectSource, EDITOR_EraserActivity.editBitmap.getWidth(), EDITOR_EraserActivity.editBitmap.getHeight());

            eraserMask = buildErasedMask();
            erasedBitmap = buildErasedBackground();
            blendedBitmap = composeEffectOverlay();
            originalImageView.setImageBitmap(blendedBitmap);

            maskedBitmap = buildMaskedOverlay();
            overlayImageView.setImageBitmap(maskedBitmap);
            // The seek bar's progress is used directly as the ImageView alpha, which takes values
            // from 0 to 255.
            overlayImageView.setImageAlpha(alphaSeekBar.getProgress());
        }

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                overlayImageView.setImageAlpha(i);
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
     * Shows a non-cancelable progress dialog, captures the overlay layout, trims it off the UI
     * thread, and opens the editing screen once the dialog is dismissed.
     */
    public final void captureAndProceed() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.plzwait), true);
        progressDialog.setCancelable(false);
        // The layout is drawn here on the UI thread; only the trim runs on the worker thread.
        capturedBitmap = captureLayout(overlayImageLayout);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // On any exception, capturedBitmap keeps the untrimmed capture. The dialog is
                    // still dismissed, so the next screen opens.
                    capturedBitmap = trimTransparentEdges(capturedBitmap);
                    // Keeps the dialog on screen for at least 300 ms after the trim finishes.
                    Thread.sleep(300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissing from the worker thread makes Dialog post the dismissal to its UI
                // thread, so the listener registered below is already in place when it runs.
                progressDialog.dismiss();
            }
        }).start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The trimmed bitmap is handed over through a static field instead of the Intent.
                EDITOR_MainActivity.selectedBitmap = capturedBitmap;
                Intent intent = new Intent(getApplicationContext(), EDITOR_ImageEditingActivity.class);
                // Request code 123 is matched in onActivityResult, which closes this screen when
                // the editor returns RESULT_OK.
                startActivityForResult(intent, 123);
            }
        });
    }

    /**
     * Switches to blend mode and rebuilds the thumbnail strip. The current preview is not
     * recomputed until a thumbnail is tapped.
     */
    public final void onBlendTab() {
        seekIconView.setImageResource(R.drawable.editor_ic_blend);
        effectMode = 2;
        // Clearing the strip first prevents a second set of thumbnails from being appended after
        // the existing ones.
        effectListLayout.removeAllViews();
        for (int i = 0; i < effectNames.length; i++) {
            final int position = i;
            int resId = getResources().getIdentifier(effectNames[position], "mipmap", getPackageName());
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            ImageView imageView = new ImageView(this);
            int size50 = DisplayUtils.dpToPx(getApplicationContext(), 50);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size50, size50);
            layoutParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);

            RequestBuilder<Drawable> request = Glide.with(getApplicationContext()).load(resId);
            request.thumbnail(0.6f);
            request.centerCrop();
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.skipMemoryCache(true);
            request.override(110, 110);
            request.dontAnimate();
            request.disallowHardwareConfig();
            request.into(imageView);

            relativeLayout.addView(imageView);

            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(textView);

            effectListLayout.addView(relativeLayout);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedEffectId = getResources().getIdentifier(effectNames[position], "mipmap", getPackageName());
                    if (effectMode == 1) {
                        applyBackgroundEffect();
                    } else if (effectMode == 2) {
                        applyBlendEffect();
                    }
                }
            });
        }
        // Replays the slide-in animation on the strip after each tab switch.
        effectScrollView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_anim_bottom));
    }

    /**
     * Switches to background mode; apart from the icon and the mode value, the strip is rebuilt
     * exactly as in onBlendTab.
     */
    public final void onBackgroundTab() {
        seekIconView.setImageResource(R.drawable.editor_background);
        effectMode = 1;
        effectListLayout.removeAllViews();
        for (int i = 0; i < effectNames.length; i++) {
            final int position = i;
            int resId = getResources().getIdentifier(effectNames[position], "mipmap", getPackageName());
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            ImageView imageView = new ImageView(this);
            int size50 = DisplayUtils.dpToPx(getApplicationContext(), 50);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size50, size50);
            layoutParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);

            RequestBuilder<Drawable> request = Glide.with(getApplicationContext()).load(resId);
            request.thumbnail(0.6f);
            request.centerCrop();
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.skipMemoryCache(true);
            request.override(110, 110);
            request.dontAnimate();
            request.disallowHardwareConfig();
            request.into(imageView);

            relativeLayout.addView(imageView);

            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(textView);

            effectListLayout.addView(relativeLayout);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedEffectId = getResources().getIdentifier(effectNames[position], "mipmap", getPackageName());
                    if (effectMode == 1) {
                        applyBackgroundEffect();
                    } else if (effectMode == 2) {
                        applyBlendEffect();
                    }
                }
            });
        }
        effectScrollView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_anim_bottom));
    }

    /**
     * Returns editBitmap with every pixel that resultBitmap covers removed. With DST_OUT, the
     * destination alpha becomes Da times (1 - Sa), where the source is resultBitmap. The canvas
     * takes the size of scaledBackground, which scaleToFill has already made equal to editBitmap.
     */
    public final Bitmap buildErasedMask() {
        int width = scaledBackground.getWidth();
        int height = scaledBackground.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        canvas.drawBitmap(EDITOR_EraserActivity.editBitmap, 0, 0, null);
        // resultBitmap is drawn second as the source, so its alpha removes pixels from editBitmap
        // underneath it.
        canvas.drawBitmap(EDITOR_EraserActivity.resultBitmap, 0, 0, paint);
        paint.setXfermode(null);

        return result;
    }

    /**
     * Draws editBitmap with normal source-over onto the background that has the eraser area cut
     * out, so the photo sits on the texture.
     */
    public Bitmap composeEffectOverlay() {
        int width = erasedBitmap.getWidth();
        int height = erasedBitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(erasedBitmap, 0, 0, null);
        canvas.drawBitmap(EDITOR_EraserActivity.editBitmap, 0, 0, null);

        return result;
    }

    /**
     * Produces the same pixels as buildErasedMask, but sizes the canvas from editBitmap instead of
     * scaledBackground, so it does not depend on the background having been built.
     */
    public final Bitmap buildEraserCutout() {
        int width = EDITOR_EraserActivity.editBitmap.getWidth();
        int height = EDITOR_EraserActivity.editBitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        canvas.drawBitmap(EDITOR_EraserActivity.editBitmap, 0, 0, null);
        canvas.drawBitmap(EDITOR_EraserActivity.resultBitmap, 0, 0, paint);
        paint.setXfermode(null);

        return result;
    }

    /**
     * Punches the eraserMask area out of the texture (DST_OUT), leaving the texture only where
     * eraserMask is transparent.
     */
    public final Bitmap buildErasedBackground() {
        int width = scaledBackground.getWidth();
        int height = scaledBackground.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        canvas.drawBitmap(scaledBackground, 0, 0, null);
        canvas.drawBitmap(eraserMask, 0, 0, paint);
        paint.setXfermode(null);

        return result;
    }

    /**
     * Keeps foreground only where mask is opaque: with DST_IN the result alpha is Da times Sa. The
     * canvas takes the mask's size, and the foreground is placed at (50, 50) so it sits inside a
     * mask that is 100 px wider.
     */
    public final Bitmap maskBitmapWith(Bitmap foreground, Bitmap mask) {
        int width = mask.getWidth();
        int height = mask.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(foreground, 50, 50, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        return result;
    }

    /**
     * Draws bottom first and then top shifted by (-50, -50), which undoes the (50, 50) offset
     * added by maskBitmapWith. The canvas is sized from the static effectBitmap rather than from
     * either argument, so effectBitmap must be assigned first.
     */
    public Bitmap overlayWithOffset(Bitmap top, Bitmap bottom) {
        int width = effectBitmap.getWidth();
        int height = effectBitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        canvas.drawBitmap(bottom, 0, 0, null);
        canvas.drawBitmap(top, -50, -50, paint);

        return result;
    }

    /**
     * Scales the source uniformly so it covers the whole target, centers it, and lets the canvas
     * clip the overflow.
     */
    public Bitmap scaleToFill(Bitmap source, int dstWidth, int dstHeight) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        // Example: a 1000x500 source and a 400x600 target give scale = max(0.4, 1.2) = 1.2, so the
        // image becomes 1200x600 with dx = -400 and dy = 0, and only its middle 400 columns stay
        // visible.
        float scale = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        float scaledWidth = srcWidth * scale;
        float scaledHeight = srcHeight * scale;
        float dx = (dstWidth - scaledWidth) / 2;
        float dy = (dstHeight - scaledHeight) / 2;
        RectF dstRect = new RectF(dx, dy, dx + scaledWidth, dy + scaledHeight);
        Bitmap output = Bitmap.createBitmap(dstWidth, dstHeight, source.getConfig());
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(source, null, dstRect, null);
        return output;
    }

    public Bitmap captureLayout(RelativeLayout layout) {
        layout.setDrawingCacheEnabled(true);
        // The cache bitmap is copied before the cache is disabled, because disabling it releases
        // the cache.
        Bitmap captureBitmap = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);
        return captureBitmap;
    }

    /**
     * Draws effectBitmap and then, at 191/255 alpha (about 75%), the enlarged copy stored in
     * blendedBitmap, shifted by -15. Horizontally this centers the 30 px growth: a 400-wide image
     * becomes 430 wide and spans -15 to 415.
     */
    public Bitmap buildShadowBitmap() {
        int width = effectBitmap.getWidth();
        int height = effectBitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setAlpha(191);

        canvas.drawBitmap(effectBitmap, 0, 0, null);
        canvas.drawBitmap(blendedBitmap, -15, -15, paint);
        return result;
    }

    /**
     * Draws shadowBitmap and then, at 127/255 alpha (about 50%), the 20 px larger outlineBitmap
     * shifted by -10. It reads outlineBitmap before applyBlendEffect replaces that field with this
     * method's result.
     */
    public Bitmap buildOutlineComposite() {
        int width = effectBitmap.getWidth();
        int height = effectBitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setAlpha(127);

        canvas.drawBitmap(shadowBitmap, 0, 0, null);
        canvas.drawBitmap(outlineBitmap, -10, -10, paint);
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the editor launched from captureAndProceed returns
        // RESULT_OK, and passes that result on to this activity's own caller.
        if (resultCode == RESULT_OK && requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Adds a 50-high banner to banner_container and loads it. Load errors are only logged, and the
     * other callbacks do nothing.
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
     * Builds a layered version of the selected texture: an enlarged faded copy, a further enlarged
     * and faded copy over that, and the texture clipped to the eraser cutout on top. Many steps
     * read static fields set just before them, so the order must stay as it is.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void applyBlendEffect() {
        overlayImageLayout.getLayoutParams().width = EDITOR_EraserActivity.editBitmap.getWidth();
        overlayImageLayout.getLayoutParams().height = EDITOR_EraserActivity.editBitmap.getHeight();

        // The texture is decoded at full size on the UI thread each time a thumbnail is tapped.
        effectSource = BitmapFactory.decodeResource(getResources(), selectedEffectId);
        effectBitmap = scaleToFill(effectSource, EDITOR_EraserActivity.editBitmap.getWidth(), EDITOR_EraserActivity.editBitmap.getHeight());

        maskBitmap = buildEraserCutout();
        // maskBitmap and eraserCutout refer to the same bitmap object.
        eraserCutout = maskBitmap;

        blendedBitmap = effectBitmap;
        // Height divided by width, so height grows in proportion to width. Example: for 400x600
        // the ratio is 1.5, so adding 30 to the width adds 45 to the height. The int cast
        // truncates any fraction.
        aspectRatio = (float) blendedBitmap.getHeight() / blendedBitmap.getWidth();

        // blendedBitmap temporarily holds this enlarged texture only because buildShadowBitmap
        // reads it; it is overwritten below.
        blendedBitmap = Bitmap.createScaledBitmap(blendedBitmap, blendedBitmap.getWidth() + 30, (int) (blendedBitmap.getHeight() + (aspectRatio * 30)), false);

        shadowBitmap = buildShadowBitmap();

        // This scaled copy must be stored in outlineBitmap before buildOutlineComposite runs,
        // since that method draws from the field.
        outlineBitmap = Bitmap.createScaledBitmap(shadowBitmap, effectBitmap.getWidth() + 20, (int) (effectBitmap.getHeight() + (aspectRatio * 20)), false);

        outlineBitmap = buildOutlineComposite();

        // The cutout is enlarged by 100 px in width and by aspectRatio times 100 in height, and it
        // clips the texture, which maskBitmapWith places at (50, 50). Example: a 400x600 image
        // gives a 500x750 mask.
        blendedBitmap = maskBitmapWith(effectBitmap, Bitmap.createScaledBitmap(eraserCutout, effectBitmap.getWidth() + 100, (int) (effectBitmap.getHeight() + (aspectRatio * 100)), false));
        // The clipped texture is shifted back by -50 and drawn over the layered composite at the
        // texture's original size.
        blendedBitmap = overlayWithOffset(blendedBitmap, outlineBitmap);
        originalImageView.setImageBitmap(blendedBitmap);

        // The bottom view shows the raw eraser cutout at the seek bar's alpha instead of a masked
        // texture.
        maskedBitmap = eraserCutout;
        overlayImageView.setImageBitmap(maskedBitmap);
        overlayImageView.setImageAlpha(alphaSeekBar.getProgress());
    }

    /**
     * Runs the same pipeline as the first composite in onCreate, using the selected texture:
     * scale, cut out the eraser area, place the photo on top, then rebuild the masked layer.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void applyBackgroundEffect() {
        overlayImageLayout.getLayoutParams().width = EDITOR_EraserActivity.editBitmap.getWidth();
        overlayImageLayout.getLayoutParams().height = EDITOR_EraserActivity.editBitmap.getHeight();

        effectSource = BitmapFactory.decodeResource(getResources(), selectedEffectId);
        // Every later step sizes its canvas from scaledBackground or editBitmap, which scaleToFill
        // makes the same size.
        scaledBackground = scaleToFill(effectSource, EDITOR_EraserActivity.editBitmap.getWidth(), EDITOR_EraserActivity.editBitmap.getHeight());

        eraserMask = buildErasedMask();
        erasedBitmap = buildErasedBackground();
        blendedBitmap = composeEffectOverlay();
        originalImageView.setImageBitmap(blendedBitmap);

        maskedBitmap = buildMaskedOverlay();
        overlayImageView.setImageBitmap(maskedBitmap);
        overlayImageView.setImageAlpha(alphaSeekBar.getProgress());
    }

    /**
     * Draws erasedBitmap only where editBitmap is opaque: with SRC_IN the result alpha is Sa times
     * Da. This gives the texture clipped to the photo's shape, minus the eraser area.
     */
    public final Bitmap buildMaskedOverlay() {
        int width = scaledBackground.getWidth();
        int height = scaledBackground.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(EDITOR_EraserActivity.editBitmap, 0, 0, null);
        canvas.drawBitmap(erasedBitmap, 0, 0, paint);
        paint.setXfermode(null);
        return result;
    }


}
