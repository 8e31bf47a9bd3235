package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * Stand-in for the image picker library's ImagePicker (not served by any registry): keeps the options
 * and asks for a pick with startActivityForResult. The picker screen is outside code; its answer puts
 * the chosen image paths (ArrayList of String) under EXTRA_SELECT_IMAGES.
 */
public class ImagePicker {
    public static final String ACTION_PICK = "com.lcw.library.imagepicker.PICK";
    public static final String EXTRA_SELECT_IMAGES = "selectItems";

    private static ImagePicker instance;

    private String title;
    private boolean showCamera;
    private boolean showImage = true;
    private boolean showVideo = true;
    private ImageLoader imageLoader;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(ACTION_PICK);
        intent.putExtra("title", title);
        intent.putExtra("showCamera", showCamera);
        intent.putExtra("showImage", showImage);
        intent.putExtra("showVideo", showVideo);
        activity.startActivityForResult(intent, requestCode);
    }
}
