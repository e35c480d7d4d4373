/*
 * Packages the app's manifest and resources with aapt, then checks the dump output against the
 * generated R and BuildConfig classes. Each test repackages before dumping, so neither test
 * depends on the other running first.
 */
package com.telrevio.StackTheStates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

public class PackageTest {
    private static String dump(String what) throws Exception {
        String apk = "target/" + what + ".ap_";
        Process pack = new ProcessBuilder("aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml",
                "-S", "src/main/res", "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk)
                .inheritIO().start();
        // A nonzero exit fails the test here, before any dump is read.
        assertEquals(0, pack.waitFor());
        Process dump = new ProcessBuilder("aapt", "dump", what, apk).start();
        return new String(dump.getInputStream().readAllBytes());
    }

    @Test
    public void everyIdOfRNamesAPackagedResource() throws Exception {
        // R field names use underscores where resource names have dots, so "Theme.App" must become
        // "Theme_App" to match.
        String resources = dump("resources").replace('.', '_');
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // Each entry is checked as a ":type/name:" token, for example ":string/app_name:".
                String name = ":" + type.getSimpleName() + "/" + field.getName() + ":";
                assertTrue(name, resources.contains(name));
            }
        }
    }

    @Test
    public void manifestMatchesBuildConfig() throws Exception {
        String badging = dump("badging");
        String expected = "package: name='" + BuildConfig.APPLICATION_ID + "' versionCode='"
                + BuildConfig.VERSION_CODE + "' versionName='" + BuildConfig.VERSION_NAME + "'";
        // Only the start of the badging output must match, so attributes after versionName are
        // allowed.
        assertTrue(badging, badging.startsWith(expected));
    }
}
