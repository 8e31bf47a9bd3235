/*
 * Lists the saved model files in the app's model folder, newest-order decided by ListUtil, and
 * lets the user open one, rename it, or switch into a batch mode for deleting, sharing or
 * exporting several at once. initData scans the folder into the files list and builds a fresh
 * adapter over it, so list positions, the adapter's check marks and the files list all refer to
 * the same order. Edit mode is toggled by showEditBar and hideEditBar, and item clicks check items
 * while it is on. Renames and deletes are reported to the host through OnUseModelFileChange when
 * the host implements it.
 */
package com.lordafen.livewallpaper.pages.historyFlagment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.core.base.BaseFragment;
import com.lordafen.livewallpaper.models.util.PathInfo;
import com.lordafen.livewallpaper.pages.HistoryActivity;
import com.lordafen.livewallpaper.pages.TSActivity;
import com.lordafen.livewallpaper.util.AlertUtil;
import com.lordafen.livewallpaper.util.FileUtil;
import com.lordafen.livewallpaper.util.ListUtil;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.lordafen.livewallpaper.util.StringUtil;
import com.yl.lib.privacy_replace.PrivacyFile;
import com.zlylib.fileselectorlib.FileSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Row taps and long presses are handled by this fragment itself, registered on the ListView in
 * onCreateView.
 */
