/*
 * Tests FileStoreFactory's file-backed key-value stores. A store named ids is filled with one
 * value of each type and committed. The same map must come back through a new factory on that
 * directory, even when the store file is broken but a backup file lies beside it.
 */
package com.ta.utdid2.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileStoreFactoryTest {
    /**
     * Each test gets its own empty directory, deleted afterwards, so stores from other tests
     * cannot leak in.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Store storeWithValues(String dir) {
        Store store = new FileStoreFactory(dir).getStore("ids", 0);
        // The string holds characters that XML escapes, and 1L << 40 = 1099511627776 exceeds the
        // int range, so both must keep their exact text and type.
        assertTrue(store.edit().putString("s", "a<b&c").putInt("i", 7).putLong("l", 1L << 40)
                .putFloat("f", 1.5f).putBoolean("b", true).commit());
        return store;
    }

    private static Map<String, Object> expectedValues() {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("s", "a<b&c");
        values.put("i", 7);
        values.put("l", 1L << 40);
        values.put("f", 1.5f);
        values.put("b", true);
        return values;
    }

    @Test
    public void committedValuesAreReadBackWithTheirTypesByAFreshFactory() {
        String dir = folder.getRoot().getPath();
        assertTrue(storeWithValues(dir).fileExists());

        // Map equality also compares boxed types: 7 read back as a Long, or 1.5f as a Double,
        // would fail.
        assertEquals(expectedValues(), new FileStoreFactory(dir).getStore("ids", 0).getAll());
    }

    @Test
    public void aLeftOverBackupWinsOverABrokenStoreFile() throws Exception {
        String dir = folder.getRoot().getPath();
        storeWithValues(dir);
        // The first directory entry is taken to be the store file, which relies on commit leaving
        // no other file behind.
        File file = folder.getRoot().listFiles()[0];
        // Called through reflection to get the backup path the factory itself derives for this
        // file.
        File backup = ReflectionHelpers.callStaticMethod(FileStoreFactory.class, "getBackupFile",
                ClassParameter.from(File.class, file));
        Files.copy(file.toPath(), backup.toPath());
        FileOutputStream out = new FileOutputStream(file);
        // Truncated XML that cannot be parsed.
        out.write("<map><int name=".getBytes());
        out.close();

        // The factory is expected to read the backup instead of the broken file.
        assertEquals(expectedValues(), new FileStoreFactory(dir).getStore("ids", 0).getAll());
    }
}
