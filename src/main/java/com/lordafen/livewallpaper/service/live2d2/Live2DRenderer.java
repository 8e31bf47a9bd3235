/*
 * Renders a Live2D model over a background image for the GL wallpaper engine. The constructor
 * builds the model and a view matrix limited to the logical rect -2..2 and scales 0.8..2.0.
 * onSurfaceCreated loads model data and the background on the GL thread, and onSurfaceChanged fits
 * the screen rect and projection to the surface aspect. Each onDrawFrame resets GL state, reloads
 * the background if its path changed, and then draws background and model. Touch moves map screen
 * pixels to -1..1 drag coordinates, and a short tap resets the drag and starts a random motion.
 */
package com.lordafen.livewallpaper.service.live2d2;

import android.content.Context;
import android.view.MotionEvent;

import com.lordafen.livewallpaper.service.live2d2.framework.ImageDrawer;
import com.lordafen.livewallpaper.service.live2d2.framework.L2DBaseModel;
import com.lordafen.livewallpaper.service.live2d2.framework.L2DPhysics;
import com.lordafen.livewallpaper.service.live2d2.framework.L2DTargetPoint;
import com.lordafen.livewallpaper.service.live2d2.framework.L2DViewMatrix;
import com.lordafen.livewallpaper.util.BufferUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.live2d.motion.Live2DMotion;
import jp.live2d.motion.MotionQueueManager;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class Live2DRenderer implements GLWallpaperService.Renderer {

    Context con;

    // 视图逻辑坐标的最大范围
    public static final float VIEW_LOGICAL_MAX_LEFT = -2;
    public static final float VIEW_LOGICAL_MAX_RIGHT = 2;
    public static final float VIEW_LOGICAL_MAX_TOP = 2;
    public static final float VIEW_LOGICAL_MAX_BOTTOM = -2;

    public static final float VIEW_MAX_SCALE = 2.0f;
    public static final float VIEW_MIN_SCALE = 0.8f;

    private ImageDrawer bg; //背景图片
    L2DBaseModel live2DModel;
    MotionQueueManager motionMgr;
    L2DPhysics physics;
    GL10 gl10;
    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a drag on release.
     */
    private long touchStartTime = 0;

    L2DTargetPoint dragMgr;

    List<Live2DMotion> motions = new ArrayList<Live2DMotion>();
    private L2DViewMatrix viewMatrix;

    private String modelPath = "";
    private String bkimgPath = "";
    /** The path bg was loaded from. */
    private String bgLoadedPath;

    /**
     * Surface size in pixels, zero until onSurfaceChanged; drag divides by these.
     */
    float glWidth = 0;
    float glHeight = 0;

    /**
     * Last position and scale given to the model; initRender passes them to a new model.
     */
    float transX = 0;
    float transY = 0;
    float scale = VIEW_MAX_SCALE;

    public Live2DRenderer(Context context,String modelPath,String bkimgPath,float transX,float transY,float scale) {
        this.con = context;
        this.modelPath = modelPath;
        this.bkimgPath = bkimgPath;
        this.transX = transX;
        this.transY = transY;
        this.scale = scale;
        initRender(modelPath,bkimgPath);
    }

    public void sourceChange(String modelPath,String bkimgPath) {
        // A model change is applied at once when a model exists; a new background path is loaded
        // by the next frame on the GL thread.
        if(!this.modelPath.equals(modelPath)){
            this.modelPath = modelPath;
            if(live2DModel != null){
                live2DModel.reloadModel(modelPath,gl10);
            }
        }
        if(!this.bkimgPath.equals(bkimgPath)){
            this.bkimgPath = bkimgPath;
        }
    }

    public void initRender(String modelPath,String bkimgPath) {
        // loadModelData runs later in onSurfaceCreated, which has the GL context.
        live2DModel = new L2DBaseModel(modelPath,transX,transY,scale);
        viewMatrix = new L2DViewMatrix();
        viewMatrix.setMaxScale(VIEW_MAX_SCALE);
        viewMatrix.setMinScale(VIEW_MIN_SCALE);
        // Arguments go left, right, bottom, top, so the logical rect spans -2..2 on both axes.
        viewMatrix.setMaxScreenRect(VIEW_LOGICAL_MAX_LEFT, VIEW_LOGICAL_MAX_RIGHT, VIEW_LOGICAL_MAX_BOTTOM, VIEW_LOGICAL_MAX_TOP);
    }

    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);

        gl.glEnable(GL10.GL_BLEND);
        // Source colors are added unscaled while the destination is scaled by one minus source
        // alpha, the blend for colors already multiplied by alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        gl.glColor4f(1, 1, 1, 1);

        // Runs before drawing, so a changed bkimgPath or a fresh context gets its image within the
        // same frame.
        setupBackground(gl);
        gl.glPushMatrix();
        if (bg != null) {
            // The view matrix stays multiplied into the outer matrix, so the model below is drawn
            // through it as well as through its own model matrix.
            gl.glMultMatrixf(viewMatrix.getArray(), 0);
            gl.glPushMatrix();
            bg.draw(gl);
            gl.glPopMatrix();
        }
        if (live2DModel != null) {
            gl.glMultMatrixf(live2DModel.getModelMatrix().getArray(), 0);
            gl.glPushMatrix();
            live2DModel.draw(gl);
            gl.glPopMatrix();
        }
        // Balances the outer push, so the stack depth is the same at the end of every frame.
        gl.glPopMatrix();
    }


    public void onSurfaceChanged(GL10 gl, int width, int height) {
        live2DModel.onSurfaceChange(gl, width, height);
        // Height over width: a 1080x1920 surface gives sd = 1.78, so the screen rect is x -1..1
        // and y -1.78..1.78.
        float sd = (float) height / width;
        viewMatrix.setScreenRect(-1, 1, -sd, sd);
        // Keeps the background filling the new screen rect; setupBackground uses the same rect
        // when it builds a new image.
        bg.setDrawRect(-1, 1, -sd, sd);
        gl.glViewport(0, 0, width, height);
        // 设置适当的参数投影
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The orthographic projection reuses the screen rect, so one unit in x is half the surface
        // width.
        gl.glOrthof(viewMatrix.getScreenLeft(), viewMatrix.getScreenRight(), viewMatrix.getScreenBottom(), viewMatrix.getScreenTop(), 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClearColor(0, 0, 0, 0);

        glWidth = width;
        glHeight = height;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Kept for sourceChange, which passes it to reloadModel.
        gl10 = gl;
        try {
            // A failed load is only printed; the rest of setup still runs.
            live2DModel.loadModelData(gl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new GL context has none of the old textures, so the background is loaded again.
        bg = null;
        setupBackground(gl);
    }


    public void release() {
        if(live2DModel == null){
            return;
        }
        // Deletes the model's textures; the background image is not touched here.
        live2DModel.deleteTextures();
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchStartTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                drag(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_UP:
                long diffTime =  (System.currentTimeMillis() - touchStartTime);
                // A touch released within 500 ms of ACTION_DOWN counts as a tap; longer touches
                // leave the drag where the last move put it.
                if(diffTime < 500){
                    resetDrag();
                }
                break;
        }
    }

    //重置模型位置
    public void resetDrag(){
        live2DModel.setDrag(0,0);
        live2DModel.startRandomMotion();
    }

    //模型Drag
    public void drag(float x, float y) {
        // Maps pixels to -1..1 with y flipped: on a 1080x1920 surface a touch at (540, 0) gives vx
        // = 0 and vy = 1, the top center.
        float vx = (x / glWidth) * 2 - 1;
        float vy = -(y / glHeight) * 2 + 1;
        live2DModel.setDrag(vx, vy);
    }

    //设置模型位置
    public void setPosition(float x,float y){
        // The fields keep the latest values, which initRender would use if the model were rebuilt.
        this.transX = x;
        this.transY = y;
        live2DModel.setPosition(x,y);
    }

    //设置模型缩放
    public void setScale(float scale){
        this.scale = scale;
        live2DModel.setScale(scale);
    }

    //加载背景图片
    private void setupBackground(GL10 gl) {
        // Loaded again only for a new GL context or a new bkimgPath.
        if (bg != null && bkimgPath.equals(bgLoadedPath)) return;
        // Recording the path lets the check above skip this path on later frames.
        bgLoadedPath = bkimgPath;
        // The stream is closed after ImageDrawer's constructor returns, and a close failure is
        // only printed.
        InputStream in = BufferUtil.loadAssets(bkimgPath);
        bg = new ImageDrawer(gl, in);
        bg.setDrawRect(viewMatrix.getScreenLeft(), viewMatrix.getScreenRight(), viewMatrix.getScreenBottom(), viewMatrix.getScreenTop());
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //执行动作
    public void playMotion(String group, int no) {
        // Group and index are passed straight to the model.
        live2DModel.playMotion(group, no);
    }

}
