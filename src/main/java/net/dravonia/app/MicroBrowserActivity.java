package net.dravonia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.dravonia.app.ui.AppContent;

/**
 * The browser screen: a WebView showing the station URL handed in by EXTRA_URL. Every start mode
 * opens here; Back returns to the app.
 */
public class MicroBrowserActivity extends Activity {
    public static final String EXTRA_URL = "URL";
    /** This app is the device's home screen: the app keeps the screen in lock-task mode. */
    public static boolean isHomeScreen = false;
    public static boolean showAndroidSettings = true;

    public static void loadData(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        isHomeScreen = info != null && context.getPackageName().equals(info.activityInfo.packageName);
        showAndroidSettings = !isHomeScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());  // links open inside this view
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
            AppContent.isNewStart = false;
        }
    }
}
