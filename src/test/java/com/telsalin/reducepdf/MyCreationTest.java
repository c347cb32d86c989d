/*
 * Drives the saved-files screen through Robolectric against real files written into the app
 * folder, checking its listing order, its selection bar, and its delete, share, open and rename
 * actions, plus the rate-us prompt shown on back. Most tests start from openWithCreations, which
 * writes three PDFs and only then builds the screen, so its listing is already known. Row actions
 * open dialogs, and the tests reach their buttons through dialogView, which must be called after
 * the click that shows the dialog. idle() follows each action whose effect on the files or the
 * list is checked next.
 */
package com.telsalin.reducepdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telsalin.reducepdf.pcr_activity.PCR_MainActivity;
import com.telsalin.reducepdf.pcr_activity.PCR_MyCreation;
import com.telsalin.reducepdf.pcr_activity.PCR_Preview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MyCreationTest extends AppTest {
    /**
     * Files made by openWithCreations, kept so that tests can check on disk whether an action
     * removed or renamed them.
     */
    private File oldest, middle, newest;

    private PCR_MyCreation openWithCreations() throws Exception {
        // mid.pdf goes in a subfolder, and the count of three asserted later shows that nested
        // files are listed too.
        oldest = imagePdf(new File(appFolder, "old.pdf"), 40);
        middle = imagePdf(new File(appFolder, "sub/mid.pdf"), 40);
        newest = imagePdf(new File(appFolder, "new.pdf"), 40);
        // The ordering check relies on both fixed timestamps lying before new.pdf's own write
        // time, with the first before the second, so newest first reads new, mid, old.
        oldest.setLastModified(1577880000000L);
        middle.setLastModified(1609502400000L);
        // The screen is built after the files exist, so its first listing already holds all three.
        return Robolectric.buildActivity(PCR_MyCreation.class).setup().get();
    }

    private static RecyclerView list(PCR_MyCreation screen) {
        return screen.findViewById(R.id.listview);
    }

    /**
     * Reads the most recently shown dialog, so it must be called after the click that opened the
     * dialog meant; any earlier dialog is no longer reached this way.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void listsAppFolderNewestFirstOrShowsEmptyMessage() throws Exception {
        // Built before openWithCreations writes any file, so the list is empty and the message
        // view shows.
        PCR_MyCreation empty = Robolectric.buildActivity(PCR_MyCreation.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_msg).getVisibility());
        // Even with nothing listed, back leads to the main screen.
        empty.findViewById(R.id.back_button).performClick();
        assertEquals(PCR_MainActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        RecyclerView list = list(openWithCreations());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("new.pdf", text(row(list, 0), R.id.pdfname));
        assertEquals("mid.pdf", text(row(list, 1), R.id.pdfname));
        assertEquals("old.pdf", text(row(list, 2), R.id.pdfname));
    }

    @Test
    public void tapSelectsAndSelectAllTogglesEveryRow() throws Exception {
        PCR_MyCreation screen = openWithCreations();
        // Tapping a row's Ly area selects it rather than opening it, which brings up the selection
        // bar with a count of one.
        row(list(screen), 1).findViewById(R.id.Ly).performClick();
        row(list(screen), 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.select_ll).getVisibility());
        assertEquals("Selected PDF Files (1)", text(screen, R.id.count_txt));

        // With one row chosen, the first press of allSelect selects all three; the second press
        // clears the whole selection and hides the bar again.
        screen.findViewById(R.id.allSelect).performClick();
        idle();
        row(list(screen), 0);
        assertEquals("Selected PDF Files (3)", text(screen, R.id.count_txt));
        screen.findViewById(R.id.allSelect).performClick();
        idle();
        row(list(screen), 0);
        assertEquals(View.GONE, screen.findViewById(R.id.select_ll).getVisibility());
    }

    @Test
    public void deleteAsksThenDeletesSelectedFiles() throws Exception {
        PCR_MyCreation screen = openWithCreations();
        // In newest-first order rows 0 and 2 are new.pdf and old.pdf, so only mid.pdf should
        // remain.
        row(list(screen), 0).findViewById(R.id.Ly).performClick();
        row(list(screen), 2).findViewById(R.id.Ly).performClick();
        row(list(screen), 0);
        screen.findViewById(R.id.delete).performClick();
        // Files are removed only after the yes button of the confirmation dialog.
        dialogView().findViewById(R.id.yes).performClick();
        idle();
        assertFalse(newest.exists());
        assertFalse(oldest.exists());
        assertEquals(1, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void optionsShareAndOpen() throws Exception {
        PCR_MyCreation screen = openWithCreations();
        // moreItem opens the options dialog for that row, filled with the file's name and absolute
        // path.
        row(list(screen), 0).findViewById(R.id.moreItem).performClick();
        assertEquals("new.pdf", text(dialogView(), R.id.selfile_name));
        assertEquals(newest.getAbsolutePath(), text(dialogView(), R.id.fpath));
        dialogView().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected URI is the app's authority, the external segment and then the file's path
        // under the storage root, here ReducePDF/new.pdf; ViewerTest shows the same form for a
        // file directly under storage.
        assertEquals(Uri.parse("content://com.telsalin.reducepdf/external/ReducePDF/new.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        row(list(screen), 0).findViewById(R.id.moreItem).performClick();
        dialogView().findViewById(R.id.open).performClick();
        // Open shows a further dialog, and its custom_id view starts the preview with the file's
        // path handed over through PCR_Preview's static output field.
        dialogView().findViewById(R.id.custom_id).performClick();
        assertEquals(PCR_Preview.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), PCR_Preview.output);
    }

    @Test
    public void renameRefusesEmptyAndExistingNames() throws Exception {
        PCR_MyCreation screen = openWithCreations();
        row(list(screen), 0).findViewById(R.id.moreItem).performClick();
        dialogView().findViewById(R.id.rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.filename);
        // The field is prefilled with the file name minus its .pdf extension.
        assertEquals("new", name.getText().toString());

        // An empty name gives a toast and keeps the dialog open.
        name.setText("");
        rename.findViewById(R.id.save).performClick();
        assertEquals("Please enter file name !", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        // old.pdf already exists in the folder, so this name is refused and new.pdf stays on disk.
        name.setText("old");
        rename.findViewById(R.id.save).performClick();
        assertEquals("File already exists!", ShadowToast.getTextOfLatestToast());
        assertTrue(newest.exists());

        row(list(screen), 0).findViewById(R.id.moreItem).performClick();
        dialogView().findViewById(R.id.rename).performClick();
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.filename)).setText("fresh");
        // The typed name gets .pdf appended, and the renamed file still heads the list.
        rename.findViewById(R.id.save).performClick();
        idle();
        assertFalse(newest.exists());
        assertTrue(new File(appFolder, "fresh.pdf").exists());
        assertEquals("fresh.pdf", text(row(list(screen), 0), R.id.pdfname));
    }

    @Test
    public void deleteOneFileAsksFirst() throws Exception {
        PCR_MyCreation screen = openWithCreations();
        // Delete in the options dialog asks first; answering no keeps the file.
        row(list(screen), 0).findViewById(R.id.moreItem).performClick();
        dialogView().findViewById(R.id.delete).performClick();
        dialogView().findViewById(R.id.no).performClick();
        assertTrue(newest.exists());

        row(list(screen), 0).findViewById(R.id.moreItem).performClick();
        dialogView().findViewById(R.id.delete).performClick();
        dialogView().findViewById(R.id.yes).performClick();
        idle();
        assertFalse(newest.exists());
        // Only new.pdf is gone, leaving mid.pdf and old.pdf.
        assertEquals(2, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void backRunsRateUsByItsCounters() throws Exception {
        PCR_MyCreation screen = openWithCreations();
        // The rate-us state lives in the app_rater preferences; getInt's default is used only for
        // an absent key, so each count of 2 below shows a value was stored.
        SharedPreferences prefs = screen.getSharedPreferences("app_rater", 0);
        View back = screen.findViewById(R.id.back_button);

        // The first back press shows the rate dialog; remindme stores a total launch count of 2
        // and a first-launch time.
        back.performClick();
        dialogView().findViewById(R.id.remindme).performClick();
        assertEquals(2, prefs.getInt("total_launch_count", 1));
        assertTrue(prefs.getLong("first_launch_date_time", 0) > 0);

        // Within a day of the last showing, back clears a selection, then leaves.
        row(list(screen), 0).findViewById(R.id.Ly).performClick();
        row(list(screen), 0);
        // Clearing the shadow's record lets assertNull below prove that this press showed no
        // dialog.
        ShadowDialog.reset();
        back.performClick();
        idle();
        row(list(screen), 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, screen.findViewById(R.id.select_ll).getVisibility());
        assertFalse(screen.isFinishing());

        // Zeroing launch_date_time puts the last showing far in the past, so the next press shows
        // the dialog again.
        prefs.edit().putLong("launch_date_time", 0).apply();
        back.performClick();
        // rate_now counts the rating and opens the store page for the app's package.
        dialogView().findViewById(R.id.rate_now).performClick();
        assertEquals(2, prefs.getInt("rate_count", 1));
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.telsalin.reducepdf", store.getDataString());

        prefs.edit().putLong("launch_date_time", 0).apply();
        back.performClick();
        // never counts the refusal; total_launch_count went from 2 to 4 across the two showings
        // since remindme.
        dialogView().findViewById(R.id.never).performClick();
        assertEquals(2, prefs.getInt("never_count", 1));
        assertEquals(4, prefs.getInt("total_launch_count", 1));

        // After never, even a zeroed launch time brings no dialog: back now starts the main screen
        // and finishes this one.
        prefs.edit().putLong("launch_date_time", 0).apply();
        ShadowDialog.reset();
        back.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(PCR_MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
