package net.dravonia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.dravonia.app.MicroBrowserActivity;
import net.dravonia.app.R;

/**
 * Shared by the list and the detail screen: the detail's Start, Edit and Delete buttons, the edit
 * result, auto-start and the home-screen lock.
 */
public class AppBaseActivity extends AppCompatActivity {
    public static final int REQUEST_EDIT = 1;
    /** Set by AppDetailFragment to its loading views and Start button. */
    ProgressBar loading;
    TextView loadingTV;
    Button connectButton;
    /** Position of the station that the detail shows; -1 when none. */
    int detailPosition = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Seconds left of the auto-start countdown; -1 while none runs. */
    private int countdown = -1;

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                if (loadingTV != null) loadingTV.setText(getString(R.string.auto_start_countdown, countdown));
                countdown--;
                handler.postDelayed(this, 1000);
            } else {
                countdown = -1;
                AppContent.countdownDone = true;
                startStation(0);
            }
        }
    };

    static Bundle positionArguments(int position) {
        Bundle arguments = new Bundle();
        arguments.putInt("Pos", position);
        return arguments;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MicroBrowserActivity.isHomeScreen) {
            unlock(false);
        }
        showLoading(false);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdownTick);  // a closed screen starts nothing
        super.onDestroy();
    }

    /** true ends lock-task mode, false enters it. */
    public void unlock(boolean unlock) {
        if (unlock) {
            stopLockTask();
        } else {
            startLockTask();
        }
    }

    void showLoading(boolean on) {
        if (loading != null) loading.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        if (loadingTV != null) loadingTV.setText(on ? getString(R.string.loading) : "");
        if (connectButton != null) connectButton.setEnabled(!on);
    }

    void startStation(int position) {
        AppContent.Station station = AppContent.getStationAt(position);
        if (station == null) return;
        showLoading(true);
        Intent intent = new Intent(this, MicroBrowserActivity.class);
        intent.putExtra(MicroBrowserActivity.EXTRA_URL, station.getUrl());
        startActivity(intent);
    }

    /**
     * At a new start with auto-start on, counts autoStartDelay seconds down in the loading text,
     * then starts the first station.
     */
    public void autoStartFromDetailView() {
        if (!AppContent.isNewStart || AppContent.countdownDone || countdown >= 0 || AppContent.getUrlAt(0) == null) {
            return;
        }
        countdown = AppContent.autoStartDelay;
        handler.post(countdownTick);
    }

    public void onStartPressed(View view) {
        startStation(detailPosition);
    }

    public void onEditPressed(View view) {
        openEdit(detailPosition);
    }

    /** Opens the edit screen for a position, or for a new station with -999. */
    void openEdit(int position) {
        Intent intent = new Intent(this, AppDetailEditActivity.class);
        intent.putExtra("Pos", position);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    public void onDeletePressed(View view) {
        AppContent.deleteStationAt(detailPosition);
        AppContent.saveStations(this);
        detailPosition = -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            applyEdit(data.getStringExtra("Name"), data.getStringExtra("URL"),
                    data.getIntExtra("StartMode", 0), data.getIntExtra("Pos", -999));
        }
    }

    /** Position -999 adds a new station, last and focused; another updates that station. */
    void applyEdit(String name, String url, int startMode, int position) {
        AppContent.Station station;
        if (position == -999) {
            station = new AppContent.Station(name, url, AppContent.size(), AppContent.generateDateString());
            station.setStartMode(startMode);
            AppContent.addStation(station);
            detailPosition = station.mPosition;
        } else {
            station = AppContent.getStationAt(position);
            if (station == null) return;
            station.mName = name;
            station.mUrl = url;
            station.setStartMode(startMode);
            station.touch();
        }
        AppContent.saveStations(this);
    }
}
