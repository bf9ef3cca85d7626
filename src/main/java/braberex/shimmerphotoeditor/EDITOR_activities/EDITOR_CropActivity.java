/*
 * Crops the bitmap shared through the static EDITOR_MainActivity.selectedBitmap and writes the
 * result back to that same field. onCreate shows an optional banner, and initViews routes every
 * button to the one onClick handler; then the shared bitmap goes into the CropImageView. Each
 * ratio button clears all highlights with resetRatioHighlights, tints its own icon and label, and
 * sets its crop mode, so the highlighted option matches the mode, starting with Free. Done stores
 * the crop and returns RESULT_OK. Cancel and Back finish without a result, and Back also clears
 * EDITOR_MainActivity.eraserMode.
 */
package braberex.shimmerphotoeditor.EDITOR_activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import braberex.shimmerphotoeditor.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;

import unnamed.BaseActivity;

public class EDITOR_CropActivity extends BaseActivity implements View.OnClickListener {

    public AdView adView;
    public LinearLayout bannerBottom;
    /**
     * Holds the reference read from EDITOR_MainActivity.selectedBitmap in onCreate; it is not
     * updated when the crop is done.
     */
    public Bitmap bitmap;
    public LinearLayout cancelButton;
    public CropImageView cropView;
    public LinearLayout doneButton;
    /**
     * Each ratio option has a clickable LinearLayout (lll_ ids), an ImageView icon (ll_ ids) and a
     * TextView label (tv_ ids). Only the layout takes clicks; the icon and label only show the
     * highlight.
     */
    public ImageView freeIcon;
    public LinearLayout freeButton;
    public TextView freeLabel;
    public ImageView originalIcon;
    public LinearLayout originalButton;
    public TextView originalLabel;
    public ImageView ratio11Icon;
    public LinearLayout ratio11Button;
    public TextView ratio11Label;
    public ImageView ratio34Icon;
    public LinearLayout ratio34Button;
    public TextView ratio34Label;
    public ImageView ratio43Icon;
    public LinearLayout ratio43Button;
    public TextView ratio43Label;
    public ImageView ratio46Icon;
    public LinearLayout ratio46Button;
    public TextView ratio46Label;
    public ImageView ratio64Icon;
    public LinearLayout ratio64Button;
    public TextView ratio64Label;
    public ImageView ratio916Icon;
    public LinearLayout ratio916Button;
    public TextView ratio916Label;
    public ImageView ratio169Icon;
    public LinearLayout ratio169Button;
    public TextView ratio169Label;
    public LinearLayout rotateLeftButton;
    public LinearLayout rotateRightButton;

    /**
     * No active network, or one neither connected nor connecting, counts as offline; onCreate
     * reads this once.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * This banner is 50 dp high and goes into banner_container. Errors are only logged, and the
     * AdView is left in place without an ad.
     */
    public final void loadBannerAd() {
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);

