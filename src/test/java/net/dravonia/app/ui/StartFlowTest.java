package net.dravonia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.dravonia.app.ui.TestData.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import net.dravonia.app.MainActivity;
import net.dravonia.app.PdfViewerActivity;
import net.dravonia.app.R;

/** MainActivity's routing, the agreement and the licence report. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void setUp() {
        TestData.reset();
    }

    @Test
    public void agreementComesFirstThenTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent toAgreement = TestData.next(main, AgreementActivity.class);

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, toAgreement).setup().get();
        assertEquals("Version: 1.7.0.163", text(agreement, R.id.tv_version));
        agreement.findViewById(R.id.AgreeButton).performClick();
        assertEquals(48, agreement.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("agreement_version", 0));
        assertTrue(agreement.isFinishing());
        Intent toMain = TestData.next(agreement, MainActivity.class);

        TestData.next(Robolectric.buildActivity(MainActivity.class, toMain).setup().get(), AppListActivity.class);
    }

    @Test
    public void agreementButtons() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.findViewById(R.id.LicenseReportButton).performClick();
        assertEquals("LicenseReport.pdf", TestData.next(agreement, PdfViewerActivity.class).getStringExtra("FILE_FROM_ASSET"));

        agreement.findViewById(R.id.LicenseAgreementButton).performClick();
        Intent link = shadowOf(agreement).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(agreement.getString(R.string.agreement_link), link.getDataString());

        // app_info_url is empty: the hyperlink opens nothing.
        agreement.findViewById(R.id.HyperlinkButton).performClick();
        assertNull(shadowOf(agreement).getNextStartedActivity());

        agreement.findViewById(R.id.NotAgreeButton).performClick();
        assertTrue(agreement.isFinishing());
        assertEquals(0, agreement.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("agreement_version", 0));
    }

    @Test
    public void pdfViewerOpensTheAssetForPdfRenderer() throws Exception {
        Intent intent = new Intent().putExtra("FILE_FROM_ASSET", "LicenseReport.pdf");
        try {
            Robolectric.buildActivity(PdfViewerActivity.class, intent).setup();
        } catch (NoSuchMethodError e) {
            // Robolectric lacks PdfRenderer's native code; on a device the pages show.
        }
        File copy = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "LicenseReport.pdf");
        String pdf = new String(Files.readAllBytes(copy.toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("Apache License"));
    }
}
