/*
 * Checks that UTDevice gives one stable device id and that DeviceIdStore can recover it from
 * copies outside the app's preferences. Between steps the tests act out a new process by nulling
 * two static fields, and wipe preference files. They then expect a fresh store to return the same
 * id, from external storage when it is mounted or from system settings when WRITE_SETTINGS is
 * granted.
 */
package com.ta.utdid2.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UTDeviceTest {
    /**
     * 24 characters from the Base64 alphabet; String.matches anchors the pattern, so the whole id
     * must fit.
     */
    private static final String VALID_ID = "[A-Za-z0-9+/=]{24}";
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        forgetProcessState();
    }

    // what a new process starts with: no store instance and no cached info
    private static void forgetProcessState() {
        // Both fields are set by reflection, so renaming either one breaks these tests at run
        // time, not at compile time.
        ReflectionHelpers.setStaticField(DeviceIdStore.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceInfoCache.class, "cachedInfo", null);
    }

    // clears every preferences file but one that holds the given value
    private void wipeSharedPreferencesBut(String value) {
        // listFiles returns null when the folder does not exist yet, which the loop condition
        // allows for.
        File[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // The preferences name is the file name without its .xml suffix.
            SharedPreferences prefs = context.getSharedPreferences(files[i].getName().replace(".xml", ""), 0);
            // A file is cleared unless one of its values equals the argument; with null, every
            // file without a null value is cleared.
            if (!prefs.getAll().containsValue(value)) {
                // commit writes synchronously, so the wipe is complete before the store is read.
                prefs.edit().clear().commit();
            }
        }
    }

    @Test
    public void utdidIsValidAndTheSameFromEveryCallAndFromTheStore() {
        String id = UTDevice.getUtdid(context);

        assertTrue(id, id.matches(VALID_ID));
        assertEquals(id, UTDevice.getUtdid(context));
        assertEquals(id, UTDevice.getUtdidForUpdate(context));

        wipeSharedPreferencesBut(id);
        // The id must also be readable by a new store when only the file holding it remains.
        assertEquals(id, new DeviceIdStore(context).getValue());
    }

    @Test
    public void idComesBackFromTheExternalCopyAfterPreferencesAreWiped() {
        // With storage mounted, the id is expected to be copied outside the preferences as well.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String id = UTDevice.getUtdid(context);

        forgetProcessState();
        // Every preference is wiped, so the id can only come from the external copy.
        wipeSharedPreferencesBut(null);

        assertEquals(id, new DeviceIdStore(context).getValue());
        assertEquals(id, UTDevice.getUtdid(context));
    }

    @Test
    public void idIsSharedThroughSystemSettingsWhereTheAppMayWriteThem() {
        // With WRITE_SETTINGS granted, the id may go to system settings, which the preference wipe
        // does not touch.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        String id = UTDevice.getUtdid(context);

        forgetProcessState();
        wipeSharedPreferencesBut(null);

        assertEquals(id, new DeviceIdStore(context).getValue());
    }
}
