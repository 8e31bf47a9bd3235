/*
 * Builds each row of the model file list. A row shows the file name, its last-modified time as
 * yyyy-MM-dd HH:mm, and its size formatted by FormatUtil. It also has a cover image shown only for
 * the file at the current model path, and a check mark visible in edit mode and tinted when the
 * file is checked.
 */
package com.lordafen.livewallpaper.pages.historyFlagment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.core.base.ListAdapter;
import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.util.FormatUtil;

import java.io.File;
import java.util.LinkedList;

public class Live2dModelsAdapter extends ListAdapter<File> {
    private Context mContext;

    public Live2dModelsAdapter(LinkedList<File> data, Context context){
        super();
        this.mData = data;
        this.mContext = context;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        File model = mData.get(i);
        // A new view is inflated on every call and the passed view is not reused, so the cover and
        // check mark start from the layout's defaults each time.
        view = LayoutInflater.from(mContext).inflate(R.layout.live2dmodel_item,viewGroup,false);
        ImageView cover = view.findViewById(R.id.coverImage);
        TextView title = view.findViewById(R.id.title);
        TextView sizeTxt = view.findViewById(R.id.fileSize);
        TextView updateTime = view.findViewById(R.id.dateTime);
        ImageView checkBox = view.findViewById(R.id.checkbox);

        checkBox.setVisibility(isEdit ?  View.VISIBLE : View.GONE);
        // Checked files get the main color, others the window background color.
        checkBox.setColorFilter(
                checkItems.contains(mData.get(i)) ?
                        mContext.getResources().getColor(R.color.main_color) :
                        mContext.getResources().getColor(R.color.window_bk_color)
        );

        title.setText(model.getName());
        String currentLive2dModel = Live2dSetupManager.getInstance().live2dModelPath;
        // The cover shows only on the file at the current model path.
        if(model.getPath().equals(currentLive2dModel)){
            cover.setVisibility(View.VISIBLE);
        }
        // lastModified gives milliseconds since the epoch, and 0 when the file is missing or
        // unreadable.
        updateTime.setText(FormatUtil.getFormatTime(model.lastModified(),"yyyy-MM-dd HH:mm"));
        sizeTxt.setText(FormatUtil.getFormatFileSize(model.length()));

        return view;
    }
}
