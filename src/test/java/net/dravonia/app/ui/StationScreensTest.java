package net.dravonia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.dravonia.app.ui.TestData.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

import net.dravonia.app.R;

/** The station list, detail and edit screens, single-pane unless a test says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {
    private Application app;

    @Before
    public void setUp() {
        TestData.reset();
        app = RuntimeEnvironment.getApplication();
        TestData.stations("Hall", "http://localhost:8080/hall", "Press", "http://op:secret@localhost/press");
    }

    private static ListView list(Activity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(R.id.ParentLayout)).getChildAt(1);
    }

    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.InfoTable).getBackground()).getColor();
    }

    /** Runs the single-pane edit screen for intent, lets edit change it, and returns its result to caller. */
    private static AppDetailEditActivity edit(Activity caller, Intent intent, int button, String name, String url) {
        AppDetailEditActivity editor = Robolectric.buildActivity(AppDetailEditActivity.class, intent).setup().get();
        if (name != null) ((EditText) editor.findViewById(R.id.webvisu_IdDetailEditView)).setText(name);
        if (url != null) ((EditText) editor.findViewById(R.id.webvisu_HtmlDetailEditView)).setText(url);
        editor.findViewById(button).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(caller).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return editor;
    }

    private static String saved() throws Exception {
        return new String(Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath(AppContent.mbStationXml).toPath()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsStationsWithMaskedPasswordsAndColours() {
        AppContent.isAutoStart = true;
        AppContent.isNewStart = false;
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name), text(activity, R.id.app_list_title));
        ListView list = list(activity);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Hall", text(first, R.id.WebVisuNameTextView));
        assertEquals("http://op:******@localhost/press", text(second, R.id.WebVisuUrlTexView));
        assertEquals(app.getColor(R.color.AutoStartLight), background(first));
        assertEquals(app.getColor(R.color.Focus), background(second));
        assertEquals(View.GONE, first.findViewById(R.id.StartOfLineIcon).getVisibility());
    }

    @Test
    public void addOpensTheEditScreenAndOkAddsTheStation() throws Exception {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        activity.findViewById(R.id.MainAddButton).performClick();
        Intent add = TestData.next(activity, AppDetailEditActivity.class);
        assertEquals(-999, add.getIntExtra("Pos", 0));

        AppDetailEditActivity cancelled = edit(activity, add, R.id.CancelButtonDetailEditView, null, null);
        assertEquals("Visu", text(cancelled, R.id.webvisu_IdDetailEditView));
        assertEquals(2, AppContent.size());

        edit(activity, add, R.id.OkButtonDetailEditView, " Line 3 ", "localhost:9000/l3");
        assertEquals(3, AppContent.size());
        AppContent.Station added = AppContent.getStationAt(2);
        assertEquals("Line 3", added.getName());
        assertEquals("http://localhost:9000/l3", added.getUrl());
        assertTrue(added.mHasFocus);
        assertTrue(saved().contains("<name>Line 3</name><href>http://localhost:9000/l3</href>"));
    }

    @Test
    public void tappingARowOpensItsDetail() {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        ListView list = list(activity);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(AppContent.getStationAt(1).mHasFocus);
        Intent intent = TestData.next(activity, AppDetailActivity.class);
        assertEquals(1, intent.getIntExtra("Pos", -1));

        View detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        assertEquals("Press", text(detail, R.id.TopTitleDetailView));
        assertEquals("Press", text(detail, R.id.webvisu_IdDetailView));
        assertEquals("http://op:******@localhost/press", text(detail, R.id.webvisu_HtmlDetailView));
        assertEquals("Version: 1.7.0.163", text(detail, R.id.AppDetailVersion));
        assertEquals(View.GONE, detail.findViewById(R.id.WebVisuAutoStartSwitch).getVisibility());
    }

    @Test
    public void editInTheDetailKeepsThePassword() throws Exception {
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, new Intent().putExtra("Pos", 1)).setup().get();
        detail.findViewById(R.id.EditButtonDetailView).performClick();
        Intent intent = TestData.next(detail, AppDetailEditActivity.class);
        assertEquals(1, intent.getIntExtra("Pos", -1));

        edit(detail, intent, R.id.CancelButtonDetailEditView, "Gone", "http://localhost/gone");
        assertEquals("Press", AppContent.getStationAt(1).getName());

        AppDetailEditActivity editor = Robolectric.buildActivity(AppDetailEditActivity.class, intent).setup().get();
        EditText url = editor.findViewById(R.id.webvisu_HtmlDetailEditView);
        assertEquals("http://op:******@localhost/press", url.getText().toString());
        editor.findViewById(R.id.AutoDetectButton).performClick();
        assertEquals("HTML5", text(editor, R.id.AutoDetectButton));
        ((EditText) editor.findViewById(R.id.webvisu_IdDetailEditView)).setText("Press 2");
        url.setText(url.getText() + "?line=2");
        editor.findViewById(R.id.OkButtonDetailEditView).performClick();
        shadowOf(detail).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        AppContent.Station station = AppContent.getStationAt(1);
        assertEquals("Press 2", station.getName());
        assertEquals("http://op:secret@localhost/press?line=2", station.getUrl());
        assertEquals(1, station.getStartMode());
        assertTrue(station.isModified());
        assertTrue(saved().contains("<name>Press 2</name><href>http://op:secret@localhost/press?line=2</href><start_mode>1</start_mode>"));
    }

    @Test
    public void unsavedEditsSurviveLeavingTheAppAndRotation() {
        ActivityController<AppDetailEditActivity> controller = Robolectric.buildActivity(AppDetailEditActivity.class, new Intent().putExtra("Pos", 1)).setup();
        ((EditText) controller.get().findViewById(R.id.webvisu_IdDetailEditView)).setText("Press 2");
        controller.pause().stop().start().resume();
        assertEquals("Press 2", text(controller.get(), R.id.webvisu_IdDetailEditView));

        AppDetailEditActivity editor = controller.recreate().get();
        assertEquals("Press 2", text(editor, R.id.webvisu_IdDetailEditView));
        editor.findViewById(R.id.OkButtonDetailEditView).performClick();
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(1, result.getIntExtra("Pos", -1));
        assertEquals("http://op:secret@localhost/press", result.getStringExtra("URL"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void twoPaneShowsDetailAndEditInTheRightPane() {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        assertTrue(AppListActivity.mTwoPane);
        ListView list = list(activity);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        View pane = activity.findViewById(R.id.webvisu_detail_container);
        assertEquals("Hall", text(pane, R.id.TopTitleDetailView));

        pane.findViewById(R.id.EditButtonDetailView).performClick();
        idle();
        ((EditText) pane.findViewById(R.id.webvisu_IdDetailEditView)).setText("Hall A");
        pane.findViewById(R.id.OkButtonDetailEditView).performClick();
        idle();
        assertEquals("Hall A", AppContent.getStationAt(0).getName());
        assertEquals("Hall A", text(pane, R.id.TopTitleDetailView));
        assertEquals("Hall A", text(list.getChildAt(0), R.id.WebVisuNameTextView));
    }

    @Test
    public void detailDeleteRemovesTheShownStationButNotTheLastOne() throws Exception {
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, new Intent().putExtra("Pos", 0)).setup().get();
        detail.findViewById(R.id.DeleteButtonDetailView).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("Press", AppContent.getStationAt(0).getName());
        assertEquals(1, AppContent.size());
        assertFalse(saved().contains("Hall"));

        detail = Robolectric.buildActivity(AppDetailActivity.class, new Intent().putExtra("Pos", 0)).setup().get();
        assertFalse(detail.findViewById(R.id.DeleteButtonDetailView).isEnabled());
    }

    @Test
    public void deleteModeDeletesTappedRows() throws Exception {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        activity.findViewById(R.id.MainDelButton).performClick();
        assertTrue(AppListActivity.mIsDeleting);
        idle();
        ListView list = list(activity);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.StartOfLineIcon).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, AppContent.size());
        assertFalse(saved().contains("Hall"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.MainDelButton).performClick();
        assertFalse(AppListActivity.mIsDeleting);
    }

    @Test
    public void autoStartButtonStepsTheDelayAndOkSavesIt() {
        AppDetailEditActivity editor = Robolectric.buildActivity(AppDetailEditActivity.class, new Intent().putExtra("Pos", 0)).setup().get();
        TextView button = editor.findViewById(R.id.AutoStartButton);
        assertEquals("Auto-start", button.getText().toString());
        button.performClick();
        button.performClick();
        assertEquals("Auto-start (3s)", button.getText().toString());
        button.performClick();
        assertEquals("Auto-start (10s)", button.getText().toString());
        button.performLongClick();
        assertEquals("Auto-start", button.getText().toString());
        button.performLongClick();
        button.performClick();
        editor.findViewById(R.id.OkButtonDetailEditView).performClick();
        SharedPreferences prefs = app.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("auto_start_delay_sec", 0));
        assertTrue(prefs.getBoolean("auto_start", false));

        editor = Robolectric.buildActivity(AppDetailEditActivity.class, new Intent().putExtra("Pos", 1)).setup().get();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.AutoStartButton).getVisibility());
    }
}
