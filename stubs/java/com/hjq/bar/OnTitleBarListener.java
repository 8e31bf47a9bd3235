package com.hjq.bar;

import android.view.View;

/** Stand-in for the TitleBar library's OnTitleBarListener (not served by any registry): the three click callbacks. */
public interface OnTitleBarListener {

    void onLeftClick(View titleBar);

    void onTitleClick(View titleBar);

    void onRightClick(View titleBar);
}
