/*
 * Provides the edit screen for one station's name, URL, start mode and, on the first station only,
 * the auto-start delay. onCreate works out the station and initial values from the "Pos" argument
 * and any saved state, and onCreateView then wires the buttons; it needs the station onCreate set.
 * onResume fills the text fields once per view. onOkPressed reads the fields back and normalizes
 * the URL, restoring the passwords that pwStore masked for display. It saves the auto-start
 * settings only if they changed, then reports through the listener that matches
 * AppListActivity.mTwoPane; onCancelPressed reports through the same listener.
 */
package net.dravonia.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.dravonia.app.MicroBrowser;
import net.dravonia.app.R;
import net.dravonia.app.util.UrlUtil;

public class AppDetailEditFragment extends Fragment {

    /**
     * Event kinds passed to OnDetailEditViewEventListener; this fragment sends only OkEvent and
     * CancelEvent.
     */
    public enum EnumEventDetailEditView {
        OkEvent,
        CancelEvent,
        NothingEvent
    }
    /**
     * Auto-start delay in seconds currently shown on the button, where 0 means auto start is off.
     */
    private int mAutoStartDelay;
    /**
     * Delay captured in onCreateView, so onOkPressed writes settings only when the user actually
     * changed it.
     */
    private int mAutoStartDelayOrg;

    /**
     * Result receiver used in the two-pane layout.
     */
    public interface OnDetailEditViewEventListener {
        void OnDetailEditViewEvent(String name, String url, int startMode, int position, EnumEventDetailEditView event);
    }

    /**
     * Result receiver used in the single-pane layout, given an Activity result code instead of an
     * event.
     */
    public interface onFragmentReturnListener{
        void onReturnWithIntent(String name, String url, int startMode, int position, int requestCode);
    }

    private OnDetailEditViewEventListener mOnDetailEditViewEventListener = null;
    private onFragmentReturnListener mOnFragmentReturnListener = null;
    private String mCurrentName = "";
    private String mCurrentUrl = "";
    private int mCurrentPosition;
    private int mStartMode;
    private AppContent.Station mStation;
    private TextView title_TextView;
    private ImageButton keybdButton;
    /**
     * Keeps the passwords masked out of the displayed URL so onOkPressed can put them back before
     * reporting.
     */
    private UrlUtil.Passwords pwStore;

    private EditText nameEditText;
    private EditText urlEditText;
    /**
     * Reset for every new view so onResume fills the fields once per view and keeps later edits.
     */
    private boolean mFieldsFilled;

    public void onOkPressed(){
        mCurrentName = nameEditText.getText().toString().trim();
        String url = urlEditText.getText().toString();
        // The trimmed URL is normalized and written back, so the field shows exactly the URL that
        // is returned, still masked.
        url = UrlUtil.fixUrl(url.trim());
        urlEditText.setText(url);
        mCurrentUrl = pwStore.restorePasswordsInUrl(url);

        // isAutoStart follows the delay: 0 turns auto start off and any positive value turns it
        // on.
        if(mAutoStartDelay != mAutoStartDelayOrg) {
            AppContent.autoStartDelay = mAutoStartDelay;
            AppContent.isAutoStart = mAutoStartDelay > 0;
            AppContent.saveAppSpecificSettings(getContext());
        }

        // If the listener for the current layout mode is null, the result is silently dropped.
        if (AppListActivity.mTwoPane) {
            if(mOnDetailEditViewEventListener != null) {
                mOnDetailEditViewEventListener.OnDetailEditViewEvent(mCurrentName, mCurrentUrl, mStartMode, mCurrentPosition, EnumEventDetailEditView.OkEvent);
            }
        }
        else{
            if(mOnFragmentReturnListener != null) {
                mOnFragmentReturnListener.onReturnWithIntent(mCurrentName, mCurrentUrl, mStartMode, mCurrentPosition, Activity.RESULT_OK);
            }
        }
    }
    /**
     * Cancel reports empty name and URL with mode 0, so only the position is meaningful; no
     * settings are saved.
     */
    public void onCancelPressed(){
        if (AppListActivity.mTwoPane) {
            if(mOnDetailEditViewEventListener != null) {
                mOnDetailEditViewEventListener.OnDetailEditViewEvent("", "", 0, mCurrentPosition, EnumEventDetailEditView.CancelEvent);
            }
        }
        else{
            if(mOnFragmentReturnListener != null) {
                mOnFragmentReturnListener.onReturnWithIntent("", "", 0, mCurrentPosition, Activity.RESULT_CANCELED);
            }
        }
    }


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AppDetailEditFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new password store per fragment instance, filled when the URL is masked for display.
        pwStore = new UrlUtil.Passwords();
        if(savedInstanceState != null) {
            mCurrentName = savedInstanceState.getString("Name");
            mCurrentUrl = savedInstanceState.getString("URL");
        }else{
            mCurrentName = "";
            mCurrentUrl = "";
            // Start mode is overwritten in onCreateView from the station, so this reset has no
            // lasting effect there.
            mStartMode=0;
        }

