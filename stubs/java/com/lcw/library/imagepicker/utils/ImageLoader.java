package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

/** Stand-in for the image picker library's ImageLoader (not served by any registry): how the picker shows images. */
public interface ImageLoader {

    void loadImage(ImageView imageView, String imagePath);

    void loadPreImage(ImageView imageView, String imagePath);
}
