/*
 * Holds one Live2D model read out of the package at modelPath and drives it once per frame.
 * loadModelData must run with a GL context before draw can show anything, and before setPosition,
 * setScale or hitTestSimple, because it creates live2DModel and modelMatrix. Each draw applies the
 * main motion, or starts a random "Idle" motion when none is running, and then adds expressions,
 * drag-driven angles, physics and pose before rendering. Motions carry priority levels, and a
 * running motion is kept unless the new request outranks it.
 */
package com.lordafen.livewallpaper.service.live2d2.framework;

import com.lordafen.livewallpaper.core.NativeLive2d;
import com.lordafen.livewallpaper.service.live2d2.ModelData;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.lordafen.livewallpaper.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.ALive2DModel;
import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.android.UtOpenGL;
import jp.live2d.motion.AMotion;
import jp.live2d.motion.Live2DMotion;
import jp.live2d.motion.MotionQueueManager;

import org.json.JSONException;
import org.json.JSONObject;

public class L2DBaseModel {
	/**
	 * These are the priority levels compared in startMotion. The idle loop uses IDLE, while random
	 * and explicit motions use FOUCE.
	 */
	private static int MOTIONLEVELNONE = 0;
	private static int MOTIONLEVELIDLE = 1;
	private static int MOTIONLEVELNORMAL = 2;
	private static int MOTIONLEVELFOUCE = 3;

	protected L2DPhysics physics;
	protected L2DPose pose;
	protected Live2DModelAndroid live2DModel = null;
	protected L2DModelMatrix modelMatrix = null;
	protected L2DMotionManager mainMotionManager;
	protected L2DMotionManager expressionManager;
	protected L2DTargetPoint dragManager;

	protected Map<String, AMotion> motions;
	protected Map<String, AMotion> expressions;
	/**
	 * Motions in this group loop automatically from draw, and getRandomMotion leaves them out.
	 */
	protected String idleName = "Idle";

	protected boolean debugMode = false;
	protected float alpha = 1;
	protected float accelX = 0;
	protected float accelY = 0;
	protected float accelZ = 0;
	protected float dragX = 0;
	protected float dragY = 0;
	protected float transX = 0;
	protected float transY = 0;
	protected float scale = 0;
	protected int windowWidth = 0;
	protected int windowHeight = 0;

	protected boolean isInit = false;

	private String modelPath = "";
	/**
	 * This is reset to NONE when the queue finishes in draw, and before an explicit playMotion.
	 */
	private int currentMotionLevel = MOTIONLEVELNONE;

	/**
	 * The constructor only stores the path, offsets and scale. No model exists until loadModelData
	 * runs.
	 */
	public L2DBaseModel(String path, float dtransx, float dTransy, float dScale) {

		this.modelPath = path;

		mainMotionManager = new L2DMotionManager();
		expressionManager = new L2DMotionManager();
		dragManager = new L2DTargetPoint();
		motions = new HashMap<String, AMotion>();
		expressions = new HashMap<String, AMotion>();
		transX = dtransx;
		transY = dTransy;
		scale = dScale;
	}

	public L2DModelMatrix getModelMatrix() {
		return modelMatrix;
	}

	public void deleteTextures() {
		if (live2DModel != null) {
			live2DModel.deleteTextures();
		}
	}

	public ALive2DModel getLive2DModel() {
		return live2DModel;
	}

	public void setAccel(float x, float y, float z) {
		this.accelX = x;
		this.accelY = y;
		this.accelZ = z;
	}

	/**
	 * The target is read back through dragManager in draw and becomes head and body angle offsets.
	 */
	public void setDrag(float originX, float originY) {
		dragManager.set(originX, originY);
	}

	/**
	 * This needs modelMatrix, which loadModelData creates.
	 */
	public void setPosition(float x, float y) {
		transX = x;
		transY = y;
		modelMatrix.setCenterPosition(x, y);
	}

	public void setScale(float scale) {
		this.scale = scale;
		modelMatrix.setWidth(scale);
		modelMatrix.setCenterPosition(transX, transY);
	}

	/**
	 * This does nothing while another FOUCE motion is still running, because startMotion rejects
	 * equal priority.
	 */
	public void startRandomMotion() {

		AMotion motion = getRandomMotion();
		if (motion == null) {
			return;
		}

		startMotion(motion, MOTIONLEVELFOUCE);
	}

	public void playMotion(String group, int no) {
		String motionName = group + "_" + no;
		AMotion motion = motions.get(motionName);
		if (motion == null) {
			return;
		}
		// Clearing the level first lets an explicit request replace a running top-priority motion.
		// For example, playMotion("Tap", 0) looks up "Tap_0".
		currentMotionLevel = MOTIONLEVELNONE;
		startMotion(motion, MOTIONLEVELFOUCE);
	}

