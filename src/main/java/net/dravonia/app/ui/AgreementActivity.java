/*
 * Shows the license agreement screen with a version line and reacts to its buttons. Agreeing
 * records acceptance in the shared AppContent settings and moves on to MainActivity, while
 * declining just closes the screen. The other handlers open the license report as a PDF or open
 * web pages through ACTION_VIEW intents.
 */
package net.dravonia.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.dravonia.app.MainActivity;
import net.dravonia.app.PdfViewerActivity;
import net.dravonia.app.R;

public class AgreementActivity extends Activity {

    public static final String TAG = "Agreemt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        TextView tv=findViewById(R.id.tv_version);
        String version=getString(R.string.Version);
        // Produces the localized Version label, a colon and the fixed version text.
        tv.setText(String.format("%s: %s", version, "1.7.0.163"));
    }

    private void doNextActivity()
    {
        Intent intent=new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return to the agreement.
        finish();
    }

    public void onLicenseReportPressed(View view) {
        openPdfFile("LicenseReport.pdf");
    }

    public void onLicenseAgreementPressed(View view) {
        String url=getString(R.string.agreement_link);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void onHyperinkPressed(View view) {
        String url=getString(R.string.app_info_url);
        // An empty app_info_url makes this press do nothing.
        if (!url.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
    public void onAgreePressed(View view) {
        // save in preference
        AppContent.mShowLicenceAgreement=false;
        AppContent.saveAppSpecificSettings(this);
        doNextActivity();
    }

    public void onNotAgreePressed(View view) {
        finish();
    }

    public void openPdfFile(String fn) {
        try {
            Intent intent = new Intent(this, PdfViewerActivity.class);
            intent.putExtra("FILE_FROM_ASSET", fn);
            startActivity(intent);
        }
        catch(Exception e) {
            Log.e(TAG, "Failed to open PDF file: " + e);
        }
    }
}
