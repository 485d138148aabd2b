package net.dravonia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.dravonia.app.ui.AgreementActivity;
import net.dravonia.app.ui.AppContent;
import net.dravonia.app.ui.AppListActivity;
import net.dravonia.app.util.Logger;

/**
 * Loads the settings and stations, then goes on to the agreement while it is pending, else to the
 * station list.
 */
public class MainActivity extends Activity {
    public static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContent.loadAppSettings(this);
        File storageDir = MicroBrowser.getStorageDirectory(this, getString(R.string.app_name));
        // Without a stored settings file, the global one in the storage directory is used if present.
        File globalFile = new File(storageDir, AppContent.appSettingsXml);
        if (AppContent.settingFileInStorageDir == null && globalFile.exists()) {
            AppContent.settingFileInStorageDir = globalFile.getAbsolutePath();
            AppContent.loadGlobalSettingsFile(this);
        }
        // The global file's stations, when it gave any, are the list.
        if (!AppContent.isSingleStation) {
            AppContent.loadStations(this);
        }
        if (Logger.isEnabled()) {
            try {
                Logger.setLogger(new Logger(new File(storageDir, "automb.log"), true));
                Logger.logInfo(this, TAG);
            } catch (IOException e) {
                Log.e(TAG, "Failed to open the log file: " + e);
            }
        }
        startActivity(new Intent(this, AppContent.mShowLicenceAgreement ? AgreementActivity.class : AppListActivity.class));
        finish();
    }
}
