// Stand-in for the colour picker library, which no registry here serves: a small working replacement written from ParametreDialog's calls.
package com.android.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/** One colour square of the picker; the selected one has a dark frame. */
public class ColorPickerSwatch extends View implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int mColor;
    private final OnColorSelectedListener mListener;

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        mColor = color;
        mListener = listener;
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        setLayoutParams(params);
        GradientDrawable square = new GradientDrawable();
        square.setColor(color);
        // A dark frame marks the selection here; the library shows a check mark over the swatch
        // instead.
        if (checked) {
            square.setStroke(size / 8, Color.DKGRAY);
        }
        setBackground(square);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mListener.onColorSelected(mColor);
    }
}
