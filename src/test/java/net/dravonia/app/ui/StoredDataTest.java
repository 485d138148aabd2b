package net.dravonia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import net.dravonia.app.MainActivity;
import net.dravonia.app.MicroBrowser;
import net.dravonia.app.R;
import net.dravonia.app.util.Logger;
import net.dravonia.app.util.UrlUtil;

/** The stations file, the global settings file, preferences, URL passwords, Logger. */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {
    private Application app;

    @Before
    public void setUp() {
        TestData.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static String names() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < AppContent.size(); i++) {
            sb.append(AppContent.getStationAt(i).getName()).append(';');
        }
        return sb.toString();
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /** Agreement accepted, so MainActivity goes on to the list. */
    private SharedPreferences.Editor agreed() {
        return app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putInt("agreement_version", AppContent.APP_AGREEMENT_VERSION_CODE);
    }

    @Test
    public void stationsSurviveSaveAndLoad() {
        TestData.stations("Hall <1> & \"2\" 'x'", "http://localhost:8080/a?b=1&c=<2>", "Press", "https://localhost/p");
        AppContent.getStationAt(1).setStartMode(2);
        AppContent.saveStations(app);

        assertTrue(AppContent.loadStations(app));
        assertEquals("Hall <1> & \"2\" 'x';Press;", names());
        assertEquals("http://localhost:8080/a?b=1&c=<2>", AppContent.getStationAt(0).getUrl());
        assertEquals(0, AppContent.getStationAt(0).getStartMode());
        assertEquals(2, AppContent.getStationAt(1).getStartMode());
        assertEquals("<station><name>Press</name><href>https://localhost/p</href><start_mode>2</start_mode>"
                + "<modified_time>2026-12-01 10:00:00 +0000</modified_time></station>", AppContent.getStationAt(1).toXmlString());
    }

    @Test
    public void brokenStationsFileGivesToastAndEmptyList() throws Exception {
        write(app.getFileStreamPath(AppContent.mbStationXml),
                "<stations><station><name>A</name><href>http://localhost/</href></station><station><name>B</nam");
        AppContent.loadStations(app);
        assertEquals(0, AppContent.size());
        assertEquals("Failed to parse XML file: MB_STATION.xml", ShadowToast.getTextOfLatestToast());
        assertFalse(new XmlWebVisuReader(app).readStationList(AppContent.mbStationXml));
    }

    @Test
    public void globalSettingsFileGivesAReadOnlyList() throws Exception {
        agreed().commit();
        TestData.stations("Own", "http://localhost/own");
        AppContent.saveStations(app);
        String saved = new String(Files.readAllBytes(app.getFileStreamPath(AppContent.mbStationXml).toPath()));
        File global = new File(MicroBrowser.getStorageDirectory(app, app.getString(R.string.app_name)), AppContent.appSettingsXml);
        write(global, "<?xml version=\"1.0\"?>\n<stations><station><name>Global &amp; one</name>"
                + "<href>http://localhost:81/</href><start_mode>1</start_mode></station></stations>");

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Global & one;", names());
        assertEquals(1, AppContent.getStationAt(0).getStartMode());
        assertTrue(AppContent.isSingleStation);
        assertEquals(global.getAbsolutePath(), AppContent.settingFileInStorageDir);

        AppContent.addStation(new AppContent.Station("New", "http://localhost/new", 1, null));
        AppContent.saveStations(app);
        assertEquals(saved, new String(Files.readAllBytes(app.getFileStreamPath(AppContent.mbStationXml).toPath())));
    }

    @Test
    public void missingOrEmptyGlobalFileDropsTheStoredPath() throws Exception {
        agreed().putString("setting_file", "/nonexistent/automb.xml").commit();
        AppContent.loadAppSettings(app);
        assertNull(AppContent.settingFileInStorageDir);
        assertNull(app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("setting_file", null));

        File empty = new File(app.getFilesDir(), "empty.xml");
        write(empty, "<stations></stations>");
        AppContent.settingFileInStorageDir = empty.getAbsolutePath();
        assertFalse(AppContent.loadGlobalSettingsFile(app));
        assertFalse(AppContent.isSingleStation);
        assertNull(AppContent.settingFileInStorageDir);
    }

    @Test
    public void preferencesRoundTrip() {
        AppContent.mShowLicenceAgreement = false;
        AppContent.isAutoStart = true;
        AppContent.autoStartDelay = 45;
        AppContent.pinCode = "1234";
        AppContent.showNavigationBar = false;
        AppContent.showWelcomeEnable = false;
        Logger.setEnabled(true);
        AppContent.settingFileInStorageDir = "/sdcard/Documents/automb.xml";
        AppContent.saveAppSpecificSettings(app);

        TestData.reset();
        AppContent.pinCode = null;
        AppContent.showNavigationBar = true;
        AppContent.showWelcomeEnable = true;
        AppContent.loadAppSpecificSettings(app);
        assertFalse(AppContent.mShowLicenceAgreement);
        assertTrue(AppContent.isAutoStart);
        assertEquals(45, AppContent.autoStartDelay);
        assertEquals("1234", AppContent.pinCode);
        assertFalse(AppContent.showNavigationBar);
        assertFalse(AppContent.showWelcomeEnable);
        assertTrue(Logger.isEnabled());
        assertEquals("/sdcard/Documents/automb.xml", AppContent.settingFileInStorageDir);

        app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putInt("auto_start_delay_sec", 0).commit();
        AppContent.loadAppSpecificSettings(app);
        assertFalse(AppContent.isAutoStart);
    }

    @Test
    public void passwordsAreMaskedAndRestored() {
        assertEquals("http://admin:******@localhost:8080/visu", UrlUtil.hidePasswordsInUrl("http://admin:s3cr%40t!@localhost:8080/visu", null));
        UrlUtil.Passwords store = new UrlUtil.Passwords();
        String shown = store.hidePasswordsInUrl("http://admin:pw1@localhost/a");
        assertEquals("http://admin:******@localhost/a", shown);
        assertEquals("http://admin:pw1@localhost/a?b", store.restorePasswordsInUrl(shown + "?b"));
        assertEquals("http://admin:new@localhost/a", store.restorePasswordsInUrl("http://admin:new@localhost/a"));
        assertEquals("http://localhost/", UrlUtil.hidePasswordsInUrl("http://localhost/", null));

        assertEquals("http://localhost:8080/visu", UrlUtil.fixUrl("localhost:8080/visu"));
        assertEquals("https://localhost/", UrlUtil.fixUrl("https://localhost/"));
    }

    @Test
    public void loggerWritesToTheFileOnlyWhileEnabled() throws Exception {
        agreed().putBoolean("log_file_enable", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Logger.v("Test", "first");
        Logger.setEnabled(false);
        Logger.v("Test", "second");

        File log = new File(MicroBrowser.getStorageDirectory(app, app.getString(R.string.app_name)), "automb.log");
        List<String> lines = Files.readAllLines(log.toPath());
        assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d V/MainActivity App version 1.7.0.163.*"));
        assertTrue(lines.stream().anyMatch(l -> l.contains("V/MainActivity Mozilla")));  // WebView user agent
        assertTrue(lines.get(lines.size() - 1).endsWith(" V/Test first"));
    }

    @Test
    public void listRules() {
        TestData.stations("A", "http://localhost/a", "B", "http://localhost/b", "C", "http://localhost/c");
        assertTrue(AppContent.getStationAt(2).mHasFocus);  // a new station takes the focus
        AppContent.move(0, 2);
        assertEquals("B;C;A;", names());
        assertEquals(2, AppContent.getStationAt(2).mPosition);
        AppContent.move(2, 0);
        assertEquals("A;B;C;", names());

        AppContent.setFocusAt(1);
        assertFalse(AppContent.getStationAt(2).mHasFocus);
        assertTrue(AppContent.getStationAt(1).mHasFocus);
        AppContent.setFocusAt(7);
        assertTrue(AppContent.getStationAt(1).mHasFocus);

        AppContent.deleteStationAt(0);
        assertEquals("B;C;", names());
        assertEquals(1, AppContent.getStationAt(1).mPosition);

        assertNull(AppContent.getUrlAt(0));
        AppContent.isAutoStart = true;
        assertEquals("http://localhost/b", AppContent.getUrlAt(0));
        assertNull(AppContent.getUrlAt(2));

        AppContent.Station station = AppContent.getStationAt(0);
        assertFalse(station.isModified());
        station.touch();
        assertTrue(station.isModified());
        assertFalse(station.isModified());
        assertEquals("a&amp;b&lt;c&gt;&quot;&apos;", station.xmlEncode("a&b<c>\"'"));
    }
}
