/*
 * Shows and edits three Live2D settings: voice on or off, on-screen text on or off, and frame
 * rate. The values live in the Live2dSetupManager singleton. Each control writes through that
 * manager and, where the engine needs it, pushes the new value to NativeLive2d. It then redraws
 * itself from the stored value, so the screen always shows what was saved rather than what was
 * tapped.
 */
package com.lordafen.livewallpaper.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.core.NativeLive2d;
import com.lordafen.livewallpaper.service.Live2dSetupManager;
import com.lordafen.livewallpaper.util.AlertUtil;

public class SettingActivity extends AppCompatActivity {

    TitleBar titleBar;
    Switch soundSwitch;
    Switch textSwitch;
    LinearLayout fpsBtn;
    TextView fpsText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * Static entry point for starting this page from another activity; the new-task flag is added
     * before starting.
     */
    public static void open(Activity activity){
        Intent mIntent = new Intent(activity, SettingActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(mIntent);
    }

    public void initView(){
        titleBar = findViewById(R.id.titlebar);
        soundSwitch = findViewById(R.id.soundSwitch);
        textSwitch = findViewById(R.id.textSwitch);
        fpsBtn = findViewById(R.id.fpsBtn);
        fpsText = findViewById(R.id.fpsText);

        // The views are synced from the saved values before any listener is attached, so these
        // first setChecked calls do not fire the change listeners or re-save anything.
        setSoundSwitch();
        setTextSwitch();
        setFps();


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
                // The right title-bar button asks for confirmation and then restores the defaults:
                // text shown, voice on, 60 FPS.
                AlertUtil.showDialog(SettingActivity.this,SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认提示")
                        .setContentText("确认重置所有设置到初始值？")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener((SweetAlertDialog sDialog) ->{
                            sDialog.cancel();

                            Live2dSetupManager.getInstance().saveLive2dShowText(true);
                            Live2dSetupManager.getInstance().saveLive2dVoice(true);
                            // Saving alone does not reach the running engine, so the frame rate
                            // and text flag are also pushed to the native side.
                            Live2dSetupManager.getInstance().saveLive2dFps(60);

                            NativeLive2d.nativeSetFps(60);
                            NativeLive2d.nativeSetShowText(true);

                            // These redraws run after the listeners are attached, so a switch
                            // whose state really changes fires its listener, which saves the same
                            // default again.
                            setSoundSwitch();
                            setTextSwitch();
                            setFps();

                        });
            }
        });

        fpsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] items = new String[]{"30FPS","60FPS","90FPS","120FPS"};
                new MaterialDialog.Builder(SettingActivity.this)
                        .title("修改帧率")
                        .items(items)
                        .itemsIds(new int[]{1, 2, 3, 4})
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                switch (itemView.getId()){
                                    case 1:
                                        Live2dSetupManager.getInstance().saveLive2dFps(30);
                                        break;
                                    case 2:
                                        Live2dSetupManager.getInstance().saveLive2dFps(60);
                                        break;
                                    case 3:
                                        Live2dSetupManager.getInstance().saveLive2dFps(90);
                                        break;
                                    case 4:
                                        Live2dSetupManager.getInstance().saveLive2dFps(120);
                                        break;
                                }
                                // The rate is read back from the manager instead of the chosen
                                // case. If an id matched no case, the previously saved rate is
                                // pushed again unchanged.
                                NativeLive2d.nativeSetFps(Live2dSetupManager.getInstance().live2dFps);
                                setFps();
                            }
                        })
                        .show();
            }
        });

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Live2dSetupManager.getInstance().saveLive2dVoice(b);
                // The stored flag is read back after saving. Sounds that are already playing are
                // stopped only when voice ends up off.
                if(!Live2dSetupManager.getInstance().live2dVoiceOpen){
                    NativeLive2d.stopSounds();
                }
                // This re-sync has no effect when the stored value equals the new state, so it
                // does not loop back into this listener.
                setSoundSwitch();
            }
        });

        textSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Live2dSetupManager.getInstance().saveLive2dShowText(b);
                NativeLive2d.nativeSetShowText(b);
                setTextSwitch();
            }
        });
    }


    public void setSoundSwitch(){
        soundSwitch.setChecked(Live2dSetupManager.getInstance().live2dVoiceOpen);
    }
    public void setTextSwitch(){
        textSwitch.setChecked(Live2dSetupManager.getInstance().live2dShowText);
    }
    public void setFps(){
        // Shows the stored rate with a suffix, for example 60 becomes "60FPS".
        fpsText.setText(Live2dSetupManager.getInstance().live2dFps+"FPS");
    }
}
