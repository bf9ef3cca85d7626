// Stand-in for the GIF progress view library, which no registry here serves: the ad wait dialog
// only sets an image on it, so a plain ImageView shows that image.
package lal.adhish.gifprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
