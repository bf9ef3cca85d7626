/*
 * Initializes the Audience Network ads SDK once, when the application process starts.
 */
package braberex.shimmerphotoeditor;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class EDITOR_YourApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }

}
