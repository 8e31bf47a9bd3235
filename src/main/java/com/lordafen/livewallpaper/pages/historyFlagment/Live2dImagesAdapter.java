/*
 * Builds each cell of the background image grid. The image is loaded with Glide and center-cropped
 * into a box one third of the screen's real width and height. A check mark shows only in edit mode
 * and is tinted by whether the file is checked, and an in-use icon marks the current background.
 */
package com.lordafen.livewallpaper.pages.historyFlagment;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.core.base.ListAdapter;
import com.lordafen.livewallpaper.service.Live2dSetupManager;

import java.io.File;
import java.util.LinkedList;

public class Live2dImagesAdapter extends ListAdapter<File> {
    private Context mContext;
    /**
     * Real screen size in pixels, read once in the constructor; every cell is sized from it.
     */
    private Point point;
    public Live2dImagesAdapter(LinkedList<File> data, Context context){
        super();
        mData = data;
        mContext = context;
        point = new Point();
        mContext.getDisplay().getRealSize(point);
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        File imageFile = mData.get(i);
        // A new view is inflated on every call and the passed view is not reused, so each cell
        // starts from the layout's default visibility.
        view = LayoutInflater.from(mContext).inflate(R.layout.live2dimage_item, viewGroup, false);
        ImageView imageView = view.findViewById(R.id.gridimage);
        ImageView checkBox = view.findViewById(R.id.checkbox);
        ImageView useIcon = view.findViewById(R.id.useIcon);
        checkBox.setVisibility(isEdit ?  View.VISIBLE : View.GONE);
        // Checked files get the main color, others the window background color.
        checkBox.setColorFilter(
            checkItems.contains(mData.get(i)) ?
            mContext.getResources().getColor(R.color.main_color) :
            mContext.getResources().getColor(R.color.window_bk_color)
        );
        String currentLive2dBk = Live2dSetupManager.getInstance().live2dBkPath;
        // Only the file at the current background path counts as in use.
        if(imageFile.getPath().equals(currentLive2dBk)){
            useIcon.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams l = imageView.getLayoutParams();
        // For example, a 1080 x 2400 screen gives cells 360 wide and 800 high.
        l.width = point.x / 3;
        l.height = point.y / 3;
        imageView.setLayoutParams(l);
        Glide.with(mContext).load(imageFile)
                .centerCrop()
                .into(imageView);
        return view;
    }
}
