/*
 * Lets the user erase circles from a copy of the chosen picture, and records the same circles in
 * opaque black on a separate transparent layer. onCreate reads EDITOR_MainActivity.selectedBitmap,
 * so that field must be set before this screen starts. Every touch event goes through erase, which
 * draws on both bitmaps at the same bitmap coordinates. Done publishes the untouched picture and
 * the strokes layer through the static fields, then starts the apply-effect screen with request
 * code 123. An OK result from that screen is passed back and this screen finishes.
 */
package braberex.shimmerphotoeditor.EDITOR_activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import braberex.shimmerphotoeditor.R;

import unnamed.BaseActivity;
import unnamed.DisplayUtils;

/**
 * Eraser screen. A finger drag erases circles from the picture; Done hands the picture and the
 * erased strokes to the apply-effect screen, which puts a new background where they are.
 */
public class EDITOR_EraserActivity extends BaseActivity {
    /**
     * The picture as it came in.
     */
    public static Bitmap editBitmap;
    /**
     * A transparent layer of the picture's size holding, opaque, every erased circle.
     */
    public static Bitmap resultBitmap;
    public ImageView imageView;
    /**
     * Mutable copy that the view shows; erasing clears its pixels, so the bitmap in selectedBitmap
     * is never changed.
     */
    public Bitmap shownBitmap;
    /**
     * Has the picture's size and starts fully transparent; from then on it gets exactly the
     * circles that shownBitmap loses.
     */
    public Bitmap strokesBitmap;
    /**
     * The CLEAR mode set in onCreate makes every covered pixel fully transparent, whatever the
     * paint's colour.
     */
    public final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Opaque black, so erased spots have alpha 255 in strokesBitmap while the rest keeps alpha 0.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.editor_activity_eraser);
        Bitmap picture = EDITOR_MainActivity.selectedBitmap;
        // The copy is made mutable because erase draws into it through a Canvas, and a Canvas
        // needs a mutable bitmap.
        shownBitmap = picture.copy(Bitmap.Config.ARGB_8888, true);
        strokesBitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        strokePaint.setColor(Color.BLACK);

        imageView = findViewById(R.id.iv_eraser);
        imageView.setImageBitmap(shownBitmap);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Down, move and up events all erase at the reported point; returning true keeps
                // the rest of the gesture coming to this view.
                erase(event.getX(), event.getY());
                return true;
            }
        });
        findViewById(R.id.btn_eraser_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture as selected, not shownBitmap, so the next screen gets the unerased
                // photo and the strokes as two separate bitmaps.
                editBitmap = EDITOR_MainActivity.selectedBitmap;
                // The layer itself is shared, not a copy, so any later touch on this screen still
                // draws into what the next screen holds.
                resultBitmap = strokesBitmap;
                startActivityForResult(new Intent(EDITOR_EraserActivity.this, EDITOR_ApplyEffectActivity.class), 123);
            }
        });
    }

    /**
     * Erases a circle of 20 dp around a touch point given in the image view's coordinates.
     */
    public final void erase(float x, float y) {
        // The image matrix maps bitmap pixels into the view's padded content area, so its inverse
        // applied after removing the padding gives bitmap coordinates.
        Matrix toBitmap = new Matrix();
        imageView.getImageMatrix().invert(toBitmap);
        float[] point = {x - imageView.getPaddingLeft(), y - imageView.getPaddingTop()};
        toBitmap.mapPoints(point);
        // The 20 dp radius is scaled by the inverse too: at density 2 that is 40 px, and on a
        // bitmap shown at twice its size it becomes 20 bitmap pixels, which still looks like 20 dp
        // on screen.
        float radius = toBitmap.mapRadius(DisplayUtils.dpToPx(this, 20));
        new Canvas(shownBitmap).drawCircle(point[0], point[1], radius, erasePaint);
        new Canvas(strokesBitmap).drawCircle(point[0], point[1], radius, strokePaint);
        // The view holds shownBitmap itself, so a redraw is enough to show the change.
        imageView.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the apply-effect request closes this screen; after a cancel the
        // user is back here with the strokes kept.
        if (resultCode == RESULT_OK && requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
