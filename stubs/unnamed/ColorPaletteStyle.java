// Stand-in for the colour-picker library, which no registry here serves (see ColorPickerDialog).
package unnamed;

public class ColorPaletteStyle {
    public enum Style {
        FLOWER
    }
}