	private void startMotion(AMotion motion, int priority) {

		// A running motion blocks any request of equal or lower priority. Idle (1) cannot
		// interrupt a random motion (3), but a random motion replaces idle.
		if (!mainMotionManager.isFinished() && currentMotionLevel >= priority) {
			return;
		}

		currentMotionLevel = priority;

		if (!mainMotionManager.isFinished()) {
			mainMotionManager.stopAllMotions();
		}
		mainMotionManager.startMotion(motion, false);
	}

	public void draw(GL10 gl) {

		if (live2DModel == null) {
			return;
		}

		// loadParam and saveParam wrap the main motion, so only the motion result is kept as the
		// base state. Everything added after saveParam is layered on again each frame.
		live2DModel.loadParam();
		if (mainMotionManager.isFinished()) {

			currentMotionLevel = MOTIONLEVELNONE;

			// The new idle motion starts here, but its parameters are first applied on the next
			// frame.
			startRandomGroupMotion(idleName, MOTIONLEVELIDLE);
		} else {
			mainMotionManager.updateParam(live2DModel);
		}
		live2DModel.saveParam();
		if (expressionManager != null) {
			expressionManager.updateParam(live2DModel);
		}
		dragManager.update();
		float dragX = dragManager.getX();
		float dragY = dragManager.getY();

		// Drag values are scaled into angles. For example, dragX = 0.5 adds 15 to PARAM_ANGLE_X
		// and 5 to PARAM_BODY_ANGLE_X.
		live2DModel.addToParamFloat("PARAM_ANGLE_X", dragX * 30);
		live2DModel.addToParamFloat("PARAM_ANGLE_Y", dragY * 30);

		live2DModel.addToParamFloat("PARAM_BODY_ANGLE_X", dragX * 10);
		if (physics != null) {
			physics.updateParam(live2DModel);
		}
		if (pose != null) {
			pose.updateParam(live2DModel);
		}
		live2DModel.update();
		// The model is bound to this frame's GL object before drawing.
		live2DModel.setGL(gl);
		live2DModel.draw();
	}

	public void onSurfaceChange(GL10 gl, int width, int height) {

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		if (live2DModel == null) {
			return;
		}

		float modelWidth = live2DModel.getCanvasWidth();
		// Keeps the aspect ratio of the surface: for canvas width 1280 on a 1080x1920 surface,
		// viewHeight = 1280*1920/1080 ≈ 2275.6, centred on the canvas height.
		float viewHeight = modelWidth * height / width;
		// The bottom argument is larger than the top one, so y grows downward as in canvas
		// coordinates.
		gl.glOrthof(0, modelWidth, (live2DModel.getCanvasHeight() + viewHeight) / 2, (live2DModel.getCanvasHeight() - viewHeight) / 2, 0.5f, -0.5f);

		windowWidth = width;
		windowHeight = height;
	}

	public MotionQueueManager getMainMotionManager() {
		return mainMotionManager;
	}

	public MotionQueueManager getExpressionManager() {
		return expressionManager;
	}