        // Create an ad listener to get notified when the ad is loaded.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage()+" "+adError.getErrorCode());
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
     * Must run after setContentView, since every lookup reads the inflated layout. All icon and
     * label lookups must come before resetRatioHighlights, which touches each of them.
     */
    public final void initViews() {
        this.cropView = (CropImageView) findViewById(R.id.cropImageView);
        this.freeButton = (LinearLayout) findViewById(R.id.lll_free);
        this.freeButton.setOnClickListener(this);
        this.originalButton = (LinearLayout) findViewById(R.id.lll_Original);
        this.originalButton.setOnClickListener(this);
        this.ratio11Button = (LinearLayout) findViewById(R.id.lll_1_1);
        this.ratio11Button.setOnClickListener(this);
        this.ratio34Button = (LinearLayout) findViewById(R.id.lll_3_4);
        this.ratio34Button.setOnClickListener(this);
        this.ratio43Button = (LinearLayout) findViewById(R.id.lll_4_3);
        this.ratio43Button.setOnClickListener(this);
        this.ratio46Button = (LinearLayout) findViewById(R.id.lll_4_6);
        this.ratio46Button.setOnClickListener(this);
        this.ratio64Button = (LinearLayout) findViewById(R.id.lll_6_4);
        this.ratio64Button.setOnClickListener(this);
        this.ratio916Button = (LinearLayout) findViewById(R.id.lll_9_16);
        this.ratio916Button.setOnClickListener(this);
        this.ratio169Button = (LinearLayout) findViewById(R.id.lll_16_9);
        this.ratio169Button.setOnClickListener(this);
        this.freeIcon = (ImageView) findViewById(R.id.ll_free);
        this.originalIcon = (ImageView) findViewById(R.id.ll_Original);
        this.ratio11Icon = (ImageView) findViewById(R.id.ll_1_1);
        this.ratio34Icon = (ImageView) findViewById(R.id.ll_3_4);
        this.ratio43Icon = (ImageView) findViewById(R.id.ll_4_3);
        this.ratio46Icon = (ImageView) findViewById(R.id.ll_4_6);
        this.ratio64Icon = (ImageView) findViewById(R.id.ll_6_4);
        this.ratio916Icon = (ImageView) findViewById(R.id.ll_9_16);
        this.ratio169Icon = (ImageView) findViewById(R.id.ll_16_9);
        this.freeLabel = (TextView) findViewById(R.id.tv_free);
        this.originalLabel = (TextView) findViewById(R.id.tv_Original);
        this.ratio11Label = (TextView) findViewById(R.id.tv_1_1);
        this.ratio34Label = (TextView) findViewById(R.id.tv_3_4);
        this.ratio43Label = (TextView) findViewById(R.id.tv_4_3);
        this.ratio46Label = (TextView) findViewById(R.id.tv_4_6);
        this.ratio64Label = (TextView) findViewById(R.id.tv_6_4);
        this.ratio916Label = (TextView) findViewById(R.id.tv_9_16);
        this.ratio169Label = (TextView) findViewById(R.id.tv_16_9);
        // Same two steps onClick uses for every ratio: clear everything, then highlight one
        // option, here Free to match the FREE crop mode set below.
        resetRatioHighlights();
        this.freeIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        this.freeLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        this.cropView.setCropMode(CropImageView.CropMode.FREE);
        // Done, Cancel and both rotate buttons share this activity's onClick with the ratio
        // buttons.
        this.doneButton = (LinearLayout) findViewById(R.id.buttonDone);
        this.doneButton.setOnClickListener(this);
        this.cancelButton = (LinearLayout) findViewById(R.id.buttonCancel);
        this.cancelButton.setOnClickListener(this);
        this.rotateLeftButton = (LinearLayout) findViewById(R.id.buttonRotateLeft);
        this.rotateLeftButton.setOnClickListener(this);
        this.rotateRightButton = (LinearLayout) findViewById(R.id.buttonRotateRight);
        this.rotateRightButton.setOnClickListener(this);
    }

    /**
     * Removes the colour filter from all nine icons and sets all nine labels to text_color. A new
     * ratio option needs its icon and label added here, or its highlight will stay on after
     * another option is picked.
     */
    public final void resetRatioHighlights() {
        this.freeIcon.setColorFilter(null);
        this.originalIcon.setColorFilter(null);
        this.ratio11Icon.setColorFilter(null);
        this.ratio34Icon.setColorFilter(null);
        this.ratio43Icon.setColorFilter(null);
        this.ratio46Icon.setColorFilter(null);
        this.ratio64Icon.setColorFilter(null);
        this.ratio916Icon.setColorFilter(null);
        this.ratio169Icon.setColorFilter(null);
        this.freeLabel.setTextColor(getResources().getColor(R.color.text_color));
        this.originalLabel.setTextColor(getResources().getColor(R.color.text_color));
        this.ratio11Label.setTextColor(getResources().getColor(R.color.text_color));
        this.ratio34Label.setTextColor(getResources().getColor(R.color.text_color));
        this.ratio43Label.setTextColor(getResources().getColor(R.color.text_color));
        this.ratio46Label.setTextColor(getResources().getColor(R.color.text_color));
        this.ratio64Label.setTextColor(getResources().getColor(R.color.text_color));
        this.ratio916Label.setTextColor(getResources().getColor(R.color.text_color));
        this.ratio169Label.setTextColor(getResources().getColor(R.color.text_color));
    }