public class ModelsFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private LinearLayout emptyView;
    /**
     * Same order as the adapter's rows, so a ListView position indexes straight into this list;
     * replaced on every initData.
     */
    private LinkedList<File> files;
    /**
     * Built anew in initData, so every rescan drops all check marks; methods touching it need
     * onCreateView to have run first.
     */
    private Live2dModelsAdapter mAdapter;
    /**
     * While true, row taps toggle check marks instead of returning a model, and the long-press
     * menu is suppressed.
     */
    private boolean inEditMode = false;
    /**
     * Set once in onCreate from the activity's launch intent; it only blocks the long-press menu,
     * row taps still return a model.
     */
    private boolean isChooseMode = false;
    private LinearLayout controlBar;
    private ImageView cancelBtn;
    private Button delete;
    private Button export;
    private Button checkAll;
    private LinearLayout tempBtn;
    private TextView tempNum;

    /**
     * Request code for the temp-package screen; the result goes to the hosting activity, since
     * that activity starts it.
     */
    public static int CHOOSETEMP = 20086;

    /**
     * Stays null if the host does not implement the interface; every call site checks for null.
     */
    private OnUseModelFileChange myListener;

    /**
     * Callbacks let the host react when a model file it may be using is renamed or deleted here.
     */
    public interface OnUseModelFileChange {
        void onModelRename(String newPath, String oldPath);
        void onModelDelete(String path);
    }

    /**
     * Arguments bundle is empty; setup reads the activity's intent instead.
     */
    public static ModelsFragment newInstance() {
        Bundle args = new Bundle();
        ModelsFragment fragment = new ModelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // getActivity is usable here because onCreate runs after onAttach.
        initSetup();
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        if (c instanceof OnUseModelFileChange) {
            myListener = (OnUseModelFileChange) c;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each return to the screen so the badge count reflects packages added or removed
        // meanwhile.
        setTempBtnState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_models, container, false);
        listView = convertView.findViewById(R.id.list_view);
        emptyView = convertView.findViewById(R.id.empty);
        controlBar = convertView.findViewById(R.id.control_bar);
        cancelBtn = convertView.findViewById(R.id.cancel_control);
        delete = convertView.findViewById(R.id.delete_batch);
        export = convertView.findViewById(R.id.export);
        checkAll = convertView.findViewById(R.id.all_check);
        tempBtn = convertView.findViewById(R.id.temp_btn);
        tempNum = convertView.findViewById(R.id.temp_num);

        tempBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tsIntent = new Intent(getActivity().getApplicationContext(), TSActivity.class);
                // Started from the activity rather than the fragment, so the activity's
                // onActivityResult receives CHOOSETEMP.
                getActivity().startActivityForResult(tsIntent, CHOOSETEMP);
            }
        });

        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles: when every row is checked it clears them all, otherwise it checks every
                // row.
                if (mAdapter.isAllCheck()) {
                    mAdapter.clearAllCheck();
                } else {
                    mAdapter.checkAll();
                }

                setAllCheckText();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertUtil.showDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
                                    // The dialog is closed before deleting so the list refresh is
                                    // not hidden behind it.
                                    batchDelete();
                                }
                            });
            }
        });

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] items = new String[]{"分享给朋友", "导出到本地"};
                new MaterialDialog.Builder(getActivity())
                        .title("选择操作")
                        .items(items)
                        .itemsIds(new int[]{1, 2})
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                switch (itemView.getId()) {
                                    case 1: // 分享给朋友
                                        shareToThird();
                                        break;
                                    case 2: // 导出到本地
                                        exportToLocal();
                                        break;
                                }
                            }
                        }
                )
                .show();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving batch mode through hideEditBar, which also tells the adapter to leave
                // edit mode.
                hideEditBar();
            }
        });

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Fills the list before the view is returned, so the click handlers above can rely on
        // mAdapter existing.
        initData();

        return convertView;
    }

    /**
     * Sends the checked model files to another app as content URIs from FileProvider; with none
     * checked it shows an error dialog and stops.
     */
    public void shareToThird() {
        List<File> files = mAdapter.getCheckItems();
        int fileNum = files.size();
        if (fileNum == 0) {
            AlertUtil.showDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).showCancelButton(false)
                .setTitleText("提示")
                .setContentText("请选择至少一个要分享的模型哦~");

            return;
        }

        // Several files need ACTION_SEND_MULTIPLE with a URI list, while a single file uses
        // ACTION_SEND with one stream extra.
        if (fileNum > 1) {
            ArrayList<Uri> fileList = new ArrayList<>();
            for (int i = 0; i < fileNum; ++i) {
                // The authority must match a FileProvider declared for the app, otherwise
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".wumumodelfileprovider", files.get(i));
                fileList.add(uri);
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
            shareIntent.setType("application/*");
            startActivity(Intent.createChooser(shareIntent, "分享"));
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/*");
            Uri uri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".wumumodelfileprovider", files.get(0));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "分享"));
        }
    }

    /**
     * Only checks that something is selected and opens a single-folder picker; the chosen folder
     * comes back to the hosting activity under REQUESTCHOOSEEXPORT.
     */
    public void exportToLocal() {
        int fileNum = mAdapter.getCheckItems().size();
        if (fileNum == 0) {
            AlertUtil.showDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).showCancelButton(false)
                    .setTitleText("提示")
                    .setContentText("请选择至少一个要导出的模型哦~");

            return;
        }

        FileSelector.from((AppCompatActivity) getActivity())
                .isSingle()
                .onlySelectFolder()
                .onlyShowFolder()
                .requestCode(HistoryActivity.REQUESTCHOOSEEXPORT)
                .start();
    }

    /**
     * Shows the temp-package button with its file count, or hides it when the temp folder is
     * empty; returns early if the view has not been created yet.
     */
    public void setTempBtnState() {
        if (tempBtn == null) {
            return;
        }

        List<File> ts = FileUtil.scanDirFiles(Live2dUtil.getLive2dTSPackageDir(getContext()));
        if (ts.size() > 0) {
            tempBtn.setVisibility(View.VISIBLE);
            tempNum.setText(String.valueOf(ts.size()));
        } else {
            tempBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Switches on choose mode only when the launch intent's mode extra equals CHOOSEMODE; a
     * missing intent or empty mode leaves it off.
     */
    public void initSetup() {
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }
        String mode = intent.getStringExtra("mode");
        if (StringUtils.isEmpty(mode)) {
            return;
        }

        if (HistoryActivity.CHOOSEMODE.equals(mode)) {
            isChooseMode = true;
        }
    }

    /**
     * Changes no text: all checked gives the confirm background with white text, otherwise the
     * cancel background with the main colour.
     */
    public void setAllCheckText() {
        boolean isAllCheck = mAdapter.isAllCheck();
        checkAll.setBackground(isAllCheck ? getActivity().getResources().getDrawable(R.drawable.confirm_selector) : getActivity().getResources().getDrawable(R.drawable.cancel_selector));
        checkAll.setTextColor(isAllCheck ? getActivity().getResources().getColor(R.color.white) : getActivity().getResources().getColor(R.color.main_color));
    }

    /**
     * Deletes each checked file from disk and reports each path to the host, then drops those rows
     * and leaves batch mode.
     */
    public void batchDelete() {
        List<File> files = mAdapter.getCheckItems();
        for (int i = 0; i < files.size(); ++i) {
            String path = files.get(i).getPath();
            FileUtil.deleteFile(path);

            if (myListener != null) {
                myListener.onModelDelete(path);
            }
        }

        mAdapter.removeCheckItems();
        hideEditBar();

        // With the last model gone the folder is rescanned so the empty view replaces the list.
        if (mAdapter.getCount() == 0) {
            initData();
        }
    }

    /**
     * Copies every checked model into destDir without overwriting same-named files, showing a
     * progress dialog; returns at once when nothing is checked.
     */
    public void batchExport(final String destDir) {
        // The checked list is captured before the thread starts, so later check changes do not
        // affect this run.
        final List<File> files = mAdapter.getCheckItems();
        final int modelCount = files.size();
        if (modelCount == 0) {
            return;
        }
        final Activity activity = getActivity();
        final SweetAlertDialog progress = AlertUtil.showProgress(activity);
        progress.setContentText("开始导出");
        // Copies run off the UI thread so large model files don't block input; every view change
        // inside goes through runOnUiThread of the activity held here, as the fragment may be
        // detached before the copies end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < modelCount; ++i) {
                    final String path = files.get(i).getPath();
                    // Progress text is 1-based: with three models it shows 1/3, 2/3, then 3/3.
                    final String pgs = (i + 1) + "/" + modelCount;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.setContentText("正在导出" + pgs);
                        }
                    });

                    // Blocking copy; the next progress update waits for it.
                    FileUtil.copyFileNoRepeatName(path, destDir);

                    // True only on the last pass; with three models, i is 2 after the third copy,
                    // so the success dialog follows the final copy.
                    if (i >= modelCount - 1) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A destroyed activity has lost its windows, dialogs included.
                                if (activity.isDestroyed()) {
                                    return;
                                }
                                progress.dismissWithAnimation();
                                AlertUtil.showDialog(activity, SweetAlertDialog.SUCCESS_TYPE).showCancelButton(false)
                                        .setTitleText("成功")
                                        .setContentText("已导出选择模型到“" + destDir + "”目录下");
                            }
                        });
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Shows the batch controls and puts both this fragment and the adapter into edit mode; the two
     * flags must stay in step.
     */
    public void showEditBar() {
        controlBar.setVisibility(View.VISIBLE);
        inEditMode = true;
        mAdapter.onChangeEditMode(true);
    }

    public void hideEditBar() {
        controlBar.setVisibility(View.GONE);
        inEditMode = false;
        mAdapter.onChangeEditMode(false);
    }

    /**
     * Rescans the model folder, sorts it, and rebinds a new adapter, then switches between the
     * list and the empty view.
     */
    public void initData() {
        List<File> l = FileUtil.scanDirFiles(Live2dUtil.getLive2dPackageDir(getActivity()));
        // The scanned list is copied element by element into a LinkedList, the type the sort
        // helper and the files field use.
        LinkedList<File> ls = new LinkedList<>();
        for (int i = 0; i < l.size(); ++i) {
            ls.add(l.get(i));
        }

        this.files = ListUtil.sortListByTime(ls);
        mAdapter = new Live2dModelsAdapter(files, getActivity());
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        if (files.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // Also refreshes the temp badge, since both folders may have changed.
        setTempBtnState();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // The menu opens only in normal browsing; returning true below consumes the press either
        // way, so no tap follows it.
        if (!inEditMode && !isChooseMode) {
            String[] items = new String[]{"修改文件名", "批量处理"};
            new MaterialDialog.Builder(getActivity())
                    .title("选择操作")
                    .items(items)
                    .itemsIds(new int[]{1, 2})
                    .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence) {
                                    switch (view.getId()) {
                                        case 1: // 修改文件名
                                            // Captured before the dialog opens; position refers to
                                            // the list as it was at the long press.
                                            final File currentFile = files.get(position);
                                            final PathInfo info = StringUtil.getPathDirAndFilename(currentFile.getPath());
                                            AlertUtil.showInput(getActivity(), new AlertUtil.InputDialogListener() {
                                                @Override
                                                public void onCancel(MaterialDialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onConfirm(String input, MaterialDialog dialog) {
                                                    // An unchanged name just closes the dialog without
                                                    // touching the file.
                                                    if (StringUtil.isEqual(info.noExtFilename, input)) {
                                                        dialog.dismiss();
                                                        return;
                                                    }

                                                    // Empty input and name clashes show a toast and
                                                    // leave the dialog open for another try.
                                                    if (StringUtil.isEmpty(input)) {
                                                        ToastUtils.showShort("名称不能为空");
                                                        return;
                                                    }

                                                    // The old extension is kept: input "miku" with
                                                    // extName "zip" in dir "/m" gives "/m/miku.zip".
                                                    String filename = input + "." + info.extName;
                                                    if (FileUtil.fileExistInDir(filename, info.dir)) {
                                                        ToastUtils.showShort("文件名重名");
                                                        return;
                                                    }

                                                    String newPath = info.dir + File.separator + filename;
                                                    String oldPath = currentFile.getPath();
                                                    // The rename result is not checked before the
                                                    // listener and rescan run.
                                                    currentFile.renameTo(new PrivacyFile(newPath));
                                                    if (myListener != null) {
                                                        myListener.onModelRename(newPath, oldPath);
                                                    }
                                                    // Rescan reorders the list and rebuilds the adapter
                                                    // so rows match the new name.
                                                    initData();

                                                    dialog.dismiss();
                                                }
                                            }, info.noExtFilename);
                                            break;
                                        case 2: // 批量处理
                                            // Entering batch mode from a row also checks that row
                                            // and updates the select-all button.
                                            showEditBar();
                                            mAdapter.onCheck(position);
                                            setAllCheckText();

                                            break;
                                    }
                                }
                            }
                    )
                    .show();
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // In edit mode a tap toggles that row; otherwise it ends the activity with the file's path
        // and the model type as result.
        if (inEditMode) {
            mAdapter.onCheck(i);
            setAllCheckText();
        } else {
            Intent intent = new Intent();
            intent.putExtra("data", files.get(i).getPath());
            intent.putExtra("type", HistoryActivity.FINISHTYPEMODEL);
            // RESULT_OK plus the path lets the caller load the chosen model after finish.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
