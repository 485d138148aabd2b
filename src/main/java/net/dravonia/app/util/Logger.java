/*
 * Mirrors log messages to the Android log and, once a Logger instance is installed, to a file as
 * well. The static v, d, w and e always call the matching android.util.Log method. They also
 * append a timestamped line to the installed instance only when that instance is non-null and
 * gEnabled is true. setLogger installs an instance and turns file output on, while setEnabled
 * switches it without replacing the writer. logInfo gathers device, screen, OS and WebView details
 * and sends them through v.
 */
package net.dravonia.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

/**
 * Logger - logs to android logging and, if enabled, to a file.
 */
public class Logger {
  /**
   * Shared by all static calls; file output needs both this flag and a non-null log.
   */
  private static boolean gEnabled = false;
  /**
   * Opened in the constructor and kept open until close is called.
   */
  private BufferedWriter out;
  private final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /**
   * append true keeps existing content, false truncates the file.
   */
  public Logger(File file, boolean append) throws IOException {
    out = new BufferedWriter(new FileWriter(file, append));
  }

  /**
   * Synchronized, so lines from concurrent callers do not interleave; each write is flushed, so
   * the file is current after every call. Write errors are printed, not thrown.
   */
  private synchronized void logMessage(String msg) {
    try {
      String timestamp = DateFormat.format(DATE_FORMAT, new Date()).toString() + " ";
      out.write(timestamp);
      if (!msg.endsWith("\n"))
        msg += "\n";
      out.write(msg);
      out.flush();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes only the prefixed tag, and it skips the gEnabled check that the static methods make.
   */
  public void verbose(String tag) {
    logMessage("V/" + tag);
  }
  public void error(String tag) {
    logMessage("E/" + tag);
  }
  public void close() {
    try {
      if (out != null) out.close();
    } catch (IOException e) {
    }
  }

  private static Logger log = null;

  /**
   * For example, v("Net", "ok") logs to Android and writes "V/Net ok" after the timestamp when
   * file output is on.
   */
  public static void v( String tag, String msg) {
    Log.v(tag, msg);
    if ( log != null && gEnabled) {
      log.logMessage("V/" + tag + " " +msg);
    }
  }
  public static void d( String tag, String msg) {
    Log.d(tag, msg);
    if ( log != null && gEnabled) {
      log.logMessage("D/" + tag + " " +msg);
    }
  }
  public static void w( String tag, String msg) {
    Log.w(tag, msg);
    if ( log != null && gEnabled) {
      log.logMessage("W/" + tag + " " +msg);
    }
  }
  public static void e( String tag, String msg) {
    Log.e(tag, msg);
    if ( log != null && gEnabled) {
      log.logMessage("E/" + tag + " " +msg);
    }
  }
  public static boolean isEnabled() { return gEnabled; }
  public static void setEnabled(boolean enabled) {
    gEnabled = enabled;
  }
  /**
   * Passing null leaves gEnabled true, but the null check in the static methods then stops all
   * file output.
   */
  public static void setLogger(Logger l) {
    log = l;
    gEnabled = true;
  }

  public static void logInfo(Activity act, String TAG) {
    DisplayMetrics metrics = new DisplayMetrics();
    Display display = act.getWindowManager().getDefaultDisplay();
    display.getMetrics(metrics);
    Point screenSize = new Point();
    // getRealSize reports the full display including system bars, and the metrics can give a
    // smaller area.
    display.getRealSize(screenSize);
    String sInfo = "App version 1.7.0.163," + " " + DateFormat.format("yyyy-MM-dd HH:mm", new Date(1711645333036L)) +"\n" +
        "APPLICATION_ID: net.dravonia.app (lvl)\n"
        + "MANUFACTURER: " + Build.MANUFACTURER + "\n"
        + "BRAND: " + Build.BRAND + "\n"
        + "MODEL: " + Build.MODEL + "\n"
        + "PRODUCT: " + Build.PRODUCT + "\n"
        + "SERIAL: " + Build.SERIAL + "\n"
        + "Screen: " + screenSize.x + " x " + screenSize.y +
        ", dpi: " + metrics.densityDpi + " (" + metrics.density + "x)\n"
        + "Version: Android " + Build.VERSION.RELEASE + ", API "+ Build.VERSION.SDK_INT +"\n"
        + "ABIs " + Arrays.toString(Build.SUPPORTED_ABIS);
    v(TAG, sInfo+"\n"+metrics + "\n---------------------------");

    logWebViewVersions(act, TAG);
  }

  /**
   * Tries two WebView package names in order and logs an error for each that is missing; returns
   * null when neither is installed.
   */
  static PackageInfo getWebViewPackageInfo(Context ctx, String TAG) {
    PackageInfo webVPI = null;
    try {
      webVPI = ctx.getPackageManager().getPackageInfo("com.google.android.webview", 0);
    } catch (PackageManager.NameNotFoundException ex) {
      e(TAG, "Google Android WebView not found");
      try {
        webVPI = ctx.getPackageManager().getPackageInfo("com.android.webview", 0);
      } catch (PackageManager.NameNotFoundException ex2) {
        e(TAG, "Android System WebView not found");
      }
    }
    return webVPI;
  }

  static void logWebViewVersions(Context ctx, String TAG) {
    // A short-lived WebView is created only to read the default user agent and is destroyed
    // straight after; WebView has to be built on the UI thread.
    WebView wv = new WebView(ctx);
    WebSettings ws = wv.getSettings();
    v(TAG, ws.getUserAgentString()+"\n");
    wv.destroy();

    PackageInfo webVPI = getWebViewPackageInfo(ctx, TAG);

    if (webVPI != null) {
      v(TAG, "Package: " +webVPI.packageName);
      v(TAG, " version name: " +webVPI.versionName);
      v(TAG, " version code: " +webVPI.versionCode);
    }
  }

}
