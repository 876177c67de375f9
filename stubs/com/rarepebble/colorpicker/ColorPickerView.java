/*
 * Stand-in for the third-party colour picker view, which no registry here serves: a hue bar where a
 * touch picks the hue under the finger, keeping the colour's alpha.
 */
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint paint = new Paint();
    private int color;
    private int currentColor;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The colour the picker opened on.
     */
    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    public int getColor() {
        return color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float hue = 360f * Math.max(0, Math.min(event.getX() / getWidth(), 0.999f));
        color = Color.HSVToColor(Color.alpha(color), new float[]{hue, 1, 1});
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight() / 4f, paint);
    }
}
