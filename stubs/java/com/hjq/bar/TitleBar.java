package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the TitleBar library's TitleBar (not served by any registry): a row with a back text,
 * a title (android:title) and a right icon (android:icon or setRightIcon); clicks reach the listener.
 */
public class TitleBar extends LinearLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final ImageView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftView = new TextView(context);
        leftView.setText("返回");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        rightView = new ImageView(context);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Sorted ids: android:icon, android:title.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.icon, android.R.attr.title});
        rightView.setImageDrawable(a.getDrawable(0));
        titleView.setText(a.getText(1));
        a.recycle();

        leftView.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(this);
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) listener.onTitleClick(this);
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick(this);
        });
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleBar setRightIcon(int id) {
        rightView.setImageResource(id);
        return this;
    }
}
