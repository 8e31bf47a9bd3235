/*
 * Handles Live2D model folders and the password-protected zip packages built from them: it checks
 * that the files a model json names exist, packs a checked folder into a package, unpacks or reads
 * single entries back, and lists a package's motions. Each package entry is reached through zip4j
 * with the password from NativeLive2d, and the main json inside is renamed to the name
 * NativeLive2d gives. A package whose name contains oldVersionExtName is read with the older
 * lowercase keys ("motions", "file"); other packages use "FileReferences" and capitalised keys.
 * The picker and its activity-result handler work as a pair, tied together by the two request
 * codes.
 */
package com.lordafen.livewallpaper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordafen.livewallpaper.core.NativeLive2d;
import com.lordafen.livewallpaper.models.live2d.Live2dModelCheckInfo;
import com.lordafen.livewallpaper.models.live2d.Live2dMotion;
import com.lordafen.livewallpaper.models.util.PathInfo;
import com.lordafen.livewallpaper.models.util.UploadModelInfo;
import com.lordafen.livewallpaper.pages.HistoryActivity;
import com.yl.lib.privacy_replace.PrivacyFile;
import com.zlylib.fileselectorlib.FileSelector;
import com.zlylib.fileselectorlib.bean.EssFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live2dUtil {
    /**
     * Entry name that setPackageCoverImage and checkCoverImageExist look for; a cover only counts
     * as present when the file was added under exactly this name.
     */
    private static String coverImageName = "live2dCoverImage.jpg";
    /**
     * Extension given to packages built from version 1 or 2 models; checkPackageIsOld and
     * chooseForUpload match it anywhere in the name.
     */
    public static String oldVersionExtName = ".wm2d";
    /**
     * Request codes sent by showChoosePicker and matched in onChooseModelActivityResult; the two
     * values must stay distinct or the handler cannot tell the import list from the file selector.
     */
    public static int ChooseImportModelCode = 10021;
    public static int ChooseLocalModelCode = 10020;

    /**
     * Lists every motion in a package by reading its main json entry; returns an empty list when
     * the entry is missing or cannot be parsed. Each Live2dMotion carries its group key and its
     * index within that group's array.
     */
    public static List<Live2dMotion> getModelMotions(String file) {
        List<Live2dMotion> result = new ArrayList<Live2dMotion>();

        // The stream comes straight from the zip entry and is closed in the finally below once it
        // has been read into a string.
        InputStream stream = getStreamFromLive2dPackage(file, NativeLive2d.nativeGetPackageMainFile());
        if(stream == null) return result;

        JSONObject jsonObject = null;
        JSONObject jsonObject1 = null;

        try {
            jsonObject = StringUtil.parseJsonObject(StringUtil.streamToString(stream));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (jsonObject == null) {
            return result;
        }

        // The format is picked from the package file name, not from the json, so an old model
        // packed under the newer extension is read with the capitalised keys.
        if (checkPackageIsOld(file)) {
            try {
                jsonObject1 = jsonObject.getJSONObject("motions");
                if (jsonObject1 != null) {
                    Iterator<String> keys = jsonObject1.keys();
                    while(keys.hasNext()){
                        String key = keys.next();
                        JSONArray array = jsonObject1.getJSONArray(key);
                        // An exception on any entry leaves the loop and keeps the motions already
                        // added, so a half-read group still returns its first entries.
                        for (int i = 0; i < array.length();i++) {
                            Live2dMotion motion = new Live2dMotion();
                            JSONObject data = (JSONObject)array.get(i);
                            String motionFile = data.getString("file");
                            String name = StringUtil.getPathDirAndFilename(motionFile).getFilename();
                            // Cuts the name at its first dot, so "idle_01.mtn" gives "idle_01"; a
                            // name with no dot is kept whole.
                            String prettyName = name.contains(".") ? name.substring(0, name.indexOf(".")) : name;
                            motion.modelPath = file;
                            motion.motionFile = motionFile;
                            // An empty base name, for example from a file named ".mtn", falls back
                            // to the fixed default label.
                            motion.name = "".equals(prettyName) ? "默认" : prettyName;
                            motion.group = key;
                            motion.modelIndex = i;
                            result.add(motion);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                jsonObject1 = jsonObject.getJSONObject("FileReferences");
            } catch (JSONException e) {
                Log.d("Live2dChecker","获取live2d文件清单失败");
                e.printStackTrace();
            }

            if (jsonObject1 == null) {
                return result;
            }

            try {
                JSONObject motions = jsonObject1.getJSONObject("Motions");
                Iterator<String> keys = motions.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    JSONArray array = motions.getJSONArray(key);
                    for (int i = 0; i < array.length();i++) {
                        Live2dMotion motion = new Live2dMotion();
                        JSONObject data = (JSONObject)array.get(i);
                        String motionFile = data.getString("File");
                        PathInfo pathInfo = StringUtil.getPathDirAndFilename(motionFile);
                        String name = pathInfo.getFilename();
                        // Same cut as the old branch: "idle_01.motion3.json" gives "idle_01", and
                        // a name with no dot is kept whole through name.length().
                        String prettyName = name.substring(0, name.indexOf(".") == -1 ? name.length() : name.indexOf("."));
                        motion.group = key;
                        motion.modelIndex = i;
                        motion.motionFile = motionFile;
                        // Sound and Text are optional per entry; a missing key only logs and
                        // leaves the field unset, so the motion is still added.
                        try {
                            String soundFile = data.getString("Sound");
                            motion.soundFile = soundFile;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String text = data.getString("Text");
                            motion.text = text;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        motion.name = "".equals(prettyName) ? "默认" : prettyName;
                        motion.modelPath = file;
                        result.add(motion);
                    }
                }
            } catch (JSONException e) {
                Log.d("Live2dChecker","不存在Motions文件，无需检查");
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Checks a loose model json on disk and returns its version, whether it is the older layout,
     * and whether every file it names exists. A missing file or a name without ".json" returns the
     * default Live2dModelCheckInfo untouched.
     */
    public static Live2dModelCheckInfo checkLive2dModelFiles(String modelPath) {
        File modelFile = new PrivacyFile(modelPath);
        PathInfo pathInfo = StringUtil.getPathDirAndFilename(modelPath);
        String baseDir = pathInfo.getDir();
        Live2dModelCheckInfo checkInfo = new Live2dModelCheckInfo();

        if (!modelFile.exists() || !modelFile.getName().contains(".json")) {
            return checkInfo;
        } else {
            String modelJsonStr = FileUtil.readFileContent(modelPath);

            JSONObject modelJson = null;

            try {
                modelJson = StringUtil.parseJsonObject(modelJsonStr);
            } catch (Exception e) {
                Log.d("Live2dChecker","读取模型文件数据失败");
                e.printStackTrace();
                return checkInfo;
            }

            int version = checkModelVersionByJson(modelJson);
            checkInfo.version = version;

            // A missing "Version" key reads as 1, so such models go to the older checker; 3 and
            // above use the FileReferences layout.
            if (version >= 3) {
                checkInfo.isOld = false;
                checkInfo.valid = modelV3Checker(modelJson, baseDir);
            } else {
                checkInfo.isOld = true;
                checkInfo.valid = modelV1Checker(modelJson, baseDir);
            }

            return checkInfo;
        }
    }

    /**
     * Tests the file name only, by substring: "miku.wm2d" and "a.wm2d.bak" both count as old.
     */
    public static boolean checkPackageIsOld(String modelPath) {
        PathInfo pathinfo = StringUtil.getPathDirAndFilename(modelPath);
        String fileName = pathinfo.getFilename();

        return fileName.contains(oldVersionExtName);
    }

    /**
     * Falls back to 1 when "Version" is absent or not an int, which routes the model to
     * modelV1Checker.
     */
    public static int checkModelVersionByJson(JSONObject modelJson) {
        int version = 1;

        try {
            version = modelJson.getInt("Version");
        } catch (JSONException e) {
            Log.d("Live2dChecker","获取版本号失败");
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Returns 0 for an empty or unparseable file, kept apart from the 1 that a readable json
     * without "Version" gets.
     */
    public static int checkModelVersionByJson(String modelPath) {
        String modelJsonStr = FileUtil.readFileContent(modelPath);
        if("".equals(modelJsonStr)) return 0;
        JSONObject modelJson = null;
        try {
            modelJson = new JSONObject(modelJsonStr);
        } catch (Exception e) {
            Log.d("Live2dChecker","读取模型文件数据失败");
            e.printStackTrace();
            return 0;
        }

        return checkModelVersionByJson(modelJson);
    }

    /**
     * Returns true only if the Moc file and every texture exist; Pose, Expressions and Motions are
     * checked only when their keys are present. All paths are resolved against baseDir, the folder
     * of the model json.
     */
    public static boolean modelV3Checker(JSONObject modelJson, String baseDir) {
        JSONObject fileReferences = null;
        try {
            fileReferences = modelJson.getJSONObject("FileReferences");
        } catch (JSONException e) {
            Log.d("Live2dChecker","获取live2d文件清单失败");
            e.printStackTrace();
            return false;
        }

        try {
            // Moc is required: a missing key or a missing file both fail the whole check.
            String moc = fileReferences.getString("Moc");
            File mocFile = new PrivacyFile(baseDir + File.separator + moc);
            if (!mocFile.exists()) {
                return false;
            }
        } catch (JSONException e) {
            Log.d("Live2dChecker","获取Moc失败");
            e.printStackTrace();
            return false;
        }

        try {
            JSONArray textures = fileReferences.getJSONArray("Textures");

            for(int i = 0; i < textures.length(); ++i) {
                try {
                    Object texture = textures.get(i);
                    // Texture entries are joined to baseDir through their string form, so
                    // "tex/texture_00.png" becomes baseDir/tex/texture_00.png.
                    File textureFile = new PrivacyFile(baseDir + File.separator + texture);
                    if (!textureFile.exists()) {
                        Log.d("Live2dChecker","Textures文件不存在");
                        return false;
                    }
                } catch (JSONException e) {
                    Log.d("Live2dChecker","Textures文件获取失败");
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (JSONException e) {
            Log.d("Live2dChecker","获取Textures失败");
            e.printStackTrace();
            return false;
        }

        try {
            // A missing Pose key passes, while a Pose that names an absent file fails.
            String pose = fileReferences.getString("Pose");
            File poseFile = new PrivacyFile(baseDir + File.separator + pose);
            if (!poseFile.exists()) {
                return false;
            }
        } catch (JSONException e) {
            Log.d("Live2dChecker","不存在Pose文件，无需检查");
            e.printStackTrace();
        }

        try {
            // Any JSONException in this block, including an entry without "File", is treated like
            // an absent key and the check goes on; only a named file that does not exist returns
            // false.
            JSONArray expressions = fileReferences.getJSONArray("Expressions");
            if (expressions != null) {
                for(int i = 0; i < expressions.length(); ++i) {
                    JSONObject data = (JSONObject)expressions.get(i);
                    String expressionFile = data.getString("File");
                    File eFile = new PrivacyFile(baseDir + File.separator + expressionFile);
                    if (!eFile.exists()) {
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("Live2dChecker","不存在Expressions文件，无需检查");
            e.printStackTrace();
        }

        // Every entry of every motion group must exist; the first missing one ends the check with
        // false.
        try {
            JSONObject motions = fileReferences.getJSONObject("Motions");
            if (motions != null) {
                Iterator<String> keys = motions.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray motion = motions.getJSONArray(key);

                    for(int i = 0; i < motion.length(); ++i) {
                        JSONObject data = (JSONObject)motion.get(i);
                        String motionFile = data.getString("File");
                        File mFile = new PrivacyFile(baseDir + File.separator + motionFile);
                        if (!mFile.exists()) {
                            return false;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("Live2dChecker","不存在Motions文件，无需检查");
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Same checks as modelV3Checker but with the top-level lowercase keys; "model" and "textures"
     * are required, while "motions" and "expressions" are optional.
     */
    public static boolean modelV1Checker(JSONObject modelJson, String baseDir) {
        try {
            String moc = modelJson.getString("model");
            File mocFile;
            if(moc != null){
                mocFile = new PrivacyFile(baseDir + File.separator + moc);
                if (!mocFile.exists()) {
                    return false;
                }
            }
        } catch (JSONException e) {
            Log.d("Live2dChecker","moc文件，破损模型");
            e.printStackTrace();
            // A missing "model" key counts as a broken model, unlike the optional sections below.
            return false;
        }

        try {
            JSONArray textures = modelJson.getJSONArray("textures");

            for(int i = 0; i < textures.length(); ++i) {
                try {
                    Object texture = textures.get(i);
                    File textureFile = new PrivacyFile(baseDir + File.separator + texture);
                    if (!textureFile.exists()) {
                        Log.d("Live2dChecker","Textures文件不存在");
                        return false;
                    }
                } catch (JSONException e) {
                    Log.d("Live2dChecker","Textures文件获取失败");
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (JSONException e) {
            Log.d("Live2dChecker","textures文件，破损模型");
            e.printStackTrace();
            return false;
        }

        try {
            JSONObject motions = modelJson.getJSONObject("motions");
            if (motions != null) {
                Iterator<String> keys = motions.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray motion = motions.getJSONArray(key);

                    for(int i = 0; i < motion.length(); ++i) {
                        JSONObject data = (JSONObject)motion.get(i);
                        String motionFile = data.getString("file");
                        File mFile = new PrivacyFile(baseDir + File.separator + motionFile);
                        if (!mFile.exists()) {
                            return false;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("Live2dChecker","不存在Motions文件，无需检查");
            e.printStackTrace();
        }

        try {
            JSONArray expressions = modelJson.getJSONArray("expressions");
            if (expressions != null) {
                for(int i = 0; i < expressions.length(); ++i) {
                    JSONObject data = (JSONObject)expressions.get(i);
                    String expressionFile = data.getString("file");
                    File eFile = new PrivacyFile(baseDir + File.separator + expressionFile);
                    if (!eFile.exists()) {
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("Live2dChecker","不存在Expressions文件，无需检查");
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Copies the bundled origin.wmd asset into the origin package folder on first call and returns
     * its path; later calls find the file and skip the copy. Returns null when the copy throws.
     */
    public static String initOriginModel(Context context) {
        File fileModel = new PrivacyFile(getOriginLive2dPackageDir(context) + File.separator + "origin.wmd");
        if(!fileModel.exists()) {
            try (InputStream stream = context.getAssets().open("origin.wmd");
                 FileOutputStream out = new FileOutputStream(fileModel)) {
                FileUtil.copyStream(stream, out);
            }
            catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return fileModel.getPath();
    }

    /**
     * Returns null until initOriginModel has written the file.
     */
    public static String getOriginModelPath(Context context) {
        File fileModel = new PrivacyFile(getOriginLive2dPackageDir(context) + File.separator + "origin.wmd");
        if(!fileModel.exists()) {
            return null;
        }
        return fileModel.getPath();
    }

    /**
     * Looks up a background image kept next to the origin package; null when it is not there.
     */
    public static String getOriginModelBkPath(Context context) {
        File fileModel = new PrivacyFile(getOriginLive2dPackageDir(context) + File.separator + "originbk.png");
        if(!fileModel.exists()) {
            return null;
        }
        return fileModel.getPath();
    }

    /**
     * Differs from checkModelVersionByJson(String) in one case: a readable json without "Version"
     * gives 2 here rather than 1. Empty or unparseable content still gives 0.
     */
    public static int getModelVersion(String live2dModelPath) {
        String modelJsonStr = FileUtil.readFileContent(live2dModelPath);
        if("".equals(modelJsonStr)) return 0;
        JSONObject modelJson;
        try {
            modelJson = new JSONObject(modelJsonStr);
        }
        catch(Exception e) {
            Log.d("Live2dChecker","读取模型文件数据失败");
            e.printStackTrace();
            return 0;
        }
        int version = 1;
        try {
            version = modelJson.getInt("Version");
        }
        catch(JSONException e) {
            Log.d("Live2dChecker","获取版本号失败");
            e.printStackTrace();
            version = 2;
        }
        return version;
    }

    /**
     * Imports into the app's live2dPackages folder.
     */
    public static String importLive2dModel(String filePath, Context context) {
        return importLive2dModel(filePath, getLive2dPackageDir(context));
    }

    /**
     * Copies the file into destDir under a name from FileUtil.changeSameName, so an existing file
     * of the same name is not overwritten. Returns the new path, or "" when the copy throws.
     */
    public static String importLive2dModel(String filePath, String destDir) {
        PathInfo pathInfo = StringUtil.getPathDirAndFilename(filePath);
        String fileName = pathInfo.getFilename();
        String showName = FileUtil.changeSameName(fileName, destDir, true);
        String newFilePath = destDir + File.separator + showName;
        try {
            FileUtil.copyFile(filePath, newFilePath);
            return newFilePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    public static String packageLive2dModel(String modelPath, Context context) {
        return packageLive2dModel(modelPath, getLive2dPackageDir(context));
    }

    /**
     * Builds a package from a model folder after checkLive2dModelFiles passes and returns its
     * path, or "" when the check fails or zipping throws. For ".../Hiyori/Hiyori.model3.json" the
     * package is named "Hiyori" plus the version's extension and placed in destDir.
     */
    public static String packageLive2dModel(String modelPath, String destDir) {
        Live2dModelCheckInfo check = checkLive2dModelFiles(modelPath);
        if(!check.valid) return "";

        PathInfo pathinfo = StringUtil.getPathDirAndFilename(modelPath);
        String baseDir = pathinfo.getDir();
        String baseDirName = pathinfo.getLastDir();
        String fileName = pathinfo.getFilename();
        // The extension records the layout, which later decides the branch taken in
        // getModelMotions.
        String showName = baseDirName + (check.isOld ? oldVersionExtName : NativeLive2d.nativeGetPackageExtName());
        showName = FileUtil.changeSameName(showName, destDir, true);
        String fullName = destDir + File.separator + showName;

        // Every package is opened with the same password from NativeLive2d, which unpack and entry
        // reads also use.
        ZipFile zipFile = new ZipFile(fullName, NativeLive2d.nativeGetPackagePassword().toCharArray());
        try {
            File modelDir = new PrivacyFile(baseDir);
            ZipParameters parameters = getParameters();
            // Because getParameters leaves out the root folder, files sit at the zip root, so the
            // model json is found under its bare file name just below.
            zipFile.addFolder(modelDir, parameters);
            // the model json inside the package always carries the package main file name
            FileHeader fileHeader = zipFile.getFileHeader(fileName);
            zipFile.renameFile(fileHeader, NativeLive2d.nativeGetPackageMainFile());
        } catch (IOException e) {
            e.printStackTrace();
            fullName = "";
        } finally {
            try {
                zipFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fullName;
    }

    /**
     * Paths that already look like a package are returned unchanged; anything else, such as a
     * picked model json, is packed into the upload folder first, so the result may be "" when
     * packing fails.
     */
    public static String chooseForUpload(String modelPath, Context context) {
        if(modelPath.contains(NativeLive2d.nativeGetPackageExtName()) || modelPath.contains(oldVersionExtName)) return modelPath;
        return packageLive2dModel(modelPath, getLive2dPackageUploadDir(context));
    }

    /**
     * Shows a two-item dialog: item 1 opens the file selector for wmd, wm2d and json files, item 2
     * opens HistoryActivity in choose mode. The context must be an AppCompatActivity for the file
     * selector cast, and results come back through the activity's onActivityResult for
     * onChooseModelActivityResult.
     */
    public static void showChoosePicker(final Activity context) {
        final String[] items = new String[]{"选择本地", "选择已导入模型"};
        int[] itemsId = new int[]{1, 2};

        new MaterialDialog.Builder(context)
                .title("模型管理")
                .items(items)
                .itemsIds(itemsId)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The switch reads the ids supplied through itemsIds, not the list
                        // position, so the two arrays above must stay aligned.
                        switch (itemView.getId()) {
                            case 1: {
                                FileSelector fileSelector = FileSelector.from((AppCompatActivity) context).isSingle();
                                fileSelector.setFileTypes("wmd", "wm2d", "json");
                                fileSelector.requestCode(ChooseLocalModelCode).start();
                            }
                            break;

                            case 2: {
                                Intent intent = new Intent(context, HistoryActivity.class);
                                intent.putExtra("mode", HistoryActivity.CHOOSEMODE);
                                context.startActivityForResult(intent, ChooseImportModelCode);
                            }
                            break;

                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Turns either picker result into an UploadModelInfo; an unknown request code also gives an
     * empty one.
     */
    public static UploadModelInfo onChooseModelActivityResult(int requestCode, int resultCode, Intent intent, Context context) {
        UploadModelInfo info = new UploadModelInfo();
        // A result other than RESULT_OK gives back an empty info.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == ChooseImportModelCode) {
                // HistoryActivity reports through "type" which of the two fields the "data" path
                // fills; any other type leaves both unset.
                int type = intent.getIntExtra("type", -1);
                String path = intent.getStringExtra("data");
                if(type == HistoryActivity.FINISHTYPEMODEL) {
                    info.setModelPath(path);
                }
                if(type == HistoryActivity.FINISHTYPEBK) {
                    info.setBkPath(path);
                }
            }
            else if(requestCode == ChooseLocalModelCode) {
                List<EssFile> files = intent.getParcelableArrayListExtra("extra_result_selection");
                // Only the first selected file is used; a loose json is packed by chooseForUpload
                // before it is stored as the model path.
                if(files.size() > 0) {
                    String path = files.get(0).getFile().getPath();
                    path = chooseForUpload(path, context);
                    info.setModelPath(path);
                }
            }
        }
        return info;
    }

    /**
     * Each folder below is a named subfolder of the app's external files area, created by
     * getExternalFilesDir if needed.
     */
    public static String getOriginLive2dPackageDir(Context context) {
        return context.getExternalFilesDir("live2dOriginPackages").getPath();
    }

    public static String getLive2dPackageUploadDir(Context context) {
        return context.getExternalFilesDir("live2dPackagesUpload").getPath();
    }

    public static String getLive2dPackageDir(Context context) {
        return context.getExternalFilesDir("live2dPackages").getPath();
    }

    public static String getLive2dTSPackageDir(Context context) {
        return context.getExternalFilesDir("live2dTSPackages").getPath();
    }

    public static String getLive2dBkImgDir(Context context) {
        return context.getExternalFilesDir("live2dBackgrouds").getPath();
    }

    /**
     * Extracts the whole package into a new folder named by the current time in milliseconds, so
     * each call gets its own copy, and returns the path of the main json inside it. Returns null
     * when the package file is missing or extraction throws.
     */
    public static String unpackageLive2dModel(String modelPath, Context context) {
        File modelFile = new PrivacyFile(modelPath);
        if(!modelFile.exists()) return null;
        File unpackDir = context.getExternalFilesDir("wumuLive2ds" + File.separator + System.currentTimeMillis());
        ZipFile zipFile = new ZipFile(modelPath, NativeLive2d.nativeGetPackagePassword().toCharArray());

        try {
            zipFile.extractAll(unpackDir.getPath());
            return unpackDir.getPath() + File.separator + NativeLive2d.nativeGetPackageMainFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                zipFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads one entry fully into memory in 4096-byte chunks; returns null when the entry is absent
     * or reading fails. Both streams are closed in the finally on every path.
     */
    public static byte[] getByteFromLive2dPackage(String modelPackage, String fileName) {
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            in = getStreamFromLive2dPackage(modelPackage, fileName);
            if(in == null) return null;
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n = 0;
            while (-1 != (n = in.read(buffer))) {
                bos.write(buffer, 0, n);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns an open stream for one entry, or null when the entry is absent or opening fails; the
     * caller must close the stream, as getModelMotions and getByteFromLive2dPackage do.
     */
    public static InputStream getStreamFromLive2dPackage(String modelPackage, String fileName) {
        File modelFile = new PrivacyFile(modelPackage);
        ZipFile zipFile = new ZipFile(modelFile, NativeLive2d.nativeGetPackagePassword().toCharArray());

        try {
            FileHeader fileHeader = zipFile.getFileHeader(fileName);
            if(fileHeader == null) return null;
            return zipFile.getInputStream(fileHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Adds the cover only when none is there yet, so calling it again does nothing. The entry
     * takes the file's own name and zip4j's default parameters, not the encrypted ones from
     * getParameters.
     */
    public static void setPackageCoverImage(String modelPackage, File coverImage) {
        if(checkCoverImageExist(modelPackage)) return;
        File modelFile = new PrivacyFile(modelPackage);
        ZipFile zipFile = new ZipFile(modelFile, NativeLive2d.nativeGetPackagePassword().toCharArray());

        try {
            zipFile.addFile(coverImage);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                zipFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false both when the cover entry is absent and when the package cannot be read.
     */
    public static Boolean checkCoverImageExist(String modelPackage) {
        File modelFile = new PrivacyFile(modelPackage);
        ZipFile zipFile = new ZipFile(modelFile, NativeLive2d.nativeGetPackagePassword().toCharArray());
        try {
            FileHeader header = zipFile.getFileHeader(coverImageName);
            return header != null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                zipFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Shared settings for packing: standard zip encryption with the package password, and no root
     * folder, so entry paths match the relative paths the model json uses.
     */
    private static ZipParameters getParameters() {
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setEncryptFiles(true);
        zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        zipParameters.setIncludeRootFolder(false);
        return zipParameters;
    }
}
