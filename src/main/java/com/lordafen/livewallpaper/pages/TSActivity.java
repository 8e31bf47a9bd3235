/*
 * Lists the model files kept in the staging folder that Live2dUtil.getLive2dTSPackageDir names,
 * and hands chosen paths back to the caller as a String array extra named "data" with RESULT_OK.
 * When the page is opened by an ACTION_VIEW intent, it first gets storage access and then imports
 * the passed file into that folder on a background thread. Model packages are imported as they
 * are, and any other file is packaged first; the list is then rebuilt. A long press enters an edit
 * mode, where items are checked for batch delete or batch return.
 */
package com.lordafen.livewallpaper.pages;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.core.NativeLive2d;
import com.lordafen.livewallpaper.pages.historyFlagment.Live2dModelsAdapter;
import com.lordafen.livewallpaper.util.AlertUtil;
import com.lordafen.livewallpaper.util.FileUtil;
import com.lordafen.livewallpaper.util.ListUtil;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.yl.lib.privacy_replace.PrivacyFile;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class TSActivity extends AppCompatActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private Live2dModelsAdapter mAdapter;
    private ListView listView;
    /**
     * Time-sorted copy of the folder listing, rebuilt by initData; item clicks use it to turn a
     * list position into a file path.
     */
    private LinkedList<File> files;
    private LinearLayout emptyView;
    private LinearLayout controlBar;
    private ImageView cancelBtn;
    private Button delete;
    private Button export;
    private Button checkAll;
    private boolean inEditMode = false;
    /**
     * Nothing in this class sets this flag to true, so here it only takes part in the long-press
     * check.
     */
    private boolean isChooseMode = false;
    private TitleBar titleBar;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Set once a permission request has been launched, so later onStart calls do not launch it
     * again.
     */
    private boolean isRequestPrimission = false;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts. Its
     * callback runs when the user comes back from the system all-files-access settings page.
     */
    private ActivityResultLauncher startActivityForResult = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                        // Access is still missing on Android 11 or later, so a non-cancelable
                        // dialog explains why and closes the page on any button.
                        new MaterialDialog.Builder(TSActivity.this)
                                .title("未授权")
                                .content("未授予读取文件权限，无法读取本地模型")
                                .positiveText("确定")
                                .cancelable(false)
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        startImport();
                    }

                }
            });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before initData, which sets the adapter and switches
        // visibility on them.
        setContentView(R.layout.activity_ts);
        initView();
        initData();
    }

    /**
     * Called from onStart, so it runs again each time the page returns to the front; the flag
     * keeps the permission request from being launched more than once, and startImport imports
     * the opened file only on its first call once access is granted.
     */
    public void verifyStoragePermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // 判断是否有MANAGE_EXTERNAL_STORAGE权限（Android 11 特殊权限）
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The "package:" URI opens the all-files-access settings page for this app only.
                intent.setData(Uri.parse("package:" + getPackageName()));
                if(!isRequestPrimission){
                    startActivityForResult.launch(intent);
                    isRequestPrimission = true;
                }
            } else {
                startImport();
            }
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            //判断是否有读取外部存储和写入外部存储，没有则申请
            if (ActivityCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // 表示已经在上一步取到权限了
                startImport();

            } else if(!isRequestPrimission){
                //申请权限
                ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
                isRequestPrimission = true;
            }
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        verifyStoragePermissions();
    }
    private void startImport(){

        Intent intent = getIntent();
        if(Intent.ACTION_VIEW.equals(intent.getAction())){
            //通过隐式意图打开
            Uri uri = intent.getData();
            if(uri == null){
                return;
            }
            // Taken once: a later onStart or the permission result finds no data to import again.
            intent.setData(null);
            // Any path containing ".zip" is turned away with a warning dialog, and confirming it
            // closes the page.
            if(uri.getPath().contains(".zip")){
                showDialog("zip批量导入暂时未完成",SweetAlertDialog.WARNING_TYPE);
            }else{
                doSingleImport(uri);
            }
        }

    }

    public void doSingleImport(Uri uri){
        // First tries to resolve the URI to a real file path. If that fails, the content is copied
        // to a temp file and that copy's path is used.
        String path = FileUtil.getChooseFileResultPath(uri,this);

        if(path == null){
            //如果无法取得path，则尝试从URI中复制出文件后尝试导入
            Log.d("是否","无法转化path，肯定是第三方传递的");
            path = FileUtil.uriToTempFile(this,uri);
            if(path == null){
                //再次进行失败，没机会了
                showDialog("导入失败，请检查模型文件",SweetAlertDialog.ERROR_TYPE);
                return;
            }
        }
        SweetAlertDialog progress = AlertUtil.showProgress(TSActivity.this);
        progress.setContentText("正在导入");
        // The thread body can only capture an effectively final local, so the path is copied here.
        String finalPath = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                //如果是普通的模型文件则进行打包，否则直接进行导入
                String msg = "";
                // The choice rests on a substring test against the native package extension or the
                // older one. A path with either is imported as a package; any other path is
                // packaged from the raw model.
                if(finalPath.contains(NativeLive2d.nativeGetPackageExtName()) || finalPath.contains(Live2dUtil.oldVersionExtName)){
                    //是模型包，进行导入
                    msg = Live2dUtil.importLive2dModel(finalPath,Live2dUtil.getLive2dTSPackageDir(TSActivity.this));
                }else{
                    //不是模型包，进行打包
                    msg = Live2dUtil.packageLive2dModel(finalPath,Live2dUtil.getLive2dTSPackageDir(TSActivity.this));
                }
                // Both Live2dUtil calls signal failure with an empty message. Dialogs and list
                // changes must run on the UI thread, so both outcomes are posted back through
                // runOnUiThread.
                if("".equals(msg)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismissWithAnimation();
                            showDialog("导入失败，请检查模型文件",SweetAlertDialog.ERROR_TYPE);
                        }
                    });
                }else{
                    //刷新列表
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismissWithAnimation();
                            // Rebuilds the list so the newly stored package shows up before the
                            // success dialog.
                            initData();
                            showDialog("存放到暂存区成功，稍后在唔姆APP进行模型导入即可使用",SweetAlertDialog.SUCCESS_TYPE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Every dialog shown through here has only a confirm button, and confirming it ends the
     * activity, so it serves as the page's final message.
     */
    public void showDialog(String title, int type){
        SweetAlertDialog dialog = AlertUtil.showDialog(TSActivity.this, type);
        dialog.setTitleText(title);
        dialog.showCancelButton(false);
        // 设置确认点击事件
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                finish();
            }
        });
    }
    public void initView(){
        listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty);
        controlBar = findViewById(R.id.control_bar);
        cancelBtn = findViewById(R.id.cancel_control);
        delete = findViewById(R.id.delete_batch);
        export = findViewById(R.id.export);
        checkAll = findViewById(R.id.all_check);
        titleBar = findViewById(R.id.titlebar);
        // The layout's export button is relabelled so it returns the checked files to the caller.
        export.setText("批量导入");

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });

        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: if every item is checked it clears them all, otherwise it
                // checks them all; then the button style follows.
                if(mAdapter.isAllCheck()){
                    mAdapter.clearAllCheck();
                }else{
                    mAdapter.checkAll();
                }
                setAllCheckText();
            }
        });


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除收藏的模型

                batchDelete();
            }
        });

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<File> data = mAdapter.getCheckItems();
                //返回选择路径
                if(data.size() == 0){
                    finish();
                }else{
                    // Checked files become a String array of paths, using the same "data" key that
                    // a single item click returns.
                    String[] result = new String[data.size()];
                    for(int i = 0;i< data.size();i++){
                        result[i] = data.get(i).getPath();
                    }
                    //打包结果并关闭页面
                    Intent intent = new Intent();
                    intent.putExtra("data", result);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEditBar();
            }
        });
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }
    public void initData(){
        LinkedList<File> fsFiles = new LinkedList<>();
        // The folder is listed through PrivacyFile, and only plain files are kept, so subfolders
        // never appear.
        PrivacyFile pFile = new PrivacyFile(Live2dUtil.getLive2dTSPackageDir(this));
        File[] listFiles = pFile.listFiles();

        for(int i = 0;i<listFiles.length;i++) {
            if(!listFiles[i].isDirectory()){
                fsFiles.add(listFiles[i]);
            }
        }

        files = ListUtil.sortListByTime(fsFiles);


        // A new adapter is created on every call, which also drops any check state and edit mode
        // the previous adapter held.
        mAdapter = new Live2dModelsAdapter(files, this);
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Exactly one of the list and the empty placeholder is visible, depending on whether any
        // file was found.
        if (files.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void batchDelete(){
        List<File> checkItems = mAdapter.getCheckItems();
        for(int i= 0;i<checkItems.size();i++){
            // The files are removed from disk first and then from the adapter.
            FileUtil.deleteFile(checkItems.get(i).getPath());
        }
        mAdapter.removeCheckItems();
        hideEditBar();
        //归0了重新刷新列表
        if(mAdapter.getCount() == 0){
            initData();
        }
    }

    //显示操作栏
    public void showEditBar(){
        controlBar.setVisibility(View.VISIBLE);
        inEditMode = true;
        // The adapter is told the mode as well, so its rows can show or hide their checked state.
        mAdapter.onChangeEditMode(true);
    }
    //关闭操作栏
    public void hideEditBar(){
        controlBar.setVisibility(View.GONE);
        inEditMode = false;
        mAdapter.onChangeEditMode(false);
    }
    //设置全选文本
    public void setAllCheckText(){
        boolean isAllCheck = mAdapter.isAllCheck();
        //设置按钮样式
        if(isAllCheck){
            // Despite the method name, only the button background and text colour change. All
            // checked gives the confirm style with white text; otherwise the cancel style with the
            // main colour.
            checkAll.setBackground(getResources().getDrawable(R.drawable.confirm_selector));
        }else{
            checkAll.setBackground(getResources().getDrawable(R.drawable.cancel_selector));
        }
        if(isAllCheck){
            //是否已全选
            checkAll.setTextColor(getResources().getColor(R.color.white));
        }else{
            checkAll.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    //列表点击事件
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A long press only starts edit mode, with the pressed row checked first; during edit mode
        // it does nothing more.
        if(!inEditMode && !isChooseMode){
            showEditBar();
            mAdapter.onCheck(i);
            setAllCheckText();
        }

        // Returning true consumes the long press, so the same touch does not also fire
        // onItemClick.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // In edit mode a tap toggles that row's check. Otherwise the tapped file is returned
        // straight away as a one-element array.
        if(inEditMode){
            mAdapter.onCheck(i);
            setAllCheckText();
        }
        else{
            //返回选择路径
            Intent intent = new Intent();
            String[] strings = new String[1];
            strings[0] = files.get(i).getPath();
            intent.putExtra("data", strings);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
