/*
 * A Gallery subclass with only the constructor used for layout inflation, so it can be declared in
 * XML and shows its adapter's items in one horizontal row.
 */
package braberex.shimmerphotoeditor.EDITOR_widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A list of items laid out in one horizontal row.
 */
public class EDITOR_HorizontalListView extends Gallery {
    public EDITOR_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
