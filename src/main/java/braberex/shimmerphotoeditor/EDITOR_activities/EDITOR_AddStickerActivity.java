/*
 * Lets the user pick up to nine stickers from six drawer categories, then returns RESULT_OK.
 * onCreate sets up the optional banner, the count label, the grid and the left drawer, then opens
 * the drawer so a category can be picked first. The grid's adapter is always built over
 * StickerData.currentStickers, and a drawer choice reloads that list through
 * StickerData.loadCategory before the adapter is rebuilt. Taps toggle each item's selected flag
 * and add it to or remove it from the static StickerData.selectedStickers list.
 */
package braberex.shimmerphotoeditor.EDITOR_activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import braberex.shimmerphotoeditor.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import unnamed.BaseActivity;
import unnamed.StickerAdapter;
import unnamed.StickerData;
import unnamed.StickerItem;

public class EDITOR_AddStickerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created only when a network is present at start; it stays null otherwise, which onDestroy
     * checks before destroying it.
     */
    public AdView adView;
    public LinearLayout bannerBottom;
    public ImageView doneButton;
    /**
     * Assigned in initDrawer; onBackPressed and the open button both use it, so initDrawer must
     * run before either can fire.
     */
    public DrawerLayout drawerLayout;
    public RelativeLayout drawerOpenButton;
    public StickerAdapter stickerAdapter;
    public GridView stickerGrid;
    public TextView stickerCountText;

    /**
     * An absent active network (null) or one neither connected nor connecting counts as offline.
     * It is checked once in onCreate, so the banner does not appear if the connection returns
     * later.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Builds a 90-dp-high banner from the banner_fb placement string and adds it to
     * banner_container before loading. Failures are only logged with their message and code, and
     * the AdView stays in the layout without an ad.
     */
    public final void loadBannerAd() {
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_90);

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
     * The open button's listener reads drawerLayout only when clicked, so the field can be
     * assigned after the listener is set. Passing null to setItemIconTintList keeps the menu icons
     * in their own colours.
     */
    public final void initDrawer() {
        this.drawerOpenButton = (RelativeLayout) findViewById(R.id.iv_Drawer_Open);
        this.drawerOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * Builds a new adapter over the current StickerData.currentStickers each time. stickerGrid
     * must already be found, which initStickerGrid does before its first call.
     */
    public final void initStickerAdapter() {
        this.stickerAdapter = new StickerAdapter(this, StickerData.currentStickers);
        this.stickerGrid.setAdapter(this.stickerAdapter);
    }

    /**
     * StickerData.init and the category 1 load both happen before the adapter is built, so the
     * grid opens on the first category.
     */
    public final void initStickerGrid() {
        StickerData.init();
        StickerData.loadCategory(StickerData.category1Stickers);
        this.stickerGrid = (GridView) findViewById(R.id.gridStickerList);
        initStickerAdapter();
        this.stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // There are three cases. A selected sticker is always deselected. An unselected
                // one is refused with a toast when nine are already chosen. Otherwise it is
                // selected. For example, with 9 chosen, tapping a tenth leaves 9/9, while tapping
                // a chosen one drops the count to 8/9.
                StickerItem stickerItem = StickerData.currentStickers.get(position);
                if (stickerItem.isSelected()) {
                    stickerItem.setSelected(false);
                    StickerData.selectedStickers.remove(stickerItem);
                } else if (StickerData.selectedStickers.size() == 9) {
                    Toast.makeText(EDITOR_AddStickerActivity.this, "Can't select more then 9 stickers", Toast.LENGTH_SHORT).show();
                } else {
                    stickerItem.setSelected(true);
                    StickerData.selectedStickers.add(stickerItem);
                }
                // Runs on every tap, including a refused one, so the label and the item tints
                // follow the current flags.
                stickerCountText.setText(StickerData.selectedStickers.size() + "/9 Stickers Selected");
                stickerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // An unknown id loads nothing but still closes the drawer. Returning true shows the tapped
        // item as selected in the menu.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.category1) {
            StickerData.loadCategory(StickerData.category1Stickers);
            initStickerAdapter();
        } else if (itemId == R.id.category2) {
            StickerData.loadCategory(StickerData.category2Stickers);
            initStickerAdapter();
        } else if (itemId == R.id.category3) {
            StickerData.loadCategory(StickerData.category3Stickers);
            initStickerAdapter();
        } else if (itemId == R.id.category4) {
            StickerData.loadCategory(StickerData.category4Stickers);
            initStickerAdapter();
        } else if (itemId == R.id.category5) {
            StickerData.loadCategory(StickerData.category5Stickers);
            initStickerAdapter();
        } else if (itemId == R.id.category6) {
            StickerData.loadCategory(StickerData.category6Stickers);
            initStickerAdapter();
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press leaves the activity.
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView. It removes the title bar; the flag
        // makes the window fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.editor_activity_add_sticker);

        bannerBottom = (LinearLayout) findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        } else {
            bannerBottom.setVisibility(View.GONE);
        }

        this.stickerCountText = (TextView) findViewById(R.id.tv_Stickers);
        // Read before initStickerGrid calls StickerData.init, so it shows whatever the shared list
        // holds at that moment.
        this.stickerCountText.setText(StickerData.selectedStickers.size() + "/9 Stickers Selected");
        this.doneButton = (ImageView) findViewById(R.id.iv_Done);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen stickers stay in
                // StickerData.selectedStickers rather than in an Intent.
                EDITOR_AddStickerActivity.this.setResult(RESULT_OK);
                EDITOR_AddStickerActivity.this.finish();
            }
        });
        initStickerGrid();
        initDrawer();
        // Must follow initDrawer, which assigns drawerLayout.
        this.drawerLayout.openDrawer(Gravity.LEFT);
    }



    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
