/*
 * Covers the preview and privacy-policy screens. The preview reads its file from PCR_Preview's
 * static fields, so preview() sets them before building the activity, and handedOver then reads
 * what the screen passed to the PDF viewer by reflecting into PDFView's private fields. The tests
 * check a plain file, an encrypted one with its password dialog, and the screen closing when no
 * path is set.
 */
package com.telsalin.reducepdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.telsalin.reducepdf.pcr_activity.PCR_MainActivity;
import com.telsalin.reducepdf.pcr_activity.PCR_MyCreation;
import com.telsalin.reducepdf.pcr_activity.PCR_Preview;
import com.telsalin.reducepdf.pcr_activity.PCR_PrivacyPolicy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class ViewerTest extends AppTest {

    private static PCR_Preview preview(File pdf) {
        PCR_Preview.output = pdf.getPath();
        // With fromListing false, back leads to the saved-files screen, as the first test checks.
        PCR_Preview.fromListing = false;
        return Robolectric.buildActivity(PCR_Preview.class).setup().get();
    }

    /** What the screen handed to PDFView's loader: the document's URI and the password. */
    private static Object[] handedOver(PCR_Preview screen) {
        PDFView pdfView = screen.findViewById(R.id.pdfView);
        // getField looks fields up by name and fails if no such field exists, so these names tie
        // the test to PDFView's internals.
        Object task = ReflectionHelpers.getField(pdfView, "decodingAsyncTask");
        Object source = ReflectionHelpers.getField(task, "docSource");
        return new Object[]{ReflectionHelpers.getField(source, "uri"), ReflectionHelpers.getField(task, "password")};
    }

    @Test
    public void previewHandsPlainFileToViewerByContentUri() throws Exception {
        PCR_Preview screen = preview(imagePdf(new File(storage, "plain.pdf"), 40));
        // A file directly under storage maps to external/plain.pdf, and a plain file gets no
        // password.
        assertEquals(Uri.parse("content://com.telsalin.reducepdf/external/plain.pdf"), handedOver(screen)[0]);
        assertNull(handedOver(screen)[1]);
        screen.findViewById(R.id.back_button).performClick();
        assertEquals(PCR_MyCreation.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewAsksPasswordOfEncryptedFile() throws Exception {
        PCR_Preview screen = preview(encryptedPdf(new File(storage, "locked.pdf")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("locked.pdf", ((TextView) dialog.findViewById(R.id.txt_display_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.filename)).setText("secret");
        // Save hands the typed text to the viewer as the password and closes the dialog.
        dialog.findViewById(R.id.save).performClick();
        assertEquals(Uri.parse("content://com.telsalin.reducepdf/external/locked.pdf"), handedOver(screen)[0]);
        assertEquals("secret", handedOver(screen)[1]);
        assertFalse(dialog.isShowing());

        // The same file is opened again without rewriting it; cancelling the password dialog
        // leaves for the main screen and finishes the preview.
        screen = preview(new File(storage, "locked.pdf"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(PCR_MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void previewWithoutPathCloses() {
        // output is static and other tests leave a path in it, so it is cleared here; with no path
        // the screen finishes during setup.
        PCR_Preview.output = null;
        assertTrue(Robolectric.buildActivity(PCR_Preview.class).setup().get().isFinishing());
    }

    @Test
    public void privacyPolicyShowsPageUnderTitleAndUpCloses() throws Exception {
        PCR_PrivacyPolicy screen = Robolectric.buildActivity(PCR_PrivacyPolicy.class).setup().get();
        WebView page = screen.findViewById(R.id.privacypolicyweb);
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset shows the page the WebView loads is packaged, since open throws if it
        // is absent.
        screen.getAssets().open("privacypolicy.html").close();
        assertEquals("Privacy Policy", ((TextView) screen.getSupportActionBar().getCustomView()).getText().toString());

        // The up button finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
