package com.github.nikartm.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** Stand-in for the FitButton library's FitButton (not served by any registry): a plain button showing android:text. */
public class FitButton extends AppCompatButton {

    public FitButton(Context context) {
        super(context);
    }

    public FitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
