// Stand-in for the colour-picker library, which no registry here serves. The builder makes a
// dialog with one row of swatches: the initial colour, then columnCount evenly spaced hues. A tap
// selects a swatch and reports it to the change listener; the positive button reports the
// selected colour. The palette style is taken and not drawn.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialog {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor;
    private int columnCount = 12;
    private ColorChangeListener changeListener;

    private ColorPickerDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialog newBuilder(Context context) {
        return new ColorPickerDialog(context);
    }

    public ColorPickerDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialog setInitialColor(int color) {
        selectedColor = color;
        return this;
    }

    public ColorPickerDialog setColorPaletteStyle(ColorPaletteStyle.Style style) {
        return this;
    }

    public ColorPickerDialog setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    public ColorPickerDialog setColorChangeListener(ColorChangeListener listener) {
        changeListener = listener;
        return this;
    }

    public ColorPickerDialog setPositiveButton(String text, final ColorSelectedCallback callback) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onColorSelected(dialog, selectedColor, new Integer[]{selectedColor});
            }
        });
        return this;
    }

    public ColorPickerDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog create() {
        LinearLayout row = new LinearLayout(context);
        row.addView(swatch(selectedColor));
        for (int i = 0; i < columnCount; i++) {
            row.addView(swatch(Color.HSVToColor(new float[]{360f * i / columnCount, 1f, 1f})));
        }
        builder.setView(row);
        return builder.create();
    }

    private View swatch(final int color) {
        View view = new View(context);
        view.setBackgroundColor(color);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, 96, 1));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedColor = color;
                if (changeListener != null) {
                    changeListener.onColorChanged(color);
                }
            }
        });
        return view;
    }
}
