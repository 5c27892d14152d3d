/*
 * Stand-in for the colour picker library uz.shift.colorpicker (ShiftColorPicker), which no
 * registry serves: a small working view. It draws the given colours side by side in a line,
 * marks the selected one with a white frame, and on a touch selects the colour under the finger
 * and tells the listener.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selectedColor;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / Math.max(colors.length, 1);
        for (int i = 0; i < colors.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
            if (colors[i] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(cell / 6);
                paint.setColor(Color.WHITE);
                canvas.drawRect(i * cell + cell / 12, cell / 12, (i + 1) * cell - cell / 12,
                        getHeight() - cell / 12, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || getWidth() == 0) {
            return false;
        }
        int index = (int) (event.getX() * colors.length / getWidth());
        int color = colors[Math.max(0, Math.min(colors.length - 1, index))];
        if (color != selectedColor) {
            setSelectedColor(color);
            if (listener != null) {
                listener.onColorChanged(color);
            }
        }
        return true;
    }
}
