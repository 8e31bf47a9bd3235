/*
 * Exercises the Live2D model utility on real files under the app's external files folder. A helper
 * writes a model folder holding a model json plus the files it names, and the tests pass that json
 * path to the checker, packager, importer, unpacker and entry readers. Version 2 models are packed
 * as .wm2d and version 3 as .wmd, and a name clash adds "(1)". Motions are parsed back out of the
 * packed json, and cover images, version parsing and the choice of file to upload are checked as
 * well.
 */
package com.lordafen.livewallpaper.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.lordafen.livewallpaper.models.live2d.Live2dModelCheckInfo;
import com.lordafen.livewallpaper.models.live2d.Live2dMotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Live2dUtilTest {
    /**
     * Old-format json with lowercase keys: one moc, one texture and one motion in the "tap" group.
     */
    static final String V2 = "{\"model\":\"m.moc\",\"textures\":[\"t.png\"],\"motions\":{\"tap\":[{\"file\":\"mo/tap_01.mtn\"}]}}";
    /**
     * Version 3 json nests references under FileReferences with capitalised keys; its single Idle
     * motion also names a sound file and text.
     */
    static final String V3 = "{\"Version\":3,\"FileReferences\":{\"Moc\":\"m.moc3\",\"Textures\":[\"t.png\"],"
            + "\"Motions\":{\"Idle\":[{\"File\":\"mo/idle.motion3.json\",\"Sound\":\"s.wav\",\"Text\":\"hi\"}]}}}";
    final Context app = RuntimeEnvironment.getApplication();

    /** Writes a model folder: the json plus the named files; returns the json path. */
    static String model(File root, String dir, String json, String... files) throws Exception {
        File d = new File(root, dir);
        // Each listed file holds "x" plus its own name, so "m.moc" contains "xm.moc", which the
        // package read-back checks.
        for (String f : files) write(new File(d, f), "x" + f);
        // The json is named after its folder, e.g. haru/haru.model.json, and this name is what the
        // package file name is built from.
        File j = new File(d, dir + ".model.json");
        write(j, json);
        return j.getPath();
    }

    static void write(File f, String s) throws Exception {
        // Creating parents first lets nested names such as "mo/tap_01.mtn" be written.
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(s.getBytes("UTF-8")); }
    }

    File dir(String name) {
        // getExternalFilesDir creates the named folder if needed and returns it.
        return app.getExternalFilesDir(name);
    }

    @Test
    public void packsChecksImportsUnpacksAndReadsPackages() throws Exception {
        File src = dir("src");
        String dest = dir("dest").getPath();
        String v2 = model(src, "haru", V2, "m.moc", "t.png", "mo/tap_01.mtn");
        Live2dModelCheckInfo info = Live2dUtil.checkLive2dModelFiles(v2);
        assertTrue(info.valid);
        assertTrue(info.isOld);

        // The first pack lands on haru.wm2d; packing the same json again finds that name taken and
        // yields haru(1).wm2d.
        String pkg = Live2dUtil.packageLive2dModel(v2, dest);
        assertEquals(dest + "/haru.wm2d", pkg);
        assertEquals(dest + "/haru(1).wm2d", Live2dUtil.packageLive2dModel(v2, dest));
        // Inside the package the json is stored under "model.json" whatever its original name,
        // which is why the original name reads back as null.
        assertEquals(V2, new String(Live2dUtil.getByteFromLive2dPackage(pkg, "model.json"), "UTF-8"));
        assertEquals("xm.moc", new String(Live2dUtil.getByteFromLive2dPackage(pkg, "m.moc"), "UTF-8"));
        assertNull(Live2dUtil.getByteFromLive2dPackage(pkg, "haru.model.json"));
        // The motion name is the file name without folder and extension ("mo/tap_01.mtn" gives
        // "tap_01"), and the group is the json key it was listed under.
        List<Live2dMotion> motions = Live2dUtil.getModelMotions(pkg);
        assertEquals(1, motions.size());
        assertEquals("tap_01", motions.get(0).name);
        assertEquals("tap", motions.get(0).group);
        assertEquals("mo/tap_01.mtn", motions.get(0).motionFile);

        String v3 = model(src, "hiyori", V3, "m.moc3", "t.png", "mo/idle.motion3.json");
        String pkg3 = Live2dUtil.packageLive2dModel(v3, dest);
        assertEquals(dest + "/hiyori.wmd", pkg3);
        Live2dMotion m3 = Live2dUtil.getModelMotions(pkg3).get(0);
        // For version 3 the whole ".motion3.json" ending is dropped, so "mo/idle.motion3.json"
        // gives "idle"; sound and text are copied from the motion entry.
        assertEquals("idle", m3.name);
        assertEquals("s.wav", m3.soundFile);
        assertEquals("hi", m3.text);

        String imp = dir("imp").getPath();
        // Importing copies the package byte for byte into the target folder and renames on a clash
        // the same way packing does.
        assertEquals(imp + "/haru.wm2d", Live2dUtil.importLive2dModel(pkg, imp));
        assertEquals(imp + "/haru(1).wm2d", Live2dUtil.importLive2dModel(pkg, imp));
        assertArrayEquals(Files.readAllBytes(new File(pkg).toPath()), Files.readAllBytes(new File(imp, "haru(1).wm2d").toPath()));

        // Unpacking returns the path of the extracted json with its referenced files laid out
        // beside it; a package that does not exist gives null.
        File unpacked = new File(Live2dUtil.unpackageLive2dModel(pkg3, app));
        assertEquals(V3, new String(Files.readAllBytes(unpacked.toPath()), "UTF-8"));
        assertTrue(new File(unpacked.getParent(), "mo/idle.motion3.json").exists());
        assertNull(Live2dUtil.unpackageLive2dModel(dest + "/none.wmd", app));
    }

    @Test
    public void checkerRejectsMissingReferencedFiles() throws Exception {
        File src = dir("bad");
        String dest = dir("dest").getPath();
        // v1/v2: moc, textures, motions, expressions must all exist
        assertFalse(Live2dUtil.checkLive2dModelFiles(model(src, "a", V2, "t.png", "mo/tap_01.mtn")).valid);
        assertFalse(Live2dUtil.checkLive2dModelFiles(model(src, "b", V2, "m.moc", "mo/tap_01.mtn")).valid);
        assertFalse(Live2dUtil.checkLive2dModelFiles(model(src, "c", V2, "m.moc", "t.png")).valid);
        // Model d has its moc and no textures but references an expression file that was never
        // written.
        assertFalse(Live2dUtil.checkLive2dModelFiles(model(src, "d",
                "{\"model\":\"m.moc\",\"textures\":[],\"expressions\":[{\"file\":\"e.json\"}]}", "m.moc")).valid);
        // Model e names no moc at all.
        assertFalse(Live2dUtil.checkLive2dModelFiles(model(src, "e", "{\"textures\":[]}")).valid);
        // v3: FileReferences rules, Motions optional
        Live2dModelCheckInfo ok3 = Live2dUtil.checkLive2dModelFiles(model(src, "f",
                "{\"Version\":3,\"FileReferences\":{\"Moc\":\"m.moc3\",\"Textures\":[\"t.png\"]}}", "m.moc3", "t.png"));
        // A version 3 model without Motions passes, reports version 3 and is not old.
        assertTrue(ok3.valid);
        assertFalse(ok3.isOld);
        assertEquals(3, ok3.version);
        // Model g lacks its texture, h lacks its motion file and i has no FileReferences.
        assertFalse(Live2dUtil.checkLive2dModelFiles(model(src, "g", V3, "m.moc3", "mo/idle.motion3.json")).valid);
        assertFalse(Live2dUtil.checkLive2dModelFiles(model(src, "h", V3, "m.moc3", "t.png")).valid);
        assertFalse(Live2dUtil.checkLive2dModelFiles(model(src, "i", "{\"Version\":3}")).valid);
        // not a json file / missing file
        File txt = new File(src, "x.txt");
        write(txt, V2);
        // A .txt path fails even though its content is valid json, and a path with no file fails
        // too.
        assertFalse(Live2dUtil.checkLive2dModelFiles(txt.getPath()).valid);
        assertFalse(Live2dUtil.checkLive2dModelFiles(src + "/none.json").valid);
        // Packing a json that fails the check (model h above) returns an empty string instead of a
        // path.
        assertEquals("", Live2dUtil.packageLive2dModel(src + "/h/h.model.json", dest));
    }

    @Test
    public void coverImageAddedIsReported() throws Exception {
        String pkg = Live2dUtil.packageLive2dModel(model(dir("src"), "haru", V2, "m.moc", "t.png", "mo/tap_01.mtn"), dir("dest").getPath());
        // The cover is stored as the package entry "live2dCoverImage.jpg" and is only reported
        // once added.
        assertFalse(Live2dUtil.checkCoverImageExist(pkg));
        File cover = new File(dir("cover"), "live2dCoverImage.jpg");
        write(cover, "jpeg");
        Live2dUtil.setPackageCoverImage(pkg, cover);
        assertEquals("jpeg", new String(Live2dUtil.getByteFromLive2dPackage(pkg, "live2dCoverImage.jpg"), "UTF-8"));
        assertTrue(Live2dUtil.checkCoverImageExist(pkg));
    }

    @Test
    public void versionFormatAndUploadRules() throws Exception {
        File src = dir("src");
        // The version is 2 for lowercase keys and 3 from the Version field; unparsable json or a
        // missing file both give 0.
        assertEquals(2, Live2dUtil.getModelVersion(model(src, "a", V2)));
        assertEquals(3, Live2dUtil.getModelVersion(model(src, "b", V3)));
        assertEquals(0, Live2dUtil.getModelVersion(model(src, "c", "{oops")));
        assertEquals(0, Live2dUtil.getModelVersion(src + "/none.json"));
        // Only the file's own extension decides: "/a/b.c/haru.wm2d" is old, while
        // "/a/b.wm2d/haru.wmd" is not, despite ".wm2d" appearing in a folder name.
        assertTrue(Live2dUtil.checkPackageIsOld("/a/b.c/haru.wm2d"));
        assertFalse(Live2dUtil.checkPackageIsOld("/a/b.wm2d/haru.wmd"));
        // Package paths pass through unchanged; a json path is packed into the upload folder
        // instead.
        assertEquals("/x/haru.wmd", Live2dUtil.chooseForUpload("/x/haru.wmd", app));
        assertEquals("/x/haru.wm2d", Live2dUtil.chooseForUpload("/x/haru.wm2d", app));
        String json = model(src, "haru", V2, "m.moc", "t.png", "mo/tap_01.mtn");
        assertEquals(Live2dUtil.getLive2dPackageUploadDir(app) + "/haru.wm2d", Live2dUtil.chooseForUpload(json, app));
    }
}
