/*
 * Shows the licence screen and hands over to MainActivity as soon as MicroBrowser reports the app
 * as licensed. On the first resume of each instance it asks for storage permission on devices
 * below API 33, then runs checkLicense, either directly or from the permission callback once the
 * dialog closes. When no licence is found, the challenge code left in mMB.mMBP.sEditValue is
 * shown, so the user can open the order form or type a 16-character key. Each key goes through the
 * same mMB.checkIfLicensed call, and a positive result sets AppContent.isLicensed. The OEM file
 * path in the download directory is handed to MicroBrowser in onCreate, and the file's contents
 * are logged on each resume.
 */
package net.dravonia.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.dravonia.app.AppInfo;
import net.dravonia.app.MainActivity;
import net.dravonia.app.MicroBrowser;
import net.dravonia.app.R;
import net.dravonia.app.util.Logger;

/**
 * An Activity that asks for a licence key, unless the app is already licensed.
 */
public class LicenceKeyActivity extends AppCompatActivity implements AppInfo {

  public final static String TAG = "LicenceKeyActivity";
  /**
   * Request codes tell the permission callback which request it answers; both codes lead to the
   * same licence check.
   */
  public static final int REQUEST_READ_EXTERNAL_STORAGE = 111;
  public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 112;
  MicroBrowser  mMB;

  EditText editChallengeCode;
  EditText editLicenceKey;

