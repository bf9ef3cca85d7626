// Stand-in for the colour-picker library, which no registry here serves (see ColorPickerDialog).
package unnamed;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
