/*
 * Checks which plugin archive PluginInstaller.ensurePlugin installs. setUp expects the first call
 * to install and reads back the version it recorded. Each test then arranges archive files and
 * version records through FileUtil, PathUtils and PluginFrameworkVersionSpUtils, calls
 * ensurePlugin again, and compares the result code, the recorded installed version and which
 * install-path files exist. A name with no archive is expected to throw.
 */
package com.nearme.plugin.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.landarix.feiji.StringDecryptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PluginInstallerTest {
    // the plugin's name, as GameApiConnector passes it
    private static final String PLUGIN = StringDecryptor.decrypt("ExcUEFVcV0NVGQ==");
    private Application context;
    /**
     * Version recorded right after setUp's install; the other tests derive their version numbers
     * from it.
     */
    private int assetVersion;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Every test builds on this first call installing, so the later calls in each test measure
        // only what changes from that state.
        assertEquals(PluginInstaller.RESULT_INSTALLED, install());
        assetVersion = versions().getCurInstalledVersion(PLUGIN);
    }

    private int install() {
        return PluginInstaller.ensurePlugin(context, PLUGIN, null);
    }

    private PluginFrameworkVersionSpUtils versions() {
        return PluginFrameworkVersionSpUtils.getInstance(context);
    }

    /**
     * Stages an update in two steps: the archive is copied to the update path for that version,
     * then the version is saved as the pending update. A failed copy stops the test here rather
     * than at a misleading result check.
     */
    private void stageUpdate(String archive, int version) {
        assertTrue(FileUtil.copyFile(archive, PathUtils.getPluginUpdatePath(context, PLUGIN, version)));
        versions().saveUpdateVersion(PLUGIN, version);
    }

    @Test
    public void theAssetArchiveIsInstalledOnceThenUpToDate() throws Exception {
        String installed = PathUtils.getPluginInstallPath(context, PLUGIN, assetVersion);
        // The file's own version code must equal the recorded number, so the record matches the
        // archive on disk.
        assertEquals(assetVersion, ApkFileParser.getVersionCode(context, installed));

        // A second call with nothing staged must report up to date and leave the record unchanged.
        assertEquals(PluginInstaller.RESULT_UP_TO_DATE, install());
        assertEquals(assetVersion, versions().getCurInstalledVersion(PLUGIN));
    }

    @Test
    public void aNewerUpdateReplacesTheInstalledArchive() throws Exception {
        File update = File.createTempFile("update", ".apk");
        // stageUpdate copies from a path, so the classpath resource is first written to a temp
        // file; its version code is expected to be 11.
        FileUtil.copyFile(getClass().getResourceAsStream("/plugin_update_11.apk"), update.getPath());
        // Taken before the update so the test can check afterwards that the old file was deleted.
        String old = PathUtils.getPluginInstallPath(context, PLUGIN, assetVersion);
        stageUpdate(update.getPath(), 11);

        assertEquals(PluginInstaller.RESULT_INSTALLED, install());
        assertEquals(11, versions().getCurInstalledVersion(PLUGIN));
        assertEquals(11, ApkFileParser.getVersionCode(context, PathUtils.getPluginInstallPath(context, PLUGIN, 11)));
        // Once version 11 is active, the previous install file is expected to be gone.
        assertFalse(new File(old).exists());
    }

    @Test
    public void anArchiveThatIsNotNewerIsNotActivatedAndTheInstalledOneStays() throws Exception {
        // an older record of the installed archive, whose file is newer than the asset's
        int older = assetVersion - 1;
        String installed = PathUtils.getPluginInstallPath(context, PLUGIN, older);
        FileUtil.copyFile(getClass().getResourceAsStream("/plugin_update_11.apk"), installed);
        versions().saveCurInstalledVersion(PLUGIN, older);

        // Although the record is below the asset's version, no reinstall is expected: the call
        // reports up to date and keeps the file.
        assertEquals(PluginInstaller.RESULT_UP_TO_DATE, install());
        assertTrue(new File(installed).exists());

        int staged = assetVersion + 2;
        // Staging re-uses the installed file. If assetVersion were 10, the staged number would be
        // 12, but the file is the same version 11 archive already installed, so it is not newer.
        stageUpdate(installed, staged);

        assertEquals(PluginInstaller.RESULT_UP_TO_DATE, install());
        // The record stays at the older number and nothing is written under the staged version's
        // install path.
        assertEquals(older, versions().getCurInstalledVersion(PLUGIN));
        assertFalse(new File(PathUtils.getPluginInstallPath(context, PLUGIN, staged)).exists());
        assertTrue(new File(installed).exists());
    }

    /**
     * Any RuntimeException passes, including one thrown for a reason other than the missing
     * archive.
     */
    @Test(expected = RuntimeException.class)
    public void noArchiveAnywhereIsAnError() {
        PluginInstaller.ensurePlugin(context, "absent", null);
    }
}
