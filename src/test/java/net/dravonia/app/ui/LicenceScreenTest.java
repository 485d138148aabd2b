package net.dravonia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.dravonia.app.ui.TestData.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import net.dravonia.app.AppInfo;
import net.dravonia.app.MicroBrowser;
import net.dravonia.app.R;

/** The licence screen, the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LicenceScreenTest {
    private LicenceKeyActivity activity;

    @Before
    public void setUp() {
        TestData.reset();
        activity = Robolectric.buildActivity(LicenceKeyActivity.class).setup().get();
    }

    @Test
    public void showsVersionChallengeCodeAndStoragePathAndStays() {
        assertEquals("Version: 1.7.0.163", text(activity, R.id.tv_version));
        assertTrue(text(activity, R.id.edit_challenge_code), text(activity, R.id.edit_challenge_code).matches("[0-9A-F]{4}(-[0-9A-F]{4}){3}"));
        File storage = MicroBrowser.getStorageDirectory(activity, activity.getString(R.string.app_name));
        assertEquals("Storage: " + storage, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppContent.isLicensed);
    }

    @Test
    public void keysAreRefusedAndOnlySixteenCharactersAreChecked() {
        final List<String> checked = new ArrayList<>();
        activity.mMB = new MicroBrowser(activity, null) {
            @Override
            public int checkIfLicensed(String key) {
                checked.add(key);
                return super.checkIfLicensed(key);
            }
        };
        EditText key = activity.findViewById(R.id.edit_key);
        key.setText("ABCD-1234");
        activity.findViewById(R.id.CheckKeyButton).performClick();
        assertEquals(0xFFFF0000, key.getCurrentTextColor());
        assertTrue(checked.isEmpty());

        key.setText("ABCD1234EFGH5678");
        assertEquals(0xFF000000, key.getCurrentTextColor());
        activity.findViewById(R.id.CheckKeyButton).performClick();
        assertEquals(0xFFFF0000, key.getCurrentTextColor());
        assertEquals(List.of("ABCD1234EFGH5678"), checked);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void orderKeyAndLinkOpenTheBrowser() {
        String challenge = text(activity, R.id.edit_challenge_code);
        activity.findViewById(R.id.OrderKeyButton).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, order.getAction());
        assertEquals(AppInfo.ORDER_KEY_URL + "?reg=" + challenge + "&platform=Android,automb", order.getDataString());

        activity.findViewById(R.id.LinkButton).performClick();
        assertEquals("http://www.dravonia.net", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void oemFileIsReadAndSilencesTheStorageToast() throws Exception {
        String appName = activity.getString(R.string.app_name);
        for (File dir : new File[] {MicroBrowser.getDownloadDirectory(activity, appName), MicroBrowser.getStorageDirectory(activity, appName)}) {
            dir.mkdirs();
            try (FileWriter writer = new FileWriter(new File(dir, "uBrowser.oem"))) {
                writer.write("vendor=Test");
            }
        }
        ShadowToast.reset();
        ShadowLog.clear();
        Robolectric.buildActivity(LicenceKeyActivity.class).setup();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag(LicenceKeyActivity.TAG).stream().anyMatch(l -> l.msg.equals("OEM content: vendor=Test\n")));
    }
}