        // A non-empty restored name and URL are kept; the station is still loaded from the arguments.
        boolean restored = !mCurrentName.equals("");
        // Without a "Pos" argument no station is set here.
        if (getArguments().containsKey("Pos")) {
            mCurrentPosition = getArguments().getInt("Pos");

            // Position -999 skips the lookup and goes straight to building a new Station below.
            if(mCurrentPosition != -999) {
                mStation = AppContent.getStationAt(mCurrentPosition);
            }
            else{
                mStation = null;
            }
            // A fresh open with no station gets the fixed default name and URL; a restored one
            // keeps its saved text.
            if (mStation == null) {
                if (!restored) {
                    mCurrentName = "Visu";
                    mCurrentUrl = "http://192.168.1.2/";
                }
                mStation = new AppContent.Station(mCurrentName, mCurrentUrl, mCurrentPosition, AppContent.generateDateString());
            }else if (restored) {
                // The restored URL is masked, so its passwords come back from the station's URL.
                pwStore.hidePasswordsInUrl(mStation.getUrl());
            }else {
                // Fresh open of an existing station: its stored values seed the fields.
                mCurrentName = mStation.getName();
                mCurrentUrl = mStation.getUrl();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_detail_edit, container, false);
        // Cleared so the new view's fields are filled on its first onResume.
        mFieldsFilled = false;

        title_TextView =  rootView.findViewById(R.id.TopTitleDetailView);
        keybdButton =  rootView.findViewById(R.id.DetailEditKeyboardButton);
        nameEditText = rootView.findViewById(R.id.webvisu_IdDetailEditView);
        urlEditText = rootView.findViewById(R.id.webvisu_HtmlDetailEditView);
        TextView version = rootView.findViewById(R.id.AppDetailEditVersion);
        String verText = String.format("%s: %s", getResources().getString(R.string.Version),
                "1.7.0.163");
        version.setText(verText);

        final Button modeButton = rootView.findViewById(R.id.AutoDetectButton);
        // Relies on onCreate having set mStation.
        mStartMode = mStation.getStartMode();
        setTextForMode(modeButton, mStartMode);

        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0, 1, 2, back to 0, matching the three cases of setTextForMode.
                if(++mStartMode > 2 )mStartMode=0;
                setTextForMode((Button)v, mStartMode);
            }
        });

        Button autoStartButton = rootView.findViewById(R.id.AutoStartButton);

        // Auto start can only be configured on the first station
        if(AppContent.size() == 0 || mStation.getKey().equals(AppContent.getStationAt(0).getKey())) {
            // Shows the stored delay only when auto start is enabled; otherwise it starts at 0.
            mAutoStartDelay = AppContent.isAutoStart ? AppContent.autoStartDelay : 0;
            autoStartButton.setVisibility(View.VISIBLE);
            setTextForAutoStart(autoStartButton, mAutoStartDelay);
            autoStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click advances to the next delay from getNextDelay and relabels the
                    // button.
                    setTextForAutoStart((Button) v, getNextDelay());
                }
            });
            autoStartButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long click toggles between off and 1; a delay of 1 shows no seconds suffix.
                    mAutoStartDelay = (mAutoStartDelay > 0)  ? 0 : 1;
                    setTextForAutoStart((Button) v, mAutoStartDelay);
                    return true;
                }
            });
        }
        else{
            // Other stations always have 0, so the baseline matches and onOkPressed never touches
            // the auto-start settings.
            mAutoStartDelay = 0;
            autoStartButton.setVisibility(View.INVISIBLE);
        }
        mAutoStartDelayOrg = mAutoStartDelay;

        rootView.findViewById(R.id.OkButtonDetailEditView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkPressed();
            }
        });
        rootView.findViewById(R.id.CancelButtonDetailEditView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelPressed();
            }
        });

        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(nameEditText, 0);
                }
            }
        });

        urlEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(urlEditText, 0);
                }
            }
        });
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Next on the name keyboard moves focus to the URL field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    urlEditText.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        urlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done hides the keyboard and clears focus; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(urlEditText.getWindowToken(), 0);
                    urlEditText.clearFocus();
                    handled = true;
                }
                return handled;
            }
        });

        keybdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard regardless of which field has focus.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fields are filled on the first resume of a view only, so later resumes keep the edits.
        if(mStation != null) {
            // The title shows the stored station name, not the text being edited.
            title_TextView.setText(mStation.getName());
        }
        if(!mFieldsFilled) {
            mFieldsFilled = true;
            nameEditText.setText(mCurrentName);
            setUrlField(mCurrentUrl);
        }
        // For position -999 the name field gets focus so entry starts there.
        if(mCurrentPosition == -999){
            nameEditText.requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden when the fragment is destroyed so it does not linger over the
        // next screen.
        AppDetailEditActivity.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The URL is saved as displayed, with passwords masked.
        savedInstanceState.putString("Name", nameEditText.getText().toString());
        savedInstanceState.putString("URL", urlEditText.getText().toString());
    }

    void setUrlField(String url){
        // Masking here records the passwords in pwStore for onOkPressed to restore.
        urlEditText.setText(pwStore.hidePasswordsInUrl(url));
    }

    public static void setTextForMode(Button mode, int nr ){
        // Values outside 0 to 2 leave the button text unchanged.
        switch(nr){
            case 0:
                mode.setText(R.string.auto_detect);
                break;
            case 1:
                mode.setText(R.string.html5);
                break;
            case 2:
                mode.setText(R.string.microbrowser);
                break;
        }
    }

    /**
     * In the store build, each call toggles between 0 and 1. Otherwise it steps through 1, 3, 10,
     * 15, 30, 45, 60, 90, 120 and 240, then wraps to 0. Each branch picks the first value above
     * the current delay, so 12 goes to 15, 5 goes to 10, and 240 goes to 0.
     */
    private int getNextDelay(){
        if(MicroBrowser.isAppInStore) {
            mAutoStartDelay = (mAutoStartDelay > 0)  ? 0 : 1;
            return mAutoStartDelay;
        }
        else {
            if (mAutoStartDelay < 1) {
                mAutoStartDelay = 1;
            } else if (mAutoStartDelay < 3) {
                mAutoStartDelay = 3;
            } else if (mAutoStartDelay < 10) {
                mAutoStartDelay = 10;
            } else if (mAutoStartDelay < 15) {
                mAutoStartDelay = 15;
            } else if (mAutoStartDelay < 30) {
                mAutoStartDelay = 30;
            } else if (mAutoStartDelay < 45) {
                mAutoStartDelay = 45;
            } else if (mAutoStartDelay < 60) {
                mAutoStartDelay = 60;
            } else if (mAutoStartDelay < 90) {
                mAutoStartDelay = 90;
            } else if (mAutoStartDelay < 120) {
                mAutoStartDelay = 120;
            } else if (mAutoStartDelay < 240) {
                mAutoStartDelay = 240;
            } else {
                mAutoStartDelay = 0;
            }
            return mAutoStartDelay;
        }
    }

    public void setTextForAutoStart(Button autoButton, int delay ){
        // Background shows on or off. The label gains a seconds suffix only above 1, so 30 gives
        // the label plus " (30s)".
        int bgCol = R.color.DisabledTxt;
        if(delay > 0)bgCol = R.color.AutoStart;
        autoButton.setBackgroundColor(getResources().getColor(bgCol));

        String str = getString(R.string.will_autostart);
        if(delay > 1)
            str += " (" +  delay + "s)";
        autoButton.setText(str);
    }

    /**
     * Set before OK or Cancel in two-pane mode, otherwise the result is not delivered.
     */
    public void setOnDetailEditViewEventListener(OnDetailEditViewEventListener listener) {
        mOnDetailEditViewEventListener = listener;
    }
    /**
     * Set before OK or Cancel in single-pane mode, otherwise the result is not delivered.
     */
    public void setOnFragmentReturnListener(onFragmentReturnListener listener) {
        mOnFragmentReturnListener = listener;
    }

}
