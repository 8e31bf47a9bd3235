/*
 * Shows the plain files in the app's background image directory as a grid. A tap either returns
 * the chosen image to the hosting activity, or, in edit mode, checks or unchecks it. A long press
 * enters edit mode, where the control bar offers check-all, batch delete and export. initData
 * builds the file list and a new Live2dImagesAdapter, which holds the checked items and edit flag
 * that the click handlers, batchDelete and batchExport read and change. showEditBar and
 * hideEditBar keep inEditMode, the control bar's visibility and the adapter's edit mode in step,
 * and batchExport copies the checked images to a given folder on a worker thread.
 */
package com.lordafen.livewallpaper.pages.historyFlagment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.core.base.BaseFragment;
import com.lordafen.livewallpaper.pages.HistoryActivity;
import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.util.AlertUtil;
import com.lordafen.livewallpaper.util.FileUtil;
import com.lordafen.livewallpaper.util.ListUtil;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.yl.lib.privacy_replace.PrivacyFile;
import com.zlylib.fileselectorlib.FileSelector;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * Use the {@link ImagesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ImagesFragment extends BaseFragment {

    private GridView gridView;
    /**
     * Images in the grid, in the order ListUtil.sortListByTime returns; the same list is passed to
     * the adapter, so a grid position indexes it directly.
     */
    private LinkedList<File> files;
    private Live2dImagesAdapter mAdapter;
    private LinearLayout controlBar;
    private LinearLayout mainContent;
    private LinearLayout emptyView;
    /**
     * While true, a tap toggles the item's check instead of returning it; it starts false and is
     * changed only by showEditBar and hideEditBar.
     */
    private boolean inEditMode = false;
    private ImageView cancelBtn;
    private Button delete;
    private Button export;
    private Button checkAll;

    public ImagesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment ImagesFragment.
     */
    public static ImagesFragment newInstance() {
        ImagesFragment fragment = new ImagesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_images,container,false);
        // All views are looked up before any listener is set, because the listeners and initData
        // use these fields.
        gridView = view.findViewById(R.id.gridview);
        mainContent = view.findViewById(R.id.main_content);
        emptyView = view.findViewById(R.id.empty);
        controlBar = view.findViewById(R.id.control_bar);
        cancelBtn = view.findViewById(R.id.cancel_control);
        delete = view.findViewById(R.id.delete_batch);
        export = view.findViewById(R.id.export);
        checkAll = view.findViewById(R.id.all_check);
        /**
         * 全选或全不选
         */
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If every item is already checked, all are cleared; otherwise any partial
                // selection becomes a full one.
                if(mAdapter.isAllCheck()){
                    mAdapter.clearAllCheck();
                } else {
                    mAdapter.checkAll();
                }
                setAllCheckText();
            }
        });
        /**
         * 批量删除
         */
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion happens only from the confirm button; both buttons close the dialog
                // first.
                AlertUtil.showDialog(getActivity(),SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("警告")
                        .setContentText("确认删除全部选择的模型文件？")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                                batchDelete();
                            }
                        });
            }
        });
        /**
         * 批量导出
         */
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a picker limited to a single folder under the request code
                // HistoryActivity.REQUESTCHOOSEEXPORTBK; the cast requires the host to be an
                // AppCompatActivity.
                FileSelector
                        .from((AppCompatActivity) getActivity())
                        .isSingle()
                        .onlySelectFolder()
                        .onlyShowFolder()
                        .requestCode(HistoryActivity.REQUESTCHOOSEEXPORTBK)
                        .start();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEditBar();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In edit mode a tap only toggles the check of position i and restyles the
                // check-all button.
                if(inEditMode){
                    mAdapter.onCheck(i);
                    setAllCheckText();
                    return;
                }
                // Outside edit mode, the tapped image's path goes back to the calling activity
                // with type FINISHTYPEBK, and the activity finishes.
                Intent intent = new Intent();
                intent.putExtra("data", files.get(i).getPath());
                intent.putExtra("type",HistoryActivity.FINISHTYPEBK);
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press already in edit mode does nothing; otherwise it enters edit mode
                // with the pressed item checked first. Returning true consumes the press, so the
                // item's tap handler does not also run.
                if(inEditMode) return true;
                showEditBar();
                mAdapter.onCheck(i);
                setAllCheckText();
                return true;
            }
        });

        // initData runs after the listeners are attached and sets mAdapter, which the listeners
        // read only when clicked.
        initData();
        return view;
    }
    /**
     * Styles the check-all button from the adapter's state: confirm background and white text when
     * every item is checked, cancel background and main-color text otherwise.
     */
    public void setAllCheckText(){
        boolean isAllCheck = mAdapter.isAllCheck();
        checkAll.setBackground(
                isAllCheck ?
                getActivity().getResources().getDrawable(R.drawable.confirm_selector) :
                getActivity().getResources().getDrawable(R.drawable.cancel_selector)
        );
        checkAll.setTextColor(isAllCheck ? getActivity().getResources().getColor(R.color.white) : getActivity().getResources().getColor(R.color.main_color));
    }
    public void batchDelete(){
        List<File> files = mAdapter.getCheckItems();
        // For example, with the in-use background and two other images checked, two files are
        // deleted and the in-use image stays in the grid, unchecked.
        for(int i = 0; i < files.size(); i++){
            File f = files.get(i);
            String path = f.getPath();
            // The background currently in use is never deleted; it is only dropped from the
            // checked items so it stays in the grid. That list is files itself, so i steps back to
            // the item that moved into its place.
            if(path.equals(Live2dSetupManager.getInstance().live2dBkPath)){
                //跳过该文件删除，将该文件从列表中删除
                mAdapter.removeCheckItemByItem(f);
                i--;
                continue;
            }
            // Other checked files are deleted from storage and stay in the checked items, so
            // removeCheckItems drops them from the grid afterwards.
            FileUtil.deleteFile(path);
        }
        // Removes the deleted files from the adapter's data only after the loop, so the data does
        // not change while the checked items are walked.
        mAdapter.removeCheckItems();
        // Leaves edit mode; if the grid is now empty, initData rereads the directory and shows the
        // empty view when it holds no images.
        hideEditBar();
        if(mAdapter.getCount() == 0) initData();
    }

    /**
     * 导出所选的背景图
     */
    public void batchExport(String destDir){
        List<File> files = mAdapter.getCheckItems();
        int imageCount = files.size();
        // With nothing checked, only an error dialog is shown and no copy starts.
        if(imageCount == 0){
            AlertUtil.showDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                    .showCancelButton(false)
                    .setTitleText("提示")
                    .setContentText("请选择至少一个要导出的背景图哦~");
            return;
        }
        Activity activity = getActivity();
        SweetAlertDialog progress = AlertUtil.showProgress(activity);
        progress.setContentText("开始导出");
        // Copying runs off the UI thread; every dialog update is posted back through
        // runOnUiThread of the activity held here, as the fragment may be detached before the
        // copies end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Files are copied in list order; before each copy the progress text shows a
                // 1-based count, such as 2/5 before the second file.
                for(int i = 0; i < imageCount;i++){
                    String path = files.get(i).getPath();
                    String pgs = (i + 1) + "/" + imageCount;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.setContentText("正在导出" + pgs);
                        }
                    });
                    FileUtil.copyFileNoRepeatName(path,destDir);
                    // The success dialog is posted only after the last copy, when i equals
                    // imageCount - 1; with 3 files that is i = 2, and the break then ends the
                    // loop.
                    if(i >= imageCount -1){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A destroyed activity has lost its windows, dialogs included.
                                if(activity.isDestroyed()) return;
                                progress.dismissWithAnimation();
                                AlertUtil.showDialog(activity,SweetAlertDialog.SUCCESS_TYPE)
                                        .showCancelButton(false)
                                        .setTitleText("成功")
                                        .setContentText("已导出选择模型到“"+ destDir +"”目录下");
                            }
                        });
                        break;
                    }
                }
            }
        }).start();

    }
    /**
     * Shows the control bar and switches this fragment and the adapter into edit mode; hideEditBar
     * undoes all three.
     */
    public void showEditBar(){
        controlBar.setVisibility(View.VISIBLE);
        inEditMode = true;
        mAdapter.onChangeEditMode(true);
    }
    public void hideEditBar(){
        controlBar.setVisibility(View.GONE);
        inEditMode = false;
        mAdapter.onChangeEditMode(false);
    }

    /**
     * 初始化内容
     */
    public void initData(){
        // Only plain files are collected; subdirectories are skipped.
        LinkedList<File> temp = new LinkedList<>();
        File file = new PrivacyFile(Live2dUtil.getLive2dBkImgDir(getActivity()));
        // listFiles gives null when the path is not a readable directory; the grid is then empty.
        File[] mfiles = file.listFiles();
        for(int i = 0; mfiles != null && i < mfiles.length; i++){
            // addFirst reverses the listing order, but sortListByTime decides the final order.
            if(!mfiles[i].isDirectory()) temp.addFirst(mfiles[i]);
        }
        // files is replaced and a new adapter is built for it, so the old adapter is dropped along
        // with whatever it held.
        files = ListUtil.sortListByTime(temp);
        mAdapter = new Live2dImagesAdapter(files,getActivity());
        gridView.setAdapter(mAdapter);
        // Shows the grid when there is at least one image, and the empty view otherwise.
        if(files.size() > 0) {
            mainContent.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            mainContent.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
