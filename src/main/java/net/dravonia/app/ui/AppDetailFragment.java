/*
 * Shows one station read-only: its name, its URL with passwords masked, and, for the first
 * station, the auto-start state. onCreate picks the station from the "Pos" argument, and onResume
 * reads it again from AppContent, so changes made elsewhere appear on return. onCreateView hands
 * the progress views and connect button to the host AppBaseActivity. setFields lets the host push
 * values that onResume shows before the station is read. On a new start in single-pane layout,
 * onResume asks the activity to auto-start 400 ms later.
 */
package net.dravonia.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import net.dravonia.app.MicroBrowser;
import net.dravonia.app.MicroBrowserActivity;
import net.dravonia.app.R;
import net.dravonia.app.util.UrlUtil;

/**
 * A fragment representing a single Station detail screen.
 */

public class AppDetailFragment extends Fragment {
    private TextView url_TextView;
    private TextView name_TextView;
    private TextView title_TextView;
    /**
     * Handed to the host activity in onCreateView so it can show loading progress.
     */
    ProgressBar loading;
    TextView loadingTV;
    private Button autoStartButton;

    AppBaseActivity activity;
    private AppContent.Station mStation = null;
    private String mCurrentName = "";
    private String mCurrentUrl = "";
    private int mPosition = -1;
    /**
     * Counts quick taps on the hyperlink button for the unlock gesture.
     */
    private int tapCounter = 0;
    /**
     * Time of the last counted tap in milliseconds.
     */
    private long lastTap = 0;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AppDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().containsKey("Pos")) {
            mPosition = getArguments().getInt("Pos");
            mStation = AppContent.getStationAt(mPosition);
            // If the position does not resolve and the list is not empty, ITEM_MAP.get(0) is used
            // instead.
            if (mStation == null && AppContent.ITEMS.size() > 0) {
                mStation = AppContent.ITEM_MAP.get(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_app_detail, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.DefaultBG));
        url_TextView = rootView.findViewById(R.id.webvisu_HtmlDetailView);
        name_TextView = rootView.findViewById(R.id.webvisu_IdDetailView);
        title_TextView = rootView.findViewById(R.id.TopTitleDetailView);
        autoStartButton = rootView.findViewById(R.id.WebVisuAutoStartSwitch);
        Button hyperlink = rootView.findViewById(R.id.AppDetailHyperlink);
        TextView version = rootView.findViewById(R.id.AppDetailVersion);
        String verText = String.format("%s: %s", getResources().getString(R.string.Version), "1.7.0.163");
        version.setText(verText);

        Button deleteButton = rootView.findViewById(R.id.DeleteButtonDetailView);
        // Deletion is disabled in the lite build and when only one station exists.
        if (MicroBrowser.isLite || AppContent.size() == 1) {
            deleteButton.setEnabled(false);
            deleteButton.setTextColor(Color.LTGRAY);
        }
        loading = rootView.findViewById(R.id.progressBar);
        loadingTV = rootView.findViewById(R.id.textViewLoading);
        activity = (AppBaseActivity) getActivity();
        // The activity keeps these views to drive the loading indicator and the connect button.
        if(activity != null) {
            activity.loading = loading;
            activity.loadingTV = loadingTV;
            activity.connectButton = rootView.findViewById(R.id.StartButtonDetailView);
        }

        if (mStation != null) {
            // Only the first station shows the auto-start button.
            if (mStation.getKey().equals(AppContent.getStationAt(0).getKey())) {
                autoStartButton.setVisibility(View.VISIBLE);
            }
            else {
                autoStartButton.setVisibility(View.GONE);
            }
            hyperlink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String uriStr = getString(R.string.app_info_url);
                    if (!uriStr.isEmpty()) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
                        startActivity(i);
                    } else {
                        // Five quick taps unlock the home screen mode
                        long tapTime = System.currentTimeMillis();
                        // A gap over 1000 ms restarts the count. Taps at 0, 400, 800, 1200 and
                        // 1600 ms reach 5 and unlock; a 1.5 s pause restarts the count at 1.
                        if (tapTime - lastTap > 1000) {
                            tapCounter = 0;
                        }
                        lastTap = tapTime;
                        tapCounter++;
                        if (tapCounter >= 5) {
                            tapCounter = 0;
                            Log.v("HOME", " Disable Home Screen!");
                            // Home screen mode and Android settings flags are changed before the
                            // activity unlocks.
                            MicroBrowserActivity.isHomeScreen = false;
                            MicroBrowserActivity.showAndroidSettings = true;
                            activity.unlock(true);
                            Toast.makeText(activity, "Unlocked", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.v("HOME", "Tap: " + tapCounter);
                        }

                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Values from setFields or saved state are shown first, then overwritten below if a
        // station resolves.
        if (!mCurrentUrl.equals("")) {
            name_TextView.setText(mCurrentName);
            url_TextView.setText(UrlUtil.hidePasswordsInUrl(mCurrentUrl, null));
            title_TextView.setText(mCurrentName);
        }
        // A negative position keeps the station picked in onCreate.
        if(mPosition >= 0)mStation = AppContent.getStationAt(mPosition);

        if (mStation != null) {
            mCurrentUrl = mStation.getUrl();
            url_TextView.setText(UrlUtil.hidePasswordsInUrl(mCurrentUrl, null));
            mCurrentName = mStation.getName();
            name_TextView.setText(mCurrentName);
            title_TextView.setText(mStation.getName());
            // Adopts the station's own position for later resumes.
            mPosition = mStation.mPosition;
            if(autoStartButton.getVisibility() ==  View.VISIBLE) {
                // The same rule as the edit screen: the stored delay shows only when auto start is
                // enabled.
                int delay = AppContent.isAutoStart ? AppContent.autoStartDelay : 0;
                setTextForAutoStart(autoStartButton, delay);
            }
        }
        if (AppContent.isNewStart && !AppListActivity.mTwoPane) {
            final Handler handler = new Handler();
            // Auto start runs 400 ms later, and the activity is checked again because the fragment
            // may have detached by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppBaseActivity activity = (AppBaseActivity)getActivity();
                    if(activity != null && !activity.isFinishing()) {
                        activity.autoStartFromDetailView();
                    }
                }
            }, 400);
        }
    }

    /**
     * Labels the button as the edit screen does: the color shows on or off, and a seconds suffix
     * appears only for delays above 1.
     */
    public void setTextForAutoStart(Button autoButton, int delay) {
        int bgCol = R.color.DisabledTxt;
        if (delay > 0) bgCol = R.color.AutoStart;
        autoButton.setBackgroundColor(getResources().getColor(bgCol));

        String str = getString(R.string.will_autostart);
        if (delay > 1)
            str += " (" + delay + "s)";
        autoButton.setText(str);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("Name", mCurrentName);
        savedInstanceState.putString("URL", mCurrentUrl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored values are displayed by onResume before the station is read.
        if (savedInstanceState != null) {
            mCurrentName = savedInstanceState.getString("Name");
            mCurrentUrl = savedInstanceState.getString("URL");
        }
    }

    /**
     * The values take effect on the next onResume.
     */
    public void setFields(String name, String url, int position) {
        mCurrentName = name;
        mCurrentUrl = url;
        mPosition = position;
    }
}
