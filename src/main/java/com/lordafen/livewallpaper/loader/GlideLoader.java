/*
 * Adapts the image picker's loader interface to Glide. Thumbnails are cropped to fill their view,
 * and previews are shown uncropped.
 */
package com.lordafen.livewallpaper.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * Shows the image picker's thumbnails and previews through Glide.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        // centerCrop fills the thumbnail cell and cuts off overflow.
        Glide.with(imageView.getContext()).load(imagePath).centerCrop().into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        // No crop, so the whole image is shown in the preview.
        Glide.with(imageView.getContext()).load(imagePath).into(imageView);
    }
}
