// Stand-in for the colour-picker library, which no registry here serves (see ColorPickerDialog).
package unnamed;

import android.content.DialogInterface;

public interface ColorSelectedCallback {
    void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] selectedColors);
}
