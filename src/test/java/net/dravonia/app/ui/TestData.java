package net.dravonia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.dravonia.app.MicroBrowserActivity;
import net.dravonia.app.util.Logger;

/** Test helper: the app keeps its state in static fields, which outlive a Robolectric test. */
final class TestData {
    private TestData() {
    }

    static void reset() {
        AppContent.init();
        AppContent.mShowLicenceAgreement = true;
        AppContent.isAutoStart = false;
        AppContent.autoStartDelay = 3;
        AppContent.isNewStart = true;
        AppContent.countdownDone = false;
        AppContent.isSingleStation = false;
        AppContent.settingFileInStorageDir = null;
        AppListActivity.mTwoPane = false;
        AppListActivity.mIsDeleting = false;
        MicroBrowserActivity.isHomeScreen = false;
        MicroBrowserActivity.showAndroidSettings = true;
        Logger.setLogger(null);
        Logger.setEnabled(false);
    }

    /** Adds stations from name, URL pairs. */
    static void stations(String... namesAndUrls) {
        for (int i = 0; i < namesAndUrls.length; i += 2) {
            AppContent.addStation(new AppContent.Station(namesAndUrls[i], namesAndUrls[i + 1], i / 2, "2026-12-01 10:00:00 +0000"));
        }
    }

    /** The text of the TextView id below root. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The activity that activity started next, which must be of class expected. */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