	/**
	 * This frees texture numbers 0 up to the count returned by generateModelTextureNo, then
	 * reloads from the new path. It needs an already-loaded live2DModel, and any exception is
	 * printed and swallowed.
	 */
	public void reloadModel(String modelPath, GL10 gl) {
		this.modelPath = modelPath;
		try {
			int length = live2DModel.generateModelTextureNo();
			for (int i = 0; i < length; i++) {
				live2DModel.releaseModelTextureNo(i);
			}
			loadModelData(gl);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The steps must run in order, because the model must exist before modelMatrix and textures.
	 * The motion and expression maps are cleared only when the new data has those keys. The method
	 * returns quietly if the JSON cannot be read or names no model.
	 */
	public void loadModelData(GL10 gl) throws Exception {
		JSONObject modelJson = getModelData(modelPath);

		ModelData modelData = null;

		try {
			modelData = new ModelData(modelJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (modelData == null) {
			return;
		}

		if (modelData.getModel() != null) {

			InputStream inputStream = getFileStream(modelData.getModel());
			live2DModel = Live2DModelAndroid.loadModel(inputStream);

			inputStream.close();
			live2DModel.saveParam();
		}
		if (live2DModel == null) {
			return;
		}

		modelMatrix = new L2DModelMatrix(live2DModel.getCanvasWidth(), live2DModel.getCanvasHeight());

		modelMatrix.setWidth(scale);
		modelMatrix.setCenterPosition(transX, transY);

		if (modelData.getTextures() != null) {
			for (int i = 0; i < modelData.getTextures().size(); i++) {
				InputStream textureStream = getFileStream(modelData.getTextures().get(i));
				int tn = UtOpenGL.loadTexture(gl, textureStream, true);
				// Texture slot i matches position i in the "textures" array.
				live2DModel.setTexture(i, tn);
				textureStream.close();
			}
		}
		if (modelData.getMotions() != null) {
			motions.clear();
			for (String name : modelData.getMotions().keySet()) {
				InputStream motionStream = getFileStream(modelData.getMotions().get(name).file);
				final Live2DMotion motion = Live2DMotion.loadMotion(motionStream);
				motions.put(name, motion);
				motionStream.close();
			}

		}
		if (modelData.getExpressions() != null) {
			expressions.clear();
			for (int i = 0; i < modelData.getExpressions().size(); i++) {
				ModelData.ActionItem expression = modelData.getExpressions().get(i);
				InputStream expStream = getFileStream(expression.file);
				final L2DExpressionMotion motion = L2DExpressionMotion.loadJson(expStream);
				// If two expressions share a name, the one loaded last wins.
				expressions.put(expression.name, motion);
				expStream.close();
			}
		}
		if (modelData.getPhysics() != null) {
			InputStream physicsStream = getFileStream(modelData.getPhysics());
			physics = L2DPhysics.load(physicsStream);
			physicsStream.close();
		}
	}

	/**
	 * Tests whether a view point falls inside the axis-aligned bounding box of one drawable's
	 * transformed points. It returns false while alpha is below 1 or when the id is unknown.
	 */
	public boolean hitTestSimple(final String id, float testX, float testY) {

		if (alpha < 1) {
			return false;
		}

		int drawIndex = live2DModel.getDrawDataIndex(id);
		if (drawIndex < 0) {
			return false;
		}

		float[] points = live2DModel.getTransformedPoints(drawIndex);
		// The box starts inverted, with left at the canvas width and right at 0, so the first
		// point narrows it.
		float left = live2DModel.getCanvasWidth();
		float right = 0;
		float top = live2DModel.getCanvasHeight();
		float bottom = 0;

		// The points array holds interleaved x, y pairs.
		for (int j = 0; j < points.length; j = j + 2) {

			float x = points[j];
			float y = points[j + 1];

			if (x < left)
				left = x; // Min x
			if (x > right)
				right = x; // Max x
			if (y < top)
				top = y; // Min y
			if (y > bottom)
				bottom = y; // Max y
		}

		// The test point is mapped back into model canvas coordinates to compare with the box.
		float tx = modelMatrix.invertTransformX(testX);
		float ty = modelMatrix.invertTransformY(testY);

		return (left <= tx && tx <= right && top <= ty && ty <= bottom);

	}

	/**
	 * The whole file is read into memory from the package.
	 */
	private InputStream getFileStream(String fileName) {
		byte[] data = Live2dUtil.getByteFromLive2dPackage(modelPath, fileName);
		return new ByteArrayInputStream(data);
	}

	/**
	 * Reads the package's main file, whose name comes from the native call, and joins its lines
	 * without newlines. It returns null if the text does not parse.
	 */
	private JSONObject getModelData(String path) {
		StringBuilder builder = new StringBuilder();
		InputStream streamFromLive2dPackage = null;
		try {
			streamFromLive2dPackage = Live2dUtil.getStreamFromLive2dPackage(modelPath,
					NativeLive2d.nativeGetPackageMainFile());
			BufferedReader reader = new BufferedReader(new InputStreamReader(streamFromLive2dPackage));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (streamFromLive2dPackage != null) {
				try {
					streamFromLive2dPackage.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = StringUtil.parseJsonObject(builder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Chooses uniformly among keys that contain group + "_". Because contains is used, "Idle" also
	 * matches "SubIdle_0".
	 */
	private void startRandomGroupMotion(String groupName, int priority) {
		if (motions.size() == 0) {
			return;
		}
		Set<String> strings = motions.keySet();
		Iterator<String> iterator = strings.iterator();
		String motionName = null;

		List<String> actionList = new ArrayList<String>();
		while (iterator.hasNext()) {
			String mn = iterator.next();
			if (mn.contains(groupName + "_")) {
				actionList.add(mn);
			}
		}
		if (actionList.size() == 0)
			return;
		Random random = new Random();
		motionName = actionList.get(random.nextInt(actionList.size()));
		startMotion(motions.get(motionName), priority);

	}

	/**
	 * Uses the opposite filter, taking every key that does not contain "Idle_". It returns null
	 * when only idle motions exist or there are none.
	 */
	private AMotion getRandomMotion() {
		Random random = new Random();
		Set<String> strings = motions.keySet();
		Iterator<String> iterator = strings.iterator();
		String motionName = null;
		List<String> actionList = new ArrayList<String>();
		while (iterator.hasNext()) {
			String mn = iterator.next();
			if (!mn.contains(idleName + "_")) {
				actionList.add(mn);
			}
		}
		if (actionList.size() == 0)
			return null;
		motionName = actionList.get(random.nextInt(actionList.size()));
		return motions.get(motionName);
	}

}
