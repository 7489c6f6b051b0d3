/*
 * Checks rules that need no activity: the search matcher, how deep and how strict the APK scan is,
 * and the size and date formats.
 */
package com.peldatia.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldatia.appmanager.info.Info;
import com.peldatia.appmanager.provider.ApkProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void soundSearcherMatchesRunsAndHangulConsonants() {
        assertTrue(SoundSearcher.matchString("App Manager", "Man"));
        // Both 카 begin with ㅋ, so the initials match.
        assertTrue(SoundSearcher.matchString("카카오톡", "ㅋㅋ"));
        assertTrue(SoundSearcher.matchString("카카오톡", "카카"));
        // The run 오톡 has the initials ㅇ and ㅌ.
        assertTrue(SoundSearcher.matchString("카카오톡", "ㅇㅌ"));
        // After 카 comes 오, whose initial is ㅇ, not ㅌ, and no other run fits.
        assertFalse(SoundSearcher.matchString("카카오톡", "ㅋㅌ"));
        assertFalse(SoundSearcher.matchString("App Manager", "Mgr"));
        // A search longer than the value never starts a comparison.
        assertFalse(SoundSearcher.matchString("App", "Apps"));
        assertTrue(SoundSearcher.matchString("App Manager", ""));
    }

    @Test
    public void apkListGoesThreeFoldersDownAndSkipsWhatDoesNotParse() throws Exception {
        Phone.clearStorage();
        // A file three folders down is found and one four folders down is not. The upper-case .APK
        // counts, while a file that does not parse and a non-APK file are left out.
        Phone.writeApk("a/b/c/deep.apk", "com.example.deep", "Deep");
        Phone.writeApk("a/b/c/d/deeper.apk", "com.example.deeper", "Deeper");
        Phone.writeApk("top.APK", "com.example.top", "Top");
        try (FileWriter broken = new FileWriter(new File(Phone.storage(), "broken.apk"))) {
            broken.write("not an archive");
        }
        new File(Phone.storage(), "notes.txt").createNewFile();

        ApkProvider provider = new ApkProvider();
        List<String> names = new ArrayList<String>();
        for (Info info : provider.getList(RuntimeEnvironment.getApplication())) {
            names.add(info.getName().toString());
        }
        // Names are sorted because the scan order is not fixed.
        java.util.Collections.sort(names);
        assertEquals(java.util.Arrays.asList("Deep", "Top"), names);
        // Asked again, the provider lists each file once.
        assertEquals(2, provider.getList(RuntimeEnvironment.getApplication()).size());
    }

    @Test
    public void sizesAreMegabytesAndDatesAreYearMonthDay() {
        assertEquals("1.5MB", Info.formatSize(1572864));
        // 1234567 / 1048576 ≈ 1.177, which shows with two decimals as 1.18; 1.5 shows without a
        // trailing zero.
        assertEquals("1.18MB", Info.formatSize(1234567));
        assertEquals("0MB", Info.formatSize(0));
        assertEquals("2021/01/02", Info.formatDate(Phone.day(2021, 1, 2)));
    }
}
