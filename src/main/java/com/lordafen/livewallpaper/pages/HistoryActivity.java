/*
 * Shows a two-tab screen of local model packages and background images, and drives importing,
 * restoring and the result handed back to the calling screen. The title bar's right button opens a
 * management menu for the active tab. Its choices launch file, folder or image pickers, and
 * onActivityResult routes each returned request code to single import, folder search, cropping, or
 * the fragments' own export and refresh methods. Imports for users who are not members first pass
 * WumuLive2d's enable check and a confirmation, then run on a background thread and charge coins
 * on the UI thread. Rename and delete callbacks from ModelsFragment update the shared
 * Live2dSetupManager paths and set a flag that makes doFinish return the new model path.
 */
package com.lordafen.livewallpaper.pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lcw.library.imagepicker.ImagePicker;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.WumuLive2d;
import com.lordafen.livewallpaper.core.NativeLive2d;
import com.lordafen.livewallpaper.loader.GlideLoader;
import com.lordafen.livewallpaper.pages.historyFlagment.ImagesFragment;
import com.lordafen.livewallpaper.pages.historyFlagment.ModelsFragment;
import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.service.live2d2.Live2dWallpaperService2;
import com.lordafen.livewallpaper.util.AlertUtil;
import com.lordafen.livewallpaper.util.FileUtil;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.lordafen.livewallpaper.util.StringUtil;
import com.yalantis.ucrop.UCrop;
import com.yl.lib.privacy_replace.PrivacyFile;
import com.zlylib.fileselectorlib.FileSelector;
import com.zlylib.fileselectorlib.bean.EssFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity implements ModelsFragment.OnUseModelFileChange {
    /**
     * Request codes for the pickers and the cropper. Each value is distinct so that
     * onActivityResult can tell which flow a returned result belongs to.
     */
    public static Integer REQUESTCHOOSEMODEL = 10086;
    public static Integer REQUESTCHOOSEDIR = 10087;
    public static Integer REQUESTCHOOSEIMAGE = 10088;
    public static Integer REQUESTCHOOSEEXPORT = 10089;
    public static Integer REQUESTCHOOSEEXPORTBK = 10090;

    TitleBar titleBar;
    TabLayout tabview;
    ViewPager viewPager;
    ModelsFragment modelsFragment;
    ImagesFragment imagesFragment;

    /**
     * Set only by initSetup. When true, the restore-original entries are left out of both
     * management menus.
     */
    private boolean isChooseMode = false;
    /**
     * Tab titles. Index 0 is the models tab and index 1 the backgrounds tab, matching the order of
     * fragments and the values activeTab takes.
     */
    private String[] tabs = {"模型文件","背景图片"};
    /**
     * Index of the page currently shown. onRightClick and changeTitleRightIcon read it to decide
     * which menu and icon apply.
     */
    private int activeTab = 0;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Value of the "mode" intent extra that switches the activity into choose mode.
     */
    public static String CHOOSEMODE = "CHOOSEMODE";
    /**
     * Values put in the "type" result extra so the caller can tell whether "data" holds a model
     * path (1) or a background image path (2).
     */
    public static Integer FINISHTYPEMODEL = 1;
    public static Integer FINISHTYPEBK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before resetModel creates any download task through FileDownloader.getImpl().
        FileDownloader.setup(this); // 资源下载
        setContentView(R.layout.activity_history);
        initSetup();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the downloader's stored task data when the screen goes away.
        FileDownloader.getImpl().clearAllTaskData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the launching intent. Any mode other than CHOOSEMODE, a missing extra, or a null
     * intent leaves choose mode off.
     */
    public void initSetup(){
        Intent intent = this.getIntent();
        if(intent ==null){
            return;
        }
        String mode = intent.getStringExtra("mode");
        if(StringUtils.isEmpty(mode)){
            return;
        }
        if(HistoryActivity.CHOOSEMODE.equals(mode)){
            this.isChooseMode = true;
        }
    }

    public void initView(){
        setTitle("本地资源");
        tabview = findViewById(R.id.tabview);
        viewPager = findViewById(R.id.viewpager);
        titleBar = findViewById(R.id.titlebar);
        tabview.addTab(tabview.newTab().setText(tabs[0]));
        tabview.addTab(tabview.newTab().setText(tabs[1]));

        modelsFragment = ModelsFragment.newInstance();
        imagesFragment = ImagesFragment.newInstance();
        // The list order must match tabs and the tab indices, because the adapter's getItem and
        // getPageTitle look up by the same position.
        fragments.add(modelsFragment);fragments.add(imagesFragment);

        // With this behaviour only the visible fragment is moved to the resumed state. The other
        // fragment stays started but not resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps activeTab in step with swipes and tab taps, so the right button always
                // opens the menu for the page on screen.
                activeTab = position;
                changeTitleRightIcon();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Links the tabs to the pager. The labels then come from getPageTitle, and selecting a tab
        // moves the pager.
        tabview.setupWithViewPager(viewPager);

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View titleBar) {
                doFinish();
            }
            @Override
            public void onTitleClick(View titleBar) {
            }

            @Override
            public void onRightClick(View titleBar) {
                // Tab 0 opens the model menu and tab 1 the background menu. Any other index does
                // nothing.
                if(activeTab == 0){
                    importLive2dPackage();
                }else if(activeTab == 1){
                    importLive2dBk();
                }
            }
        });

        // Sets the icon for the initial tab, because onPageSelected is not called for the first
        // page.
        changeTitleRightIcon();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is routed through doFinish so that a changed model path is still returned.
        // The call returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            doFinish();
        }
        return false;
    }

    /**
     * A result is set only after a rename or delete has changed the current model path. Otherwise
     * the activity finishes without setting a result.
     */
    public void doFinish(){
        if(viewModelChange){
            Intent intent = new Intent();
            intent.putExtra("data", Live2dSetupManager.getInstance().live2dModelPath);
            intent.putExtra("type", FINISHTYPEMODEL);
            // The extra key is spelled "fouce" exactly. A caller reading this flag must use the
            // same spelling.
            intent.putExtra("fouce", true);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Returns the built-in model or background to the caller. Any type other than the two
     * FINISHTYPE values is ignored.
     */
    public void resetModel(Integer type) {
        if(type != FINISHTYPEMODEL && type != FINISHTYPEBK){
            return;
        }
        // The target file is origin.wmd for models or originbk.png for backgrounds, inside the
        // origin package directory. The same path serves as the cache check and as the download
        // destination.
        String path = Live2dUtil.getOriginLive2dPackageDir(this) + File.separator + (type == FINISHTYPEMODEL ? "origin.wmd" : "originbk.png");
        File originFile = new PrivacyFile(path);
        // If a copy is already on disk, the activity finishes at once with its path and nothing is
        // downloaded.
        if(originFile.exists()){
            Intent intent = new Intent();
            intent.putExtra("data", path);
            intent.putExtra("type", type);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        String url = type == FINISHTYPEMODEL ? "http://source.wallpaper.example/live2d/origin.wmd" : "http://source.wallpaper.example/live2d/originModelBk.png";

        // This progress dialog is shared with the listener below. The listener updates its text
        // and dismisses it on completion or error.
        SweetAlertDialog dialog = AlertUtil.showProgress(this).setContentText("下载中0%");
        // 下载并启动
        FileDownloader.getImpl().create(url)
                .setCallbackProgressMinInterval(50)
                .setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            // The result is set only after the file is fully written to path, so the caller never
            // receives a partial file.
            @Override
            protected void completed(BaseDownloadTask task) {
                dialog.setContentText("下载完成");
                dialog.dismissWithAnimation();
                Intent intent = new Intent();
                intent.putExtra("data", path);
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                // The fraction is computed in float before scaling. For example, 512000 of 1024000
                // bytes gives 0.5, which shows as 50%.
                float percent = ((float) soFarBytes / totalBytes);
                dialog.setContentText("下载中" + ((int) (percent * 100)) + "%");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // On failure the dialog closes and an error alert is shown. No result is set and
                // the activity stays open.
                dialog.dismissWithAnimation();
                AlertUtil.showDialog(HistoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setContentText("下载失败，请检查网络")
                        .showCancelButton(false);
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
            }
            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }
        }).start();
    }

    public void importLive2dBk(){
        // itemsIds gives each row a fixed id, so the switch below does not depend on row position.
        // In choose mode only id 1 (import) exists, and the restore option with id 2 is absent.
        int[] resIds = isChooseMode ? new int[]{1} : new int[]{1, 2};
        String[] list = isChooseMode ? new String[]{"导入壁纸"} : new String[]{"导入壁纸", "恢复初始"};

        new MaterialDialog.Builder(this)
                .title("背景管理")
                .items(list)
                .itemsIds(resIds)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The row view's id is the value assigned through itemsIds, not a layout
                        // resource id.
                        switch (itemView.getId()){
                            case 1:
                                // Opens the image picker. Its result returns to onActivityResult
                                // under REQUESTCHOOSEIMAGE for cropping.
                                ImagePicker.getInstance()
                                        .setTitle("请选择图片")          //设置标题
                                        .showCamera(true)          //是否显示拍照按钮
                                        .showImage(true)           //是否展示图片
                                        .showVideo(false)           //是否展示视频
                                        .setImageLoader(new GlideLoader())
                                        .start(HistoryActivity.this, REQUESTCHOOSEIMAGE);
                                break;

                            case 2:
                                resetModel(FINISHTYPEBK);
                                break;

                            default:
                                break;
                        }
                    }
                }).show();
    }

    public void importLive2dPackage(){
        // Ids 1 and 2 are single-file and folder import, and id 3 is restore original. Choose mode
        // drops id 3, the same way the background menu drops its restore row.
        int[] resIds = isChooseMode ? new int[]{1,2} : new int[]{1,2,3};
        String[] list = isChooseMode ? new String[]{"单个导入", "批量导入"} : new String[]{"单个导入", "批量导入", "恢复初始"};

        new MaterialDialog.Builder(this)
                .title("模型管理")
                .items(list)
                .itemsIds(resIds)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        switch (itemView.getId()){
                            case 1:
                                chooseSingleModel();
                                break;

                            case 2:
                                chooseModelDir();
                                break;

                            case 3:
                                resetModel(FINISHTYPEMODEL);
                                break;

                            // Only reached if a row carries an id outside 1 to 3.
                            default:
                                AlertUtil.showDialog(HistoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("错误").setConfirmText("唔知道了").setContentText("未知的导入类型").showCancelButton(false);
                                break;
                        }
                    }
                }).show();
    }

    public void changeTitleRightIcon(){
        // Tab 0 shows the package icon and any other tab the add-image icon.
        titleBar.setRightIcon(this.activeTab == 0 ? R.drawable.pack : R.drawable.imgadd);
    }

    public void chooseSingleModel(){
        // Single-file picker limited to the listed extensions. Its result is read by getRealPath
        // in file mode.
        FileSelector.from(this).isSingle().setFileTypes("wmd", "wm2d", "json").requestCode(REQUESTCHOOSEMODEL).start();
    }

    public void chooseModelDir(){
        // Folder-only picker. Its result is read by getRealPath in directory mode and then passed
        // to searchFolderModels.
        FileSelector.from(this).isSingle().onlySelectFolder().onlyShowFolder().requestCode(REQUESTCHOOSEDIR).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code, including the crop
        // result.
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode == REQUESTCHOOSEMODEL){
            String path = getRealPath(data, false);
            if(path == null) return;
            checkSingleImport(path);
        }else if(requestCode == REQUESTCHOOSEDIR){
            String path = getRealPath(data, true);
            if(path == null) return;
            searchFolderModels(path);
        }else if(requestCode == REQUESTCHOOSEIMAGE){
                // Only the first selected image is used. An empty list ends the flow with no crop.
                ArrayList<String> imgList = data.getStringArrayListExtra("selectItems");
                if(imgList.size() <= 0){
                    return;
                }
                String item = imgList.get(0);
                Uri sourceUri = Uri.fromFile(new PrivacyFile(item));

                File dir = new PrivacyFile(Live2dUtil.getLive2dBkImgDir(this));
                // The cropped file is written into the background image directory under a
                // millisecond timestamp name, such as 1700000000000.png, which keeps repeated
                // imports from overwriting each other.
                Uri destinationUri = Uri.fromFile(new PrivacyFile(dir, System.currentTimeMillis() + ".png"));

                Point size = new Point();
                // The crop ratio is locked to the display's real pixel size, for example 1080 by
                // 2400, with free-style cropping turned off. The saved background therefore has
                // the screen's aspect ratio.
                getDisplay().getRealSize(size);
                UCrop.Options options = new UCrop.Options();
                options.setFreeStyleCropEnabled(false);
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                UCrop.of(sourceUri, destinationUri)
                        .withOptions(options)
                        .withAspectRatio(size.x, size.y)
                        .start(this);
        }else if(requestCode == UCrop.REQUEST_CROP){
                // After a successful crop the new file is already in the background directory, so
                // reloading the fragment's data lists it.
                imagesFragment.initData();
        }else if(requestCode == REQUESTCHOOSEEXPORT){
                String path = getRealPath(data, true);
                if(path == null) return;
                // Export destinations are passed on to the matching fragment, which performs the
                // export itself.
                modelsFragment.batchExport(path);
        }else if(requestCode == REQUESTCHOOSEEXPORTBK){
                String path = getRealPath(data, true);
                if(path == null) return;
                imagesFragment.batchExport(path);
        }else if(requestCode == ModelsFragment.CHOOSETEMP){
                // The temporary-model flow delivers an array of file paths under "data" rather
                // than picker selections.
                String[] arr = data.getStringArrayExtra("data");
                tempModelImport(arr);
        }

    }

    /**
     * Same membership gate as the other imports, but sized by the number of files. A null or empty
     * array returns before any check or dialog.
     */
    public void tempModelImport(String[] arr){
        if(arr == null || arr.length == 0){
            return;
        }
        if(!WumuLive2d.isVip()){
             // A negative result means the import cannot be paid for. Only a warning is shown and
             // nothing is imported.
             int checkRes = WumuLive2d.checkImportEnable(arr.length);
             if(checkRes < 0){
                 AlertUtil.showDialog(this, SweetAlertDialog.WARNING_TYPE)
                         .setTitleText("提示").setContentText("您的唔姆币不足，您可以获取足够唔姆币或成为唔姆会员后再进行导入")
                         .setConfirmText("唔知道了")
                         .showCancelButton(false);
             }else{
                 // For a non-negative result the price from willCost is shown, and the import
                 // starts only when the user confirms.
                 AlertUtil.showDialog(this, SweetAlertDialog.WARNING_TYPE)
                         .setTitleText("确认提示").setContentText("您不是唔姆会员，该次导入将花费您" + WumuLive2d.willCost(arr.length) + "唔姆币，是否继续？")
                         .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                             @Override
                             public void onClick(SweetAlertDialog sweetAlertDialog) {
                                 sweetAlertDialog.cancel();
                             }
                         }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                     @Override
                     public void onClick(SweetAlertDialog sweetAlertDialog) {
                         sweetAlertDialog.cancel();
                         doTempImport(arr);
                     }
                 });
             }
        }else{
            doTempImport(arr);
        }
    }

    /**
     * Runs the copies on a worker thread. The progress dialog, the fragment refresh and the charge
     * happen back on the UI thread.
     */
    public void doTempImport(String[] arr){
        SweetAlertDialog dialog = AlertUtil.showProgress(this);
        dialog.setContentText("正在导入");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int successCount = 0;
                for (int i = 0; i < arr.length; i++) {
                    // Copies each temporary file into the package directory under a name that does
                    // not clash with existing files. A non-empty returned name counts as a
                    // success.
                    String useFilename = FileUtil.copyFileNoRepeatName(arr[i], Live2dUtil.getLive2dPackageDir(HistoryActivity.this));
                    if(!StringUtil.isEmpty(useFilename)){
                        successCount++;
                    }
                    // 删除临时文件
                    FileUtil.deleteFile(arr[i]);
                }
                // Captures the count in a final local, which the inner Runnable needs.
                int finalSuccessCount = successCount;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        modelsFragment.initData();
                        // Refreshes the fragment's list and the state of its temporary-import
                        // button after the temporary files are gone.
                        modelsFragment.setTempBtnState();
                        dialog.dismissWithAnimation();
                        // Charges only for files that actually copied, not for the number offered.
                        batchImportCost(finalSuccessCount);
                    }
                });
            }
        }).start();
    }


    /**
     * Membership gate for a single file. Non-members must pass checkImportEnable(1) and then
     * confirm the price before doSingleImport runs.
     */
    public void checkSingleImport(String path){
        if(!WumuLive2d.isVip()){
            int checkRes = WumuLive2d.checkImportEnable(1);
            if(checkRes < 0){
                AlertUtil.showDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("提示").setContentText("您的唔姆币不足，您可以获取足够唔姆币或成为唔姆会员后再进行导入")
                        .setConfirmText("唔知道了")
                        .showCancelButton(false);
            }else{
                AlertUtil.showDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认提示").setContentText("您不是唔姆会员，该次导入将花费您" + WumuLive2d.willCost(1) + "唔姆币，是否继续？")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        doSingleImport(path);
                    }
                });
            }
        }else{
            doSingleImport(path);
        }
    }

    public void doSingleImport(String path){
        SweetAlertDialog dialog = AlertUtil.showProgress(this);
        dialog.setContentText("正在导入");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res;
                // A path containing the packaged extension or the old extension is imported as an
                // existing package. Any other file, such as a model json, is packaged first.
                if(path.contains(NativeLive2d.nativeGetPackageExtName()) || path.contains(Live2dUtil.oldVersionExtName)){
                    res = Live2dUtil.importLive2dModel(path, HistoryActivity.this);
                }else{
                    res = Live2dUtil.packageLive2dModel(path, HistoryActivity.this);
                }
                // An empty string from either helper means failure. The user is told and no coins
                // are charged.
                if("".equals(res)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort("打包失败，请导入正确的模型文件");
                            dialog.dismissWithAnimation();
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Membership is checked again on the UI thread when the import
                            // finishes, and one import is charged only on success.
                            boolean isVip = WumuLive2d.isVip();
                            Toast.makeText(HistoryActivity.this, "打包导入成功", Toast.LENGTH_SHORT).show();
                            dialog.dismissWithAnimation();
                            modelsFragment.initData();
                            if(!isVip){
                                WumuLive2d.doCost(1);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Scans one level deep. Top-level files are taken when their name contains a package
     * extension. Inside each subfolder, files are taken when their name contains "model3.json" or
     * "model.json". Deeper folders are not searched.
     */
    public void searchFolderModels(String path){
        List<String> pedingModels = new ArrayList<>();
        File file = new PrivacyFile(path);
        // listFiles can return null, for example when path is not a directory. The null check
        // below then leaves the list empty.
        File[] files = file.listFiles();
        boolean isVip = WumuLive2d.isVip();
        if(file.exists() && files != null){
            for(int i=0;i < files.length;i++){
                File tar = files[i];
                if(tar.isDirectory()){
                    File[] tars = tar.listFiles();
                    for(int j =0;tars != null && j < tars.length;j++){
                        File ftar = tars[j];
                        if(ftar.isFile()){
                            // Both names are needed, because "model.json" is not a substring of
                            // "x.model3.json". Each name style matches only its own check.
                            if(ftar.getName().contains("model3.json") || ftar.getName().contains("model.json")){
                                pedingModels.add(ftar.getPath());
                            }
                        }
                    }
                }else{
                    if(tar.getName().contains(NativeLive2d.nativeGetPackageExtName()) || tar.getName().contains(Live2dUtil.oldVersionExtName)){
                        pedingModels.add(tar.getPath());
                    }
                }
            }
        }

        String msg = "找到" + pedingModels.size() + "个模型";

        // Non-members are checked against the found count. For example, 3 models found means
        // checkImportEnable(3), and the message then shows willCost(3). A negative result stops
        // here without a dialog to import.
        if(!isVip){
            int checkRes = WumuLive2d.checkImportEnable(pedingModels.size());
            if(checkRes < 0){
                AlertUtil.showDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("提示").setContentText("您的唔姆币不足，您可以获取足够唔姆币或成为唔姆会员后再进行导入")
                        .setConfirmText("唔知道了")
                        .showCancelButton(false);
                return;
            }else{
                msg = "您不是唔姆会员，导入" + pedingModels.size() + "个模型将花费您" + WumuLive2d.willCost(pedingModels.size()) + "唔姆币，是否继续？";
            }
        }

        // This dialog also appears when nothing was found. The confirm button then says "确定" and
        // does only what the guard below allows.
        AlertUtil.showDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("搜索完成").setContentText(msg)
                .setCancelText("取消").setConfirmText(pedingModels.size() > 0 ? "开始导入" : "确定")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                // 没有找到模型时只关闭对话框
                if(pedingModels.size() > 0){
                    batchPackageModels(pedingModels);
                }
            }
        });
    }

    public void batchPackageModels(List<String> pedingModels){
        // The total is fixed up front for the "i/total" progress text, for example "正在导入2/5".
        final int modelCount = pedingModels.size();

        SweetAlertDialog dialog = AlertUtil.showProgress(this);
        dialog.setContentText("开始导入");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int successCount = 0;
                for(int i=0;i < pedingModels.size();i++){
                    String item = pedingModels.get(i);
                    String countStr = "" + (i + 1) + "/" + modelCount;
                    // Progress text is posted to the UI thread, because the dialog cannot be
                    // touched from the worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setContentText("正在导入" + countStr);
                        }
                    });

                    String res;
                    // The import-or-package choice uses the same rule as doSingleImport, and an
                    // empty result counts as a failure.
                    if(item.contains(NativeLive2d.nativeGetPackageExtName()) || item.contains(Live2dUtil.oldVersionExtName)){
                        res = Live2dUtil.importLive2dModel(item, HistoryActivity.this);
                    }else{
                        res = Live2dUtil.packageLive2dModel(item, HistoryActivity.this);
                    }
                    if(!"".equals(res)){
                        successCount++;
                    }

                    // The final refresh and charge are posted once, on the last item only. An
                    // empty list would never reach it, which is why the caller skips empty lists.
                    if(i >= pedingModels.size() - 1){
                        int finalSuccessCount = successCount;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                modelsFragment.initData();
                                dialog.dismissWithAnimation();
                                batchImportCost(finalSuccessCount);
                            }
                        });
                        break;
                    }
                }
            }
        }).start();

    }

    /**
     * Members are never charged. Otherwise the charge uses the real success count, and the dialog
     * shows the amount doCost returns, which may differ from the count.
     */
    public void batchImportCost(int successCount){
        if(WumuLive2d.isVip()){
            return;
        }
        int doVal = WumuLive2d.doCost(successCount);
        AlertUtil.showDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("导入完成").setContentText("实际导入成功" + successCount + "个模型，花费您" + doVal + "个唔姆币").setConfirmText("唔知道了").showCancelButton(false);
    }

    /**
     * Picker results come back under "extra_result_selection". Folder mode gives plain path
     * strings, and file mode gives EssFile parcelables whose File path is returned. Only the first
     * entry is used, and an empty list shows a toast and returns null.
     */
    public String getRealPath(Intent data, boolean isDir){
        if(isDir){
            ArrayList<String> paths = data.getStringArrayListExtra("extra_result_selection");
            if(paths.size() == 0){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HistoryActivity.this, "请选择一个目录", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
            return paths.get(0);
        }else{
            ArrayList<EssFile> paths = data.getParcelableArrayListExtra("extra_result_selection");
            if(paths.size() == 0){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HistoryActivity.this, "请选择一个文件", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
            return paths.get(0).getFile().getPath();
        }
    }

    /**
     * Set by checkModelChange when the model currently in use was renamed or deleted. doFinish
     * reads it to decide whether to return the new path.
     */
    private boolean viewModelChange = false;

    @Override
    public void onModelRename(String newPath, String oldPath) {
        // Arguments are swapped into checkModelChange's order, old path first.
        checkModelChange(oldPath, newPath);
    }

    @Override
    public void onModelDelete(String filePath) {
        // An empty new path marks a deletion for checkModelChange.
        checkModelChange(filePath, "");
    }

    /**
     * Compares the affected file with two paths: the in-memory current model path and the saved
     * model path. A match on either is redirected to newPath, or to the origin model path when
     * newPath is empty.
     */
    public void checkModelChange(String filePath, String newPath){
        if(StringUtil.isEqual(filePath, Live2dSetupManager.getInstance().live2dModelPath)){
            if(StringUtil.isEmpty(newPath)){
                Live2dSetupManager.getInstance().live2dModelPath = Live2dUtil.getOriginModelPath(getApplicationContext());
            }else{
                Live2dSetupManager.getInstance().live2dModelPath = newPath;
            }
            // Flags the change so that doFinish hands the updated path back to the caller.
            viewModelChange = true;
        }

        if(StringUtil.isEqual(filePath, Live2dSetupManager.getInstance().originLive2dModelPath)){
            if(StringUtil.isEmpty(newPath)){
                Live2dSetupManager.getInstance().saveLive2dModelPath(Live2dUtil.getOriginModelPath(getApplicationContext()));
                // When the deleted saved model passes checkPackageIsOld, the wallpaper service is
                // closed after the saved path is reset.
                boolean needExit = Live2dUtil.checkPackageIsOld(filePath);
                if(needExit){
                    Live2dWallpaperService2.closeService(getApplicationContext());
                }
            }else{
                // A rename of the saved model only persists the new path, and the service keeps
                // running.
                Live2dSetupManager.getInstance().saveLive2dModelPath(newPath);
            }
        }
    }
}
