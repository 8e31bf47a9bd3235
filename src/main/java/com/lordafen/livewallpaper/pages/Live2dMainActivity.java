/*
 * Hosts a Live2D model preview. At startup it copies model and background paths from the launch
 * intent into the shared Live2dSetupManager singleton. If either path is still missing, it shows a
 * downloader fragment; otherwise it places a viewer fragment chosen by whether the model package
 * is old-format. Buttons and one- or two-finger drags change the scale and translation held in the
 * manager, then tell the current viewer through its native* calls. Picker results arrive in
 * onActivityResult, which swaps the model or background or saves a capture, and
 * onModelInitComplete repeats the startup sequence once the downloader finishes.
 */
package com.lordafen.livewallpaper.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.nikartm.button.FitButton;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.models.live2d.Live2dMotion;
import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.service.live2d2.Live2dWallpaperService2;
import com.lordafen.livewallpaper.service.live2d4.Live2dWallpaperService;
import com.lordafen.livewallpaper.util.AlertUtil;
import com.lordafen.livewallpaper.util.FileUtil;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.lordafen.livewallpaper.util.StringUtil;
import com.lordafen.livewallpaper.util.ViewUtil;
import com.lordafen.livewallpaper.view.Live2d2Viewer;
import com.lordafen.livewallpaper.view.Live2d4Viewer;
import com.lordafen.livewallpaper.view.Live2dDownloader;
import com.lordafen.livewallpaper.view.Live2dViewerBase;
import com.zlylib.fileselectorlib.FileSelector;
import com.zlylib.fileselectorlib.bean.EssFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Live2dMainActivity extends AppCompatActivity implements Live2dDownloader.OnInitListener {

    /**
     * Request code used with startActivityForResult for HistoryActivity; onActivityResult compares
     * against it to treat the result as a model or background choice.
     */
    public static Integer CHOOSELOCAL = 10088;

    /**
     * Request code handed to FileSelector when picking a folder for a capture; onActivityResult
     * matches it and copies the capture into the chosen folder.
     */
    public static Integer CHOOSECAPTURESAVEPATH = 10089;

    /**
     * Intent extra key for the model path, written by the three-argument open and read in
     * initLive2dManager.
     */
    public static String modelParam ="modelPath";

    /**
     * Intent extra key for the background image path, used the same way as modelParam.
     */
    public static String modelBkParam = "modelBkPath";

    private FrameLayout container;

    private FrameLayout initContainer;

    private FitButton btn;

    private FitButton packageBtn;

    private FitButton closeBtn;

    private FitButton settingBtn;

    private FitButton closeWallpaperBtn;

    private LinearLayout allBtnsBox;

    private Switch viewSwitch;

    private FitButton captureBtn;

    private FitButton resetBtn;

    private FitButton animateBtn;

    private LinearLayout motionList;

    private LinearLayout motionBox;

    /**
     * Set only by showInitDownloader; stays null when a viewer was placed directly, which
     * hideInitDownloader checks before touching fragments.
     */
    private Live2dDownloader live2dDownloader;

    /**
     * Viewer fragment currently placed in container. Being static, one value is shared by all
     * instances of this activity, so every use is null-checked: it is null before initialization
     * and after onDestroy.
     */
    private static Live2dViewerBase currentFragment;

    /**
     * Mirrors the view switch; when true, touches go to the viewer instead of moving or scaling
     * the model, and the button bars are hidden.
     */
    private boolean isViewMode = false;

    /**
     * Finger distance at the previous two-finger move; 0 means no baseline yet, so scaleView only
     * records the first sample.
     */
    private double oldDis = 0.0;

    /**
     * Previous single-finger position; together with oldY, 0 means no baseline, and both are reset
     * to 0 on ACTION_UP.
     */
    private double oldX = 0.0;

    private double oldY = 0.0;

    /**
     * Image path returned by the viewer's onCapture, kept until the folder picker returns with
     * CHOOSECAPTURESAVEPATH.
     */
    private String capturePath = null;

    /**
     * Time in milliseconds of the previous single-finger lift, used for double-tap detection; 0
     * means no earlier tap.
     */
    private long preTouchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live2d);

        // initLive2dManager must run before initLive2dViewer because the viewer choice reads the
        // paths it sets.
        initLive2dManager();

        // initView must come before initLive2dViewer, since showInitDownloader uses initContainer,
        // which initView looks up.
        initView();

        initLive2dViewer();


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the close-wallpaper button, because whether a Live2D service is the current
        // wallpaper can change while this activity is stopped.
        initCloseBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            // Forwards visibility to the viewer; onPause sends the matching false.
            currentFragment.onVisibleChange(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onVisibleChange(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentFragment != null) {
            // Asks the viewer to tear down its native side, then clears the static reference so a
            // later instance starts with no viewer.
            currentFragment.nativeDestory();
        }
        currentFragment = null;
    }

    public static void open(Context from) {
        Intent intent = new Intent(from, Live2dMainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required by Android when the starting context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    /**
     * Same as open(Context), but passes model and background paths; a null argument is left out,
     * so initLive2dManager keeps the manager's existing value for it.
     */
    public static void open(Context from,String modelPath,String modelBkPath) {
        Intent intent = new Intent(from, Live2dMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(modelPath != null){
            intent.putExtra(modelParam,modelPath);
        }
        if(modelBkPath != null){
            intent.putExtra(modelBkParam,modelBkPath);
        }
        from.startActivity(intent);
    }

    /**
     * Initializes the manager singleton with the base context, then overrides its paths only with
     * extras whose files exist. A missing file shows an error dialog and keeps the earlier value.
     * onModelInitComplete calls this again, so the same extras are reapplied then.
     */
    private void initLive2dManager() {
        Intent intent = getIntent();
        String modelPath = intent == null?null:intent.getStringExtra(modelParam);
        String modelBkPath = intent == null?null:intent.getStringExtra(modelBkParam);
        Live2dSetupManager.getInstance().init(getBaseContext());
        if(modelPath != null){
            if(FileUtil.isExist(modelPath)){
                Live2dSetupManager.getInstance().live2dModelPath = modelPath;
            }else{
                AlertUtil.showDialog(this,SweetAlertDialog.ERROR_TYPE)
                        .showCancelButton(false)
                        .setTitleText("错误")
                        .setContentText("要打开的模型文件不存在");
            }
        }
        if(modelBkPath != null){
            if(FileUtil.isExist(modelBkPath)){
                Live2dSetupManager.getInstance().live2dBkPath = modelBkPath;
            }else{
                AlertUtil.showDialog(this,SweetAlertDialog.ERROR_TYPE)
                        .showCancelButton(false)
                        .setTitleText("错误")
                        .setContentText("要打开的背景图片不存在");
            }
        }
    }

    /**
     * Shows the downloader while either path is null. Otherwise checkPackageIsOld picks
     * Live2d2Viewer for old packages and Live2d4Viewer for others, the same test used by
     * switchLive2dViewer and the set-wallpaper button.
     */
    private void initLive2dViewer() {
        if (Live2dSetupManager.getInstance().live2dModelPath == null || Live2dSetupManager.getInstance().live2dBkPath == null) {
            showInitDownloader();
        } else {
            if (Live2dUtil.checkPackageIsOld(Live2dSetupManager.getInstance().live2dModelPath)) {
                currentFragment = new Live2d2Viewer();
            } else {
                currentFragment = new Live2d4Viewer();
            }
            replaceFragment();
        }
    }

    /**
     * Shows initContainer and places a new Live2dDownloader in it. This activity implements
     * Live2dDownloader.OnInitListener, and onModelInitComplete is its side of that listener.
     */
    private void showInitDownloader() {
        initContainer.setVisibility(View.VISIBLE);
        live2dDownloader = new Live2dDownloader();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.initContainer, live2dDownloader);
        fragmentTransaction.commit();
    }

    /**
     * Hides the container and detaches the downloader fragment, returning early when no downloader
     * was ever created.
     */
    private void hideInitDownloader() {
        initContainer.setVisibility(View.GONE);
        if(live2dDownloader == null){
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.initContainer, live2dDownloader);
        fragmentTransaction.remove(live2dDownloader);
        fragmentTransaction.commit();
    }

    /**
     * Each of the two wallpaper services is checked on its own, and whichever is the current
     * wallpaper is closed.
     */
    public void closeWallpaper() {
        if (Live2dWallpaperService.getIsCurrentWallpaper(this)) {
            Live2dWallpaperService.closeService(this);
        }
        if (Live2dWallpaperService2.getIsCurrentWallpaper(this)) {
            Live2dWallpaperService2.closeService(this);
        }
    }

    /**
     * The button is shown only while either Live2D service is the current wallpaper; the null
     * guard covers calls made before initView has bound it.
     */
    public void initCloseBtn(){
        if(closeWallpaperBtn == null){
            return;
        }
        if (Live2dWallpaperService.getIsCurrentWallpaper(this) || Live2dWallpaperService2.getIsCurrentWallpaper(this)) {
            closeWallpaperBtn.setVisibility(View.VISIBLE);
        } else {
            closeWallpaperBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the system app-details settings page for this package; any failure is only logged.
     */
    private void openSeting() {
        try {
            Intent mIntent = new Intent();
            String  packageName = getPackageName();
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setData(Uri.fromParts("package", packageName, null));
            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the layout views, wires every button and the view switch, then pushes the top and
     * bottom bars clear of the system bars.
     */
    public void initView() {
        container = findViewById(R.id.container);
        initContainer = findViewById(R.id.initContainer);
        btn = findViewById(R.id.btn);
        packageBtn = findViewById(R.id.pack);
        closeBtn = findViewById(R.id.close);
        closeWallpaperBtn = findViewById(R.id.closeWallpaper);
        allBtnsBox = findViewById(R.id.actionBtns);
        viewSwitch = findViewById(R.id.isView);
        captureBtn = findViewById(R.id.capture);
        resetBtn = findViewById(R.id.reset);
        animateBtn = findViewById(R.id.animate);
        settingBtn = findViewById(R.id.setting);
        motionList = findViewById(R.id.motionList);
        motionBox = findViewById(R.id.motionBar);
        // Captured here so the animate listener can inflate one row per motion.
        LayoutInflater inflater = getLayoutInflater();
        initCloseBtn();
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.open(Live2dMainActivity.this);
            }
        });
        closeWallpaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtil.showDialog(Live2dMainActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("提示")
                        .setContentText("确认关闭live2d动态壁纸？")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                closeWallpaper();
                                initCloseBtn();
                                sweetAlertDialog.dismiss();
                            }
                        });
            }
        });
        animateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing animate while the motion list is open closes it instead of rebuilding
                // it.
                if(motionBox.getVisibility() == View.VISIBLE){
                    motionBox.setVisibility(View.GONE);
                    return;
                }
                // Motions are read from the current model path each time the list opens, so a
                // model change is picked up. An empty result shows a toast and leaves the box
                // hidden.
                List<Live2dMotion> motions = Live2dUtil.getModelMotions(Live2dSetupManager.getInstance().live2dModelPath);
                if(motions.size() == 0){
                    Toast.makeText(Live2dMainActivity.this,"暂无动画文件",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Old rows are cleared first so reopening the list does not duplicate entries.
                motionList.removeAllViews();
                motionBox.setVisibility(View.VISIBLE);
                for(int i = 0; i < motions.size();i++){
                    // The final copy lets each row's listener keep its own item; a click plays
                    // that group and modelIndex on whichever viewer is current at click time.
                    final Live2dMotion listItem = motions.get(i);
                    LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.motion_item,null);
                    // The row layout's first child is taken as its label.
                    TextView itemText = (TextView) itemView.getChildAt(0);
                    itemText.setText(listItem.name);
                    motionList.addView(itemView);
                    itemText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(currentFragment != null){
                                currentFragment.playMotion(listItem.group, listItem.modelIndex);
                            }
                        }
                    });
                }
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores scale 1 and zero translation, then notifies the viewer of both changes,
                // which scaleView and translateView otherwise report separately.
                Live2dSetupManager.getInstance().live2dScale = 1.0F;
                Live2dSetupManager.getInstance().live2dTransX = 0.0F;
                Live2dSetupManager.getInstance().live2dTransY = 0.0F;
                if (currentFragment != null) {
                    currentFragment.nativeOnScaleChange();
                    currentFragment.nativeOnPositionChange();
                }
            }
        });

        captureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment != null) {
                    // The capture is taken before the folder picker opens; its path waits in
                    // capturePath until the CHOOSECAPTURESAVEPATH result copies it.
                    capturePath = currentFragment.onCapture();
                    FileSelector
                            .from(Live2dMainActivity.this)
                            .isSingle()
                            .onlySelectFolder()
                            .onlyShowFolder()
                            .requestCode(CHOOSECAPTURESAVEPATH)
                            .start();
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the manager state before applying the wallpaper. The service is chosen by
                // the old-package test: Live2dWallpaperService2 for old packages,
                // Live2dWallpaperService otherwise. The success dialog's cancel button opens the
                // app settings page.
                Live2dSetupManager.getInstance().saveAll();
                if (Live2dUtil.checkPackageIsOld(Live2dSetupManager.getInstance().live2dModelPath)) {
                    Live2dWallpaperService2.setLive2dWallpaper(Live2dMainActivity.this);
                } else {
                    Live2dWallpaperService.setLive2dWallpaper(Live2dMainActivity.this);
                }
                AlertUtil.showDialog(Live2dMainActivity.this,SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("设置壁纸成功")
                        .setContentText("如果设置后桌面壁纸未改变，可以去系统设置查看是否未赋予唔姆“设置壁纸”权限")
                        .setConfirmText("确定")
                        .setCancelText("设置中心")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                openSeting();
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
            }
        });

        packageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Live2dMainActivity.this, HistoryActivity.class);
                // HistoryActivity's reply comes back as CHOOSELOCAL, carrying "type", "data" and
                // "fouce" extras.
                startActivityForResult(intent, CHOOSELOCAL);
            }
        });

        viewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Entering view mode hides the action bar, the motion list, the close button and
                // the settings button. Leaving it restores all of them except the motion box,
                // which stays hidden until animate is pressed.
                isViewMode = isChecked;
                allBtnsBox.setVisibility(isViewMode ? View.GONE : View.VISIBLE);
                if (isViewMode) {
                    motionBox.setVisibility(View.GONE);
                }
                closeBtn.setVisibility(isViewMode ? View.GONE : View.VISIBLE);
                settingBtn.setVisibility(isViewMode ? View.GONE : View.VISIBLE);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Top bars sit 15 below the status bar height, the action bar sits above the navigation
        // bar, and the motion box sits 20 above it.
        int topHeight = ViewUtil.getStatusBarHeight(this);
        int bottomHeight = ViewUtil.getNavigationBarHeight(this);
        LinearLayout viewSwitchBox = findViewById(R.id.viewSwitchBox);
        FrameLayout.LayoutParams sLayoutParams = (FrameLayout.LayoutParams) viewSwitchBox.getLayoutParams();
        sLayoutParams.topMargin = topHeight + 15;
        viewSwitchBox.setLayoutParams(sLayoutParams);

        LinearLayout closeBox = findViewById(R.id.closeBox);
        FrameLayout.LayoutParams cLayoutParams = (FrameLayout.LayoutParams) closeBox.getLayoutParams();
        cLayoutParams.topMargin = topHeight + 15;
        closeBox.setLayoutParams(cLayoutParams);

        FrameLayout.LayoutParams aLayoutParams = (FrameLayout.LayoutParams) allBtnsBox.getLayoutParams();
        aLayoutParams.bottomMargin = bottomHeight;
        allBtnsBox.setLayoutParams(aLayoutParams);

        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) motionBox.getLayoutParams();
        mLayoutParams.bottomMargin = bottomHeight + 20;
        motionBox.setLayoutParams(mLayoutParams);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An incoming data URI is only shown as a toast of its path; nothing is loaded from it.
        Uri uri = intent.getData();
        if (uri != null) {
            Toast.makeText(this, uri.getPath(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOOSELOCAL) {
                int type = data.getIntExtra("type", -1);
                // A type of -1 means the extra is absent, so nothing changes.
                if (type == -1) {
                    return;
                }
                String path = data.getStringExtra("data");
                boolean fouce = data.getBooleanExtra("fouce", false);
                boolean isReload = false;
                if (type == HistoryActivity.FINISHTYPEMODEL) {
                    //避免选中相同时重载
                    if (!fouce && StringUtil.isEqual(Live2dSetupManager.getInstance().live2dModelPath, path)) {
                        return;
                    }
                    // Computed before the path is replaced, since it compares the new package with
                    // the previous one. For example, going from an old-format model to a
                    // new-format one gives true, so a Live2d4Viewer is built.
                    isReload = Live2dUtil.checkPackageIsOld(path) != Live2dUtil.checkPackageIsOld(Live2dSetupManager.getInstance().live2dModelPath) || fouce;
                    Live2dSetupManager.getInstance().live2dModelPath = path;
                    // Motion rows belong to the previous model, so the box is hidden.
                    motionBox.setVisibility(View.GONE);
                } else if (type == HistoryActivity.FINISHTYPEBK) {
                    Live2dSetupManager.getInstance().live2dBkPath = path;
                }
                // A background choice leaves isReload false, so the current viewer is refreshed in
                // place unless the model is old-format.
                onSurcresChange(isReload);
            } else if (requestCode == CHOOSECAPTURESAVEPATH) {
                if (capturePath == null) {
                    Toast.makeText(this, "截图内容不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Returns null after a toast when nothing was selected, which ends the save.
                String folder = getRealPath(data, true);
                if (folder == null) {
                    return;
                }
                try {
                    // The copy is named by the current millisecond timestamp, e.g.
                    // folder/<millis>.png; a copy failure shows a failure toast.
                    FileUtil.copyFile(capturePath, folder + File.separator + System.currentTimeMillis() + ".png");
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The viewer is rebuilt when isReload is set or the current model is old-format. Only a
     * new-format model with an unchanged format is refreshed in place through
     * nativeOnSourceChange.
     */
    public void onSurcresChange(boolean isReload) {
        //是否需要重新渲染视图
        if (isReload || Live2dUtil.checkPackageIsOld(Live2dSetupManager.getInstance().live2dModelPath)) {
            reloadView();
        } else {
            if (currentFragment != null) {
                currentFragment.nativeOnSourceChange();
            }
        }
    }

    public void reloadView() {
        switchLive2dViewer(Live2dUtil.checkPackageIsOld(Live2dSetupManager.getInstance().live2dModelPath));
    }

    /**
     * A fresh viewer instance is created on every call, and replaceFragment swaps it in for the
     * previous one.
     */
    public void switchLive2dViewer(boolean isOld) {
        if (isOld) {
            currentFragment = new Live2d2Viewer();
        } else {
            currentFragment = new Live2d4Viewer();
        }
        replaceFragment();
    }

    public void replaceFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // replace removes whatever fragment currently occupies container before adding the new
        // viewer.
        fragmentTransaction.replace(R.id.container, currentFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In view mode every touch is forwarded to the viewer; otherwise moves pan or pinch the
        // model.
        if (isViewMode) {
            if (currentFragment != null) {
                currentFragment.onTouchEvent(event);
            }
        } else {
            int pointerCount = event.getPointerCount();
            // Only plain MOVE and UP actions are handled; every other action falls through with no
            // effect.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (pointerCount == 1) {//单指在移动
                        translateView(event);
                    } else if (pointerCount == 2) {//双指在移动
                        scaleView(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Baselines are cleared so the next gesture starts from its own first point
                    // instead of jumping from the last one.
                    oldDis = 0.0;
                    oldX = 0.0;
                    oldY = 0.0;
                    if (pointerCount == 1) {
                        long now = System.currentTimeMillis();
                        // Two single-finger lifts less than 300 ms apart count as a double tap.
                        // For example, lifts at 1000 and 1250 ms give 250 < 300, so hit areas are
                        // shown.
                        if(preTouchTime != 0 && now - preTouchTime < 300){
                            if(currentFragment != null){
                                currentFragment.nativeShowHitArea();
                            }
                        }
                        preTouchTime = now;
                    }
                    break;
            }
        }
        // The touch is always passed on to the superclass as well, and its result is returned.
        return super.onTouchEvent(event);
    }

    /**
     * Adds each move's pixel delta divided by 1000 to the translation. Y is inverted, so dragging
     * up raises TransY. For example, x going from 500 to 600 adds 0.1 to TransX. While either
     * stored coordinate is 0, the move only records the position.
     */
    public void translateView(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (oldY != 0 && oldX != 0) {
            float nowTransX = (float) (x - oldX) / 1000;
            float nowTransY = (float) (oldY - y) / 1000;
            Live2dSetupManager.getInstance().live2dTransX += nowTransX;
            Live2dSetupManager.getInstance().live2dTransY += nowTransY;
            if (currentFragment != null) {
                currentFragment.nativeOnPositionChange();
            }
        }
        oldX = x;
        oldY = y;
    }

    /**
     * Uses the distance between the first two pointers and adds its change divided by 1000 to the
     * scale, with a floor of 0.2. For example, growing from 300 to 400 px adds 0.1, while scale
     * 0.25 shrunk by 100 px would give 0.15 and is clamped to 0.2.
     */
    public void scaleView(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        double now = Math.sqrt(dx * dx + dy * dy);
        if (oldDis > 0) {
            Live2dSetupManager.getInstance().live2dScale = Live2dSetupManager.getInstance().live2dScale + (float) (now - oldDis) / 1000;
            if (Live2dSetupManager.getInstance().live2dScale < 0.2f) {
                Live2dSetupManager.getInstance().live2dScale = 0.2f;
            }
            if (currentFragment != null) {
                currentFragment.nativeOnScaleChange();
            }
        }
        oldDis = now;
    }

    /**
     * Reads "extra_result_selection" as a list of path strings for folders, or as EssFile objects
     * otherwise, and returns the first entry. An empty selection shows a toast and yields null. In
     * this activity only the folder branch is called.
     */
    public String getRealPath(Intent data, boolean isFolder) {
        if (isFolder) {
            ArrayList<String> paths = data.getStringArrayListExtra("extra_result_selection");
            if (paths.size() == 0) {
                // Called from onActivityResult on the UI thread, where runOnUiThread runs the
                // toast immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Live2dMainActivity.this, "请选择一个目录", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
            return paths.get(0);
        } else {
            ArrayList<EssFile> essFiles = data.getParcelableArrayListExtra("extra_result_selection");
            if (essFiles.size() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Live2dMainActivity.this, "请选择一个文件", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
            return essFiles.get(0).getFile().getPath();
        }
    }

    /**
     * Repeats the startup sequence once the downloader finishes: reapply intent extras, choose a
     * viewer or show the downloader again, hide the downloader, then mark the viewer visible,
     * since onResume has already run.
     */
    @Override
    public void onModelInitComplete() {
        initLive2dManager();
        initLive2dViewer();
        hideInitDownloader();
        if (currentFragment != null) {
            currentFragment.onVisibleChange(true);
        }
    }
}