    /**
     * super.onBackPressed finishes without setting a result, and the eraser flag is cleared after
     * that. Cancel takes a separate path that leaves the flag unchanged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EDITOR_MainActivity.eraserMode = false;
    }

    @Override
    public void onClick(View view) {
        // The whole dispatch is wrapped in a try, and both Error and Exception are caught and
        // ignored. On Done, a throw from getCroppedBitmap skips the assignment, setResult and
        // finish, so the screen stays open and selectedBitmap keeps its old value.
        try {
            switch (view.getId()) {
                // Finishing without setResult leaves the result as RESULT_CANCELED.
                case R.id.buttonCancel:
                    finish();
                    break;
                case R.id.buttonDone:
                    // No Intent data is attached, so the crop is only reachable through this
                    // static field.
                    EDITOR_MainActivity.selectedBitmap = this.cropView.getCroppedBitmap();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.buttonRotateLeft:
                    // Rotates by -90 degrees, and the right button by +90, so one press of each
                    // brings the image back to where it started.
                    this.cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    this.cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                // Every ratio case repeats three steps: clear all highlights, tint this option's
                // icon and label with colorAccent, then set the crop mode.
                case R.id.lll_16_9:
                    resetRatioHighlights();
                    this.ratio169Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.ratio169Label.setTextColor(getResources().getColor(R.color.colorAccent));
                    this.cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.lll_1_1:
                    resetRatioHighlights();
                    this.ratio11Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.ratio11Label.setTextColor(getResources().getColor(R.color.colorAccent));
                    // SQUARE is the 1:1 mode.
                    this.cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.lll_3_4:
                    resetRatioHighlights();
                    this.ratio34Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.ratio34Label.setTextColor(getResources().getColor(R.color.colorAccent));
                    this.cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.lll_4_3:
                    resetRatioHighlights();
                    this.ratio43Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.ratio43Label.setTextColor(getResources().getColor(R.color.colorAccent));
                    this.cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.lll_4_6:
                    resetRatioHighlights();
                    this.ratio46Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.ratio46Label.setTextColor(getResources().getColor(R.color.colorAccent));
                    // setCustomRatio takes width first. For 4:6, a frame 400 px wide is 600 px
                    // tall; for 6:4 below, the same width gives about 267 px of height.
                    this.cropView.setCustomRatio(4, 6);
                    break;
                case R.id.lll_6_4:
                    resetRatioHighlights();
                    this.ratio64Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.ratio64Label.setTextColor(getResources().getColor(R.color.colorAccent));
                    this.cropView.setCustomRatio(6, 4);
                    break;
                case R.id.lll_9_16:
                    resetRatioHighlights();
                    this.ratio916Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.ratio916Label.setTextColor(getResources().getColor(R.color.colorAccent));
                    this.cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.lll_Original:
                    resetRatioHighlights();
                    this.originalIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.originalLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Original uses FIT_IMAGE, which keeps the frame at the image's own aspect
                    // ratio; for a 1200 by 800 image that is 3:2.
                    this.cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.lll_free:
                    resetRatioHighlights();
                    this.freeIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.freeLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    this.cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
            }
        } catch (Error error) {
        } catch (Exception exception) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing FLAG_FULLSCREEN as both value and mask turns that flag on, the same as addFlags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.editor_activity_crop);


        // With no network, the banner row is set to GONE so it takes no space, and adView stays
        // null.
        bannerBottom = (LinearLayout) findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBannerAd();

            bannerBottom.setVisibility(View.VISIBLE);
        } else {
            bannerBottom.setVisibility(View.GONE);
        }

        // initViews must run first, because it looks up cropView. Anything thrown here is caught
        // and ignored, and the screen stays up with whatever views were already set.
        try {
            initViews();
            this.bitmap = EDITOR_MainActivity.selectedBitmap;
            // The bitmap goes into the view only when the view holds none, so an image already
            // shown is not replaced.
            if (this.cropView.getImageBitmap() == null) {
                this.cropView.setImageBitmap(this.bitmap);
            }
        } catch (Error error) {
        } catch (Exception exception) {
        }
    }

    @Override
    public void onDestroy() {
        // adView is null when no network was found at start, hence the check.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
