/*
 * Stand-in for the colour picker library uz.shift.colorpicker (ShiftColorPicker), which no
 * registry serves: see LineColorPicker.
 */
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int c);
}
