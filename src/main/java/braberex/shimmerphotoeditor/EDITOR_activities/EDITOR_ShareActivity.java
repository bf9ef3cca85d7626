/*
 * Shows the image another screen saved and lets the user send it to other apps. It reads the path
 * from the static EDITOR_ImageEditingActivity.savedImagePath. onCreate sets a full-screen layout,
 * loads a banner ad only when a network is active, and then wires the views in initViews. Every
 * share button is routed to this activity's own onClick, which wraps that same path in a
 * FileProvider content URI inside an ACTION_SEND intent. The ad view is the one resource held
 * across the lifecycle: loadBannerAd creates it and onDestroy releases it.
 */
package braberex.shimmerphotoeditor.EDITOR_activities;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import braberex.shimmerphotoeditor.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;

import unnamed.BaseActivity;

/**
 * Implements View.OnClickListener so one onClick can serve all five share buttons and tell them
 * apart by view id. Home and back get their own anonymous listeners instead.
 */
public class EDITOR_ShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null when no network was found in onCreate, because loadBannerAd is then never called.
     * onDestroy checks for null for this reason.
     */
    public AdView adView;
    /**
     * Holds the banner area. onCreate sets it to VISIBLE or GONE depending on whether a network
     * was available at creation time.
     */
    public LinearLayout bannerBottom;
    public LinearLayout facebookLayout;
    public LinearLayout hikeLayout;
    public LinearLayout instagramLayout;
    public LinearLayout backIcon;
    public LinearLayout homeIcon;
    public LinearLayout moreLayout;
    public TextView pathText;
    public ImageView shareImageView;
    public LinearLayout whatsappLayout;

    /**
     * Receives the ad view's callbacks. Only onError does anything: it logs the message and code.
     * Load, click and impression events are ignored, so a failed load leaves the banner area
     * visible but empty.
     */
    public class BannerAdListener implements AdListener {
        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        BannerAdListener() {
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
        }
    }

    /**
     * Must run after setContentView, since every findViewById here looks up views in the inflated
     * share layout. The image preview and path label are filled once, from whatever savedImagePath
     * holds at this moment.
     */
    public final void initViews() {
        this.homeIcon = (LinearLayout) findViewById(R.id.ic_home);
        this.backIcon = (LinearLayout) findViewById(R.id.iv_back);
        this.pathText = (TextView) findViewById(R.id.path);
        this.homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToMain();
            }

            // Starts the main screen and then finishes this one, so this share screen does not
            // stay on the back stack under the new main screen.
            public final void navigateToMain() {
                Intent intent = new Intent(EDITOR_ShareActivity.this.getApplicationContext(), EDITOR_MainActivity.class);
                // If a main activity is already on the stack, the
                // activities above it are removed instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                EDITOR_ShareActivity.this.startActivity(intent);
                EDITOR_ShareActivity.this.finish();
            }
        });
        this.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen and returns to whatever launched it. This is the same as
                // the default back behaviour.
                EDITOR_ShareActivity.this.finish();
            }
        });
        this.shareImageView = (ImageView) findViewById(R.id.iv_shareimg);
        // Glide loads the image asynchronously from the saved file path into the preview.
        Glide.with(this).load(EDITOR_ImageEditingActivity.savedImagePath).into(this.shareImageView);
        // If savedImagePath is null, string concatenation prints the literal text "null" after the
        // label.
        this.pathText.setText("Image saved sucessfully to path:: " + EDITOR_ImageEditingActivity.savedImagePath);
        this.facebookLayout = (LinearLayout) findViewById(R.id.ll_facebook);
        this.whatsappLayout = (LinearLayout) findViewById(R.id.ll_whatsapp);
        this.instagramLayout = (LinearLayout) findViewById(R.id.ll_insta);
        this.hikeLayout = (LinearLayout) findViewById(R.id.ll_hike);
        this.moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        // The five share layouts pass this activity as their listener, so all five clicks go to
        // the switch in onClick.
        this.facebookLayout.setOnClickListener(this);
        this.whatsappLayout.setOnClickListener(this);
        this.instagramLayout.setOnClickListener(this);
        this.hikeLayout.setOnClickListener(this);
        this.moreLayout.setOnClickListener(this);
    }

    /**
     * Treats a connection that is still being set up as available. Returns false when there is no
     * active network at all, because getActiveNetworkInfo then returns null.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void loadBannerAd() {
        // The placement id comes from the banner_fb string resource, and the banner is fixed at
        // 50dp high. The view is added to banner_container, so this call also needs the content
        // view to be set first.
        this.adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.adView);
        // The listener is attached before loadAd so that an error during the load still reaches
        // BannerAdListener.
        this.adView.setAdListener(new BannerAdListener());
        this.adView.loadAd();
    }

    /**
     * Only calls the default behaviour. Removing this override would change nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The picture goes out as a content URI of the app's FileProvider, with a read grant for
        // the app that receives it. Every target except the chooser pins the intent to one
        // package with setPackage. If that app is missing, startActivity throws and the catch
        // shows the "not installed" toast. Any other exception in the try, such as from a null
        // savedImagePath, shows the same toast.
        switch (view.getId()) {
            case R.id.ll_facebook:
                Intent facebookIntent = new Intent("android.intent.action.SEND");
                facebookIntent.setType("image/*");
                facebookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // The authority is the app's package name plus ".fileprovider". For a package
                    // "x.y" that gives "x.y.fileprovider", and it must match a declared provider.
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // provider's configured paths, and the catch turns that into the toast as
                    // well.
                    facebookIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(EDITOR_ImageEditingActivity.savedImagePath)));
                    // Builds the caption sent as EXTRA_TEXT: the app name, a fixed store-page
                    // prefix, and the package name appended so the link points at this app.
                    StringBuilder sb = new StringBuilder();
                    sb.append(getResources().getString(R.string.app_name));
                    sb.append(" Create By : https://play.google.com/store/apps/details?id=");
                    sb.append(getPackageName());
                    facebookIntent.putExtra("android.intent.extra.TEXT", sb.toString());
                    facebookIntent.setPackage("com.facebook.katana");
                    startActivity(facebookIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            // Same steps as the facebook branch, except the intent is built with the no-argument
            // constructor and setAction, and its type is image/jpeg.
            case R.id.ll_hike:
                Intent hikeIntent = new Intent();
                hikeIntent.setAction("android.intent.action.SEND");
                hikeIntent.setType("image/jpeg");
                hikeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    hikeIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(EDITOR_ImageEditingActivity.savedImagePath)));
                    StringBuilder sb = new StringBuilder();
                    sb.append(getResources().getString(R.string.app_name));
                    sb.append(" Create By : https://play.google.com/store/apps/details?id=");
                    sb.append(getPackageName());
                    hikeIntent.putExtra("android.intent.extra.TEXT", sb.toString());
                    hikeIntent.setPackage("com.bsb.hike");
                    startActivity(hikeIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ll_insta:
                Intent instagramIntent = new Intent("android.intent.action.SEND");
                instagramIntent.setType("image/*");
                instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    instagramIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(EDITOR_ImageEditingActivity.savedImagePath)));
                    StringBuilder sb = new StringBuilder();
                    sb.append(getResources().getString(R.string.app_name));
                    sb.append(" Create By : https://play.google.com/store/apps/details?id=");
                    sb.append(getPackageName());
                    instagramIntent.putExtra("android.intent.extra.TEXT", sb.toString());
                    instagramIntent.setPackage("com.instagram.android");
                    startActivity(instagramIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            // Has no setPackage, so the system chooser lists every app that accepts an image
            // share. Because of that there is no "not installed" toast here.
            case R.id.ll_more:
                Intent moreIntent = new Intent("android.intent.action.SEND");
                moreIntent.setType("image/*");
                moreIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    moreIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(EDITOR_ImageEditingActivity.savedImagePath)));
                    StringBuilder sb = new StringBuilder();
                    sb.append(getResources().getString(R.string.app_name));
                    sb.append(" Create By : https://play.google.com/store/apps/details?id=");
                    sb.append(getPackageName());
                    moreIntent.putExtra("android.intent.extra.TEXT", sb.toString());
                    // Wrapping the intent in createChooser shows the picker every time, titled
                    // "Share Image using", even if the user has set a default app for this intent.
                    startActivity(Intent.createChooser(moreIntent, "Share Image using"));
                    return;
                } catch (Exception e) {
                    // A failure here only prints a stack trace, so the user sees no message.
                    e.printStackTrace();
                    return;
                }
            // Same steps as the hike branch with a different target package.
            case R.id.ll_whatsapp:
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction("android.intent.action.SEND");
                whatsappIntent.setType("image/jpeg");
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    whatsappIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(EDITOR_ImageEditingActivity.savedImagePath)));
                    StringBuilder sb = new StringBuilder();
                    sb.append(getResources().getString(R.string.app_name));
                    sb.append(" Create By : https://play.google.com/store/apps/details?id=");
                    sb.append(getPackageName());
                    whatsappIntent.putExtra("android.intent.extra.TEXT", sb.toString());
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            // Ignores clicks from any other view that might use this listener.
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar for this window. Like the title request above, it comes before
        // setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.editor_activity_share);
        // Looked up right after setContentView, because the ad check below changes its visibility.
        this.bannerBottom = (LinearLayout) findViewById(R.id.baannnerbottom);
        // Checks connectivity only once, at creation. A network that appears later does not load
        // an ad until the activity is created again.
        if (isNetworkAvailable()) {
            loadBannerAd();
            this.bannerBottom.setVisibility(View.VISIBLE);
        } else {
            this.bannerBottom.setVisibility(View.GONE);
        }
        // Runs after the ad setup. The two touch separate views, so the order between them does
        // not affect the result.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Destroys the ad view before super.onDestroy so the ad releases its resources while the
        // activity is still being torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
