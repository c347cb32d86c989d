/*
 * Tests the PDF listing screen against the media provider from AppTest. It covers which files
 * appear, search, tap selection with numbered badges, back handling, the picker, URI-to-path
 * resolution and the info and viewer dialogs. openWithPdfs registers three files in the order b,
 * tiny, A and then builds the screen. Rows are read through row(), which lays the list out first.
 */
package com.telsalin.reducepdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalin.reducepdf.pcr_activity.PCR_CompressAcitivity;
import com.telsalin.reducepdf.pcr_activity.PCR_MainActivity;
import com.telsalin.reducepdf.pcr_activity.PCR_PDFListingActivity;
import com.telsalin.reducepdf.pcr_activity.PCR_Preview;
import com.telsalin.reducepdf.pcr_utilclass.PCR_Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ListingTest extends AppTest {
    /**
     * Fixture files kept for later assertions; openWithPdfs sets them.
     */
    private File a, b;

    private PCR_PDFListingActivity openWithPdfs() throws Exception {
        a = imagePdf(new File(storage, "Download/A.pdf"), 60);
        b = imagePdf(new File(storage, "b.pdf"), 90);
        // A fixed modified time makes the date text known, so the search test can match it.
        a.setLastModified(1577880000000L); // 01/01/2020
        // A 150-byte file with a .pdf name. It is registered but stays out of the list, which
        // shows only 2 rows.
        File tiny = new File(storage, "tiny.pdf");
        try (FileOutputStream out = new FileOutputStream(tiny)) {
            out.write(new byte[150]);
        }
        // Provider ids follow this order: b is 0, tiny is 1 and A is 2. The list still shows A
        // before b, so its order is by name, not by provider row.
        media(b, tiny, a);
        return Robolectric.buildActivity(PCR_PDFListingActivity.class).setup().get();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsPdfsOverThresholdByNameOrShowsEmptyMessage() throws Exception {
        // Built before any media is registered, so the provider returns no rows and the empty
        // message must show.
        PCR_PDFListingActivity empty = Robolectric.buildActivity(PCR_PDFListingActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_msg).getVisibility());

        RecyclerView list = openWithPdfs().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("A.pdf", text(row(list, 0), R.id.pdfname));
        assertEquals("b.pdf", text(row(list, 1), R.id.pdfname));
    }

    @Test
    public void searchMatchesNameSizeOrDateIgnoringCase() throws Exception {
        PCR_PDFListingActivity screen = openWithPdfs();
        RecyclerView list = screen.findViewById(R.id.listview);
        SearchView search = screen.findViewById(R.id.filenameSearch);
        // b's size text is read off the screen and queried upper-cased, so the match must ignore
        // case.
        String bSize = text(row(list, 1), R.id.pdfsize);
        // Each of the three queries hits one file: part of b's name, b's size, and A's date. The
        // date query runs last, so the row left is A.
        for (String query : Arrays.asList("B.P", bSize.toUpperCase(), "01/01/2020")) {
            search.setQuery(query, false);
            assertEquals(query, 1, list.getAdapter().getItemCount());
        }
        assertEquals("A.pdf", text(row(list, 0), R.id.pdfname));
        search.setQuery("zzz", false);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_msg).getVisibility());
    }

    @Test
    public void tapsSelectWithBadgesInTapOrderAndBackDropsThenLeaves() throws Exception {
        PCR_PDFListingActivity screen = openWithPdfs();
        RecyclerView list = screen.findViewById(R.id.listview);
        // Tapping b (row 1) and then A (row 0) numbers the badges by tap order, not row order: A
        // shows 2 and b shows 1.
        row(list, 1).findViewById(R.id.pdfly).performClick();
        row(list, 0).findViewById(R.id.pdfly).performClick();
        assertEquals("2", text(row(list, 0), R.id.number));
        assertEquals("1", text(row(list, 1), R.id.number));
        assertEquals("(2)", text(screen, R.id.count));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.done).getVisibility());

        // Untapping b renumbers what stays selected, so A drops from 2 to 1 and the count follows.
        row(list, 1).findViewById(R.id.pdfly).performClick();
        assertEquals("1", text(row(list, 0), R.id.number));
        assertEquals("(1)", text(screen, R.id.count));

        // With a selection, the first back press clears it and hides done instead of leaving. Only
        // the second press starts the main screen and finishes this one.
        screen.findViewById(R.id.back_button).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.done).getVisibility());
        assertTrue(PCR_Utility.selectemodelList.isEmpty());
        screen.findViewById(R.id.back_button).performClick();
        assertEquals(PCR_MainActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextOpensCompressScreenWithSelection() throws Exception {
        PCR_PDFListingActivity screen = openWithPdfs();
        // Selecting only row 1 must hand exactly [b] to the compress screen through the shared
        // list.
        row(screen.findViewById(R.id.listview), 1).findViewById(R.id.pdfly).performClick();
        screen.findViewById(R.id.done).performClick();
        assertEquals(PCR_CompressAcitivity.class.getName(), started(screen));
        assertEquals(Arrays.asList(b), PCR_Utility.selectemodelList);
    }

    @Test
    public void pickerResultsJoinSelectionOnce() throws Exception {
        PCR_PDFListingActivity screen = openWithPdfs();
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.add).performClick();
        // The add button must start a GET_CONTENT picker for PDFs that allows several choices.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("application/pdf", picker.getType());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // The single result adds A by its data URI. The clip result holds A again plus media id 0,
        // which the provider resolves to b, so the selection ends as [A, b] with A only once.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(a)));
        Intent several = new Intent();
        several.setClipData(new ClipData("pdfs", new String[]{"application/pdf"}, new ClipData.Item(Uri.fromFile(a))));
        several.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/external/file/0")));
        shadow.receiveResult(picker, Activity.RESULT_OK, several);
        assertEquals(Arrays.asList(a, b), PCR_Utility.selectemodelList);
        assertEquals("(2)", text(screen, R.id.count));

        // A result with neither data nor clip yields no file, and the screen answers with the
        // encrypted-items toast.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("All the selected items are encrypted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pathFromUriCoversFileDocumentAndMediaUris() {
        // Provider row 1 is two.pdf, so media id 1 resolves to its path through the _data query.
        media(new File(storage, "one.pdf"), new File(storage, "two.pdf"));
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Covers the three branches of getPathFromUri in turn. A file URI returns its path, a
        // primary external-storage document is joined to the storage folder, and anything else is
        // asked of the provider.
        assertEquals("/x/y.pdf", PCR_Utility.getPathFromUri(context, Uri.parse("file:///x/y.pdf")));
        Uri document = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download/z.pdf");
        assertEquals(storage + "/Download/z.pdf", PCR_Utility.getPathFromUri(context, document));
        assertEquals(storage + "/two.pdf", PCR_Utility.getPathFromUri(context, Uri.parse("content://media/external/file/1")));
    }

    @Test
    public void infoPopupShowsDetailsAndOpensViewerChoice() throws Exception {
        PCR_PDFListingActivity screen = openWithPdfs();
        View row = row(screen.findViewById(R.id.listview), 0);
        // The info dialog must repeat the row's size and date texts and show the absolute path.
        // Its open button leads to the viewer choice dialog.
        row.findViewById(R.id.info).performClick();
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("A.pdf", text(info, R.id.fname));
        assertEquals(text(row, R.id.pdfsize), text(info, R.id.fsize));
        assertEquals(text(row, R.id.pdftime), text(info, R.id.fdate));
        assertEquals(a.getAbsolutePath(), text(info, R.id.fpath));
        info.findViewById(R.id.openpdf).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.custom_id) != null);
    }

    @Test
    public void viewerChoiceOpensPreviewOrAnotherApp() throws Exception {
        PCR_PDFListingActivity screen = openWithPdfs();
        // Viewerdb is called directly with a path. The custom choice stores that path in
        // PCR_Preview.output and starts the preview.
        screen.Viewerdb(a.getPath());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_id).performClick();
        assertEquals(PCR_Preview.class.getName(), started(screen));
        assertEquals(a.getPath(), PCR_Preview.output);

        // The default choice wraps an ACTION_VIEW intent in a chooser. The intent carries a
        // FileProvider URI that maps the storage root to external under the package-named
        // authority, and it grants read permission.
        screen.Viewerdb(a.getPath());
        ShadowDialog.getLatestDialog().findViewById(R.id.default_id).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.telsalin.reducepdf/external/Download/A.pdf", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