  /**
   * Filled from mMB.mMBP.sEditValue in checkLicense; stays null when that value is absent.
   */
  String challengeCode = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_licence);
    // Keeps the soft keyboard closed when the screen opens, even though the layout has edit
    // fields.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    mMB = new MicroBrowser(this, null);
    mMB.setAppName(getString(R.string.app_name));

    permissionCounter = 0;

    File downloadDir = MicroBrowser.getDownloadDirectory( this, getString(R.string.app_name));
    File oemFile = new File(downloadDir, "uBrowser.oem");
    if (oemFile.exists()) {
      Log.d(TAG, "OEM file found: " + oemFile.toString());
    }
    // The path is set whether or not the file exists, so MicroBrowser always has a location to
    // look at.
    MicroBrowser.setOemFile( oemFile.getAbsolutePath());

    editChallengeCode = findViewById(R.id.edit_challenge_code);
    editLicenceKey = findViewById(R.id.edit_key);
    editLicenceKey.setText("");
    // Any edit turns the key text black again, undoing the red that onCheckKeyPressed sets on a
    // rejected key.
    editLicenceKey.addTextChangedListener(new TextWatcher() {
      public void afterTextChanged(Editable s) {
        editLicenceKey.setTextColor(0xFF000000);
      }
      public void beforeTextChanged(CharSequence s,
                                    int start, int count, int after) {
      }
      public void onTextChanged(CharSequence s,
                                int start, int before, int count) {
      }
    });
    TextView tvVersion = findViewById(R.id.tv_version);
    tvVersion.setText(getString(R.string.Version) + ": 1.7.0.163");
    Log.d(TAG,"MANUFACTURER: [" + Build.MANUFACTURER + "], BRAND: [" + Build.BRAND +  "], MODEL: [" + Build.MODEL +"]");

    turnScreenOn();
  }

  /**
   * Zero means this instance has not yet prompted for permission; onResume raises it before
   * prompting, so the resume that follows the dialog does not prompt again.
   */
  int permissionCounter = 0;

  @Override
  protected void onResume() {
    super.onResume();
    if ( permissionCounter == 0) {
      permissionCounter++;
      // A false result means a permission dialog is now showing, and checkLicense will then run
      // from onRequestPermissionsResult instead.
      boolean res = checkPermission(true); // triggers permissions callback method on decision
      if ( res) {
        checkLicense();
      }
    }
    readOemFile();
  }

  /**
   * Reads the whole OEM file line by line, adding a newline after each line, and only logs the
   * text; a missing file does nothing, and a read error is logged rather than thrown.
   */
  void readOemFile() {
    File downloadDir = MicroBrowser.getDownloadDirectory( this, getString(R.string.app_name));
    File oemFile = new File(downloadDir, "uBrowser.oem");
    if (oemFile.exists()) {
      Log.d(TAG, "OEM file found: " + oemFile.toString());
    }
    if ( oemFile.exists()) {
      try {
        BufferedReader br = new BufferedReader( new FileReader(oemFile));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
          sb.append( line).append( '\n');
        }
        br.close();
        Log.d(TAG, "OEM content: " + sb.toString());
      } catch (IOException e) {
        Log.e(TAG, "Failed to read OEM content: "+e.toString());
      }
    }
  }

  public String getAppName() {
    return getString(R.string.app_name);
  }

  /**
   * Asks MicroBrowser with a null key; a code above zero marks the app licensed, starts
   * MainActivity and returns true, while 0 or -1 leaves this screen open and returns false.
   */
  boolean checkLicense() {

    File storagePath = MicroBrowser.getStorageDirectory(this, getAppName());
    Logger.v(TAG, "Storage Path: "+storagePath);

    int nLicenseCode = -1;

    nLicenseCode = mMB.checkIfLicensed( null);

    Log.d(TAG,"License code: " + nLicenseCode+", "+MicroBrowser.OEM_NAME);
    if (nLicenseCode > 0) {
      AppContent.isLicensed = true;
      doNextActivity();
      if ( MicroBrowser.OEM_NAME != null) {
        Toast.makeText(LicenceKeyActivity.this, "OEM: " + MicroBrowser.OEM_NAME, Toast.LENGTH_SHORT).show();
      }
      return true;
    }

    File oemFile = new File(storagePath, "uBrowser.oem");
    Logger.v(TAG, "OEM file: "+ oemFile);

    // This looks in the storage directory, not the download directory used in onCreate, and shows
    // that path when the file is not there.
    if ( ! oemFile.exists()) {
      Toast.makeText(this, "Storage: " + storagePath.toString(), Toast.LENGTH_LONG).show();
    }

    challengeCode = null;

    // The pending value is consumed once: it is copied into the field and the box, then cleared,
    // so a later check cannot show it again.
    String pw = mMB.mMBP.sEditValue;
    if (pw != null) {
      challengeCode = pw;
      editChallengeCode.setText( challengeCode);
      mMB.mMBP.sEditValue = null;
    }
    return false;
  }

  void doNextActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  /**
   * Puts the challenge box text, as typed, into the reg parameter: code ABC gives
   * ORDER_KEY_URL?reg=ABC&platform=Android,automb; a null ORDER_KEY_URL makes the button do
   * nothing.
   */
  public void onOrderKeyPressed(View view) {
    if ( ORDER_KEY_URL == null) return;

    // Open browser on order key form URL
    String pageUrl = editChallengeCode.getText().toString();
    pageUrl = ORDER_KEY_URL + "?reg="+pageUrl+"&platform=Android,automb";
    Log.v("LIC", pageUrl);

    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
    startActivity(intent);
  }

  /**
   * Checks the challenge box text and sets the licensed flag without leaving the screen.
   */
  boolean checkIfLicensed() {
    String pageUrl = editChallengeCode.getText().toString();
    int nLicenseCode = mMB.checkIfLicensed(pageUrl);
    if (nLicenseCode > 0) {
      AppContent.isLicensed = true;
      return true;
    }
    return false;
  }

  /**
   * Only a key of exactly 16 characters is checked; a 15-character key turns red without any call,
   * as does a 16-character key that returns a code of 0 or less.
   */
  public void onCheckKeyPressed(View view) {
    String pageUrl = editLicenceKey.getText().toString();
    Log.v("LIC", "License key entered, length: "+pageUrl.length());
    if (pageUrl.length() == 16) {
      int nLicenseCode = mMB.checkIfLicensed(pageUrl);
      if (nLicenseCode > 0) {
        AppContent.isLicensed = true;
        doNextActivity();
        return;
      }
    }
    editLicenceKey.setTextColor(0xffff0000);
  }

  public void onLinkPressed(View view) {
    Button b = (Button)view;
    String pageUrl = b.getText().toString();
    if (!pageUrl.startsWith("http://") && !pageUrl.startsWith("https://"))
      pageUrl = "http://" + pageUrl;
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
    startActivity(intent);
  }

  /**
   * Lets the screen appear over the lock screen, wakes the display and keeps it on while this
   * window is visible.
   */
  void turnScreenOn() {
    Log.e(TAG, "Turn screen ON");
    Window window = getWindow();
    window.addFlags(
         WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    );
  }


  /**
   * From API 33 on it returns true at once; below that it requests either the write or the read
   * permission when missing, returning false while that dialog is pending.
   */
  public boolean checkPermission(boolean bWriteExtStorage) {
    if (Build.VERSION.SDK_INT >= 33) return true;
    if (bWriteExtStorage) {
      if (ContextCompat.checkSelfPermission(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        return false;
      }
    } else {
      if ( ContextCompat.checkSelfPermission(this,
          Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
      {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
        return false;
      }
    }
    return true;
  }
  @Override
  public void onRequestPermissionsResult(int requestCode,
                   @NonNull String permissions[], @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    //Further permission dialogs should be suppressed
    permissionCounter++;
    if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    {
      switch (requestCode) {
      case REQUEST_READ_EXTERNAL_STORAGE:
      case REQUEST_WRITE_EXTERNAL_STORAGE:
        checkLicense();
        break;
      }
    }
    // Proceed anyway
    // only ask once at next app start
    checkLicense();
  }
  /**
   * Always reports a non-OEM product.
   */
  boolean isOEMProduct() {
    return false;
  }
}
