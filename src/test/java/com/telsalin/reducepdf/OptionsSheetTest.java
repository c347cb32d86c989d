/*
 * Exercises the file options bottom sheet on its own, hosted in a freshly built main screen,
 * checking its details, its return after recreation, and its share, open, rename and delete
 * actions. showSheet builds the host, writes report.pdf, fills a new sheet through shareItem and
 * shows it under the tag options, so each call replaces host and file. The reported list is a
 * field, so it collects across every showSheet call within one test.
 */
package com.telsalin.reducepdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telsalin.reducepdf.pcr_activity.PCR_MainActivity;
import com.telsalin.reducepdf.pcr_activity.PCR_Preview;
import com.telsalin.reducepdf.pcr_tablayout.PCR_BottomOptionLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OptionsSheetTest extends AppTest {
    /**
     * Strings the sheet sends to the callback passed to shareItem.
     */
    private final List<String> reported = new ArrayList<>();
    private ActivityController<PCR_MainActivity> controller;
    private PCR_MainActivity host;
    private File file;

    private View showSheet() throws Exception {
        controller = Robolectric.buildActivity(PCR_MainActivity.class).setup();
        host = controller.get();
        file = imagePdf(new File(appFolder, "report.pdf"), 40);
        PCR_BottomOptionLayout sheet = new PCR_BottomOptionLayout(message -> { });
        // shareItem takes the callback, then name, date, size and path; the sheet shows the date
        // and size strings as given, not as read from the file.
        sheet.shareItem(reported::add, "report.pdf", "01/01/2020 10:00 AM", "9 kB", file.getAbsolutePath());
        sheet.show(host.getSupportFragmentManager(), "options");
        idle();
        // The sheet's dialog exists only once the fragment transaction has run, which the idle()
        // call above allows.
        return sheet.getDialog().getWindow().getDecorView();
    }

    @Test
    public void sheetShowsDetailsSharesAndOpens() throws Exception {
        View sheet = showSheet();
        assertEquals("report.pdf", text(sheet, R.id.selfile_name));
        assertEquals("01/01/2020 10:00 AM", text(sheet, R.id.fdate));
        assertEquals("9 kB", text(sheet, R.id.fsize));
        assertEquals(file.getAbsolutePath(), text(sheet, R.id.fpath));
        // Rotating the screen brings the sheet back with its details.
        controller.recreate();
        idle();
        host = controller.get();
        // After recreate the old sheet object is gone, so the restored one is found by its tag in
        // the new host's fragment manager.
        sheet = ((PCR_BottomOptionLayout) host.getSupportFragmentManager().findFragmentByTag("options")).getDialog().getWindow().getDecorView();
        assertEquals("report.pdf", text(sheet, R.id.selfile_name));

        sheet.findViewById(R.id.share).performClick();
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        // A new host and sheet are built, so host below is the activity that starts the preview.
        sheet = showSheet();
        sheet.findViewById(R.id.open).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_id).performClick();
        assertEquals(PCR_Preview.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), PCR_Preview.output);
    }

    @Test
    public void sheetRenamesAndDeletesInAppFolderAndReports() throws Exception {
        showSheet().findViewById(R.id.rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.filename)).setText("renamed");
        // The rename works in the app folder: report.pdf becomes renamed.pdf.
        rename.findViewById(R.id.save).performClick();
        File renamed = new File(appFolder, "renamed.pdf");
        assertTrue(renamed.exists());
        assertFalse(file.exists());

        // showSheet writes report.pdf again, so there is a file to delete; this sheet confirms
        // deletion through a platform AlertDialog's positive button.
        showSheet().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        // The callback collected delete twice over the rename and the delete.
        assertEquals(List.of("delete", "delete"), reported);
    }
}
