package net.dravonia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.dravonia.app.ui.TestData.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import net.dravonia.app.MicroBrowserActivity;
import net.dravonia.app.R;

/** Starting a station, auto-start, the home-screen lock and unlock. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Before
    public void setUp() {
        TestData.reset();
        TestData.stations("Hall", "http://localhost:8080/hall", "Press", "http://localhost:8081/press");
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Checks that activity started MicroBrowserActivity with url, and that its WebView loads it. */
    private static void browserStarted(Activity activity, String url) {
        Intent intent = TestData.next(activity, MicroBrowserActivity.class);
        Activity browser = Robolectric.buildActivity(MicroBrowserActivity.class, intent).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertFalse(AppContent.isNewStart);
    }

    @Test
    public void startShowsLoadingAndOpensTheBrowser() {
        ActivityController<AppDetailActivity> controller =
                Robolectric.buildActivity(AppDetailActivity.class, new Intent().putExtra("Pos", 1)).setup();
        AppDetailActivity detail = controller.get();
        detail.findViewById(R.id.StartButtonDetailView).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Loading…", text(detail, R.id.textViewLoading));
        assertFalse(detail.findViewById(R.id.StartButtonDetailView).isEnabled());
        browserStarted(detail, "http://localhost:8081/press");

        controller.pause().stop().restart().start().resume();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.progressBar).getVisibility());
        assertEquals("", text(detail, R.id.textViewLoading));
        assertTrue(detail.findViewById(R.id.StartButtonDetailView).isEnabled());
    }

    @Test
    public void autoStartCountsDownThenStartsTheFirstStation() {
        AppContent.isAutoStart = true;
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        Intent intent = TestData.next(list, AppDetailActivity.class);
        assertEquals(0, intent.getIntExtra("Pos", -1));

        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        idleFor(500);
        assertEquals("Auto-start in 3 s", text(detail, R.id.textViewLoading));
        assertNull(shadowOf(detail).getNextStartedActivity());
        idleFor(3000);
        browserStarted(detail, "http://localhost:8080/hall");

        // Once a page has been opened, a new list starts nothing.
        assertNull(shadowOf(Robolectric.buildActivity(AppListActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void twoPaneAutoStartRunsInTheRightPane() {
        AppContent.isAutoStart = true;
        AppContent.autoStartDelay = 1;
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        idleFor(100);
        assertEquals("Hall", text(list, R.id.TopTitleDetailView));
        assertEquals("Auto-start in 1 s", text(list, R.id.textViewLoading));
        idleFor(1000);
        browserStarted(list, "http://localhost:8080/hall");
    }

    @Test
    public void fiveQuickTapsLeaveHomeScreenMode() throws Exception {
        MicroBrowserActivity.loadData(RuntimeEnvironment.getApplication());
        assertTrue(MicroBrowserActivity.isHomeScreen);  // the manifest's HOME filter is the only one
        AppContent.isNewStart = false;
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, new Intent().putExtra("Pos", 0)).setup().get();
        ActivityManager am = (ActivityManager) detail.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState());

        View hyperlink = detail.findViewById(R.id.AppDetailHyperlink);
        for (int i = 0; i < 4; i++) hyperlink.performClick();
        Thread.sleep(1100);
        hyperlink.performClick();  // a slow fifth tap starts counting again
        for (int i = 0; i < 3; i++) hyperlink.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(MicroBrowserActivity.isHomeScreen);

        hyperlink.performClick();
        assertEquals("Unlocked", ShadowToast.getTextOfLatestToast());
        assertFalse(MicroBrowserActivity.isHomeScreen);
        assertTrue(MicroBrowserActivity.showAndroidSettings);
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.getLockTaskModeState());
    }
}
