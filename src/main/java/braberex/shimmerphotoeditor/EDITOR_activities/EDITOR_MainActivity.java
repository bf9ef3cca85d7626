/*
 * Lets the user pick a photo, shrinks it to fit the screen, stores it in the static selectedBitmap
 * and runs the crop screen. When the crop comes back OK, it opens the eraser or the editor.
 * onClick records which button was pressed in eraserMode before starting the picker, and
 * onActivityResult reads that flag once the crop returns. Both results arrive in onActivityResult
 * and are told apart by the two request codes.
 */
package braberex.shimmerphotoeditor.EDITOR_activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import braberex.shimmerphotoeditor.R;

import java.io.InputStream;

import unnamed.BaseActivity;

/**
 * Start screen. Either button picks a photo, which goes through the crop screen to the editor, or
 * in eraser mode to the eraser.
 */
public class EDITOR_MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that separate the picker's result from the crop screen's result.
     */
    public static final int PICK_IMAGE = 1;
    public static final int CROP_IMAGE = 2;
    /**
     * The picture each screen works on; the crop screen replaces it with its crop.
     */
    public static Bitmap selectedBitmap;
    /**
     * Set again on every button press; true only for the background eraser button.
     */
    public static boolean eraserMode;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.editor_activity_main);
        findViewById(R.id.btn_photo_editor).setOnClickListener(this);
        findViewById(R.id.btn_background_eraser).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the eraser button counts as the photo editor.
        eraserMode = view.getId() == R.id.btn_background_eraser;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop leaves the picture and the flag as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            // decodeStream returns null for data it cannot decode, and fitToScreen then throws on
            // getWidth. The catch logs that, and the crop screen is not opened.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                selectedBitmap = fitToScreen(BitmapFactory.decodeStream(in));
                // selectedBitmap is set before the crop screen starts, because that screen works
                // on it.
                startActivityForResult(new Intent(this, EDITOR_CropActivity.class), CROP_IMAGE);
            } catch (Exception e) {
                Log.e("Pick image", "Could not read the picked image", e);
            }
        } else if (requestCode == CROP_IMAGE) {
            // By this point the crop screen has replaced selectedBitmap with its crop.
            startActivity(new Intent(this, eraserMode ? EDITOR_EraserActivity.class : EDITOR_ImageEditingActivity.class));
        }
    }

    /**
     * Scales the picture down, keeping its proportions, so that it fits the screen.
     */
    public final Bitmap fitToScreen(Bitmap bitmap) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The smaller ratio is the one that fits both sides: a 4000x3000 photo on a 1080x1920
        // screen gives min(0.27, 0.64) = 0.27, so the result is 1080x810.
        float scale = Math.min((float) metrics.widthPixels / bitmap.getWidth(), (float) metrics.heightPixels / bitmap.getHeight());
        // A picture that already fits is returned as it is and is never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
