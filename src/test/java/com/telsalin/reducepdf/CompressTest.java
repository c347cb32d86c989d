/*
 * Drives the compress screen and the PCR_PDFData tasks on PDFs the tests make, then inspects the
 * files they write. Input enters through PCR_Utility.selectemodelList or the single-file fields
 * before the screen is built. The dialog's slider sets the level, its compress button starts the
 * work behind a progress dialog, and idle() runs the queued main-thread work. Outputs are judged
 * by size against the input and by whether some stream is JPEG-encoded.
 */
package com.telsalin.reducepdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.telsalin.reducepdf.pcr_activity.PCR_CompressAcitivity;
import com.telsalin.reducepdf.pcr_activity.PCR_MyCreation;
import com.telsalin.reducepdf.pcr_utilclass.PCR_PDFData;
import com.telsalin.reducepdf.pcr_utilclass.PCR_Utility;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class CompressTest extends AppTest {

    /**
     * The selection is static and read when the screen is built, so files are added first. Called
     * with no arguments, it leaves the list as startClean emptied it.
     */
    private PCR_CompressAcitivity open(File... picked) {
        for (File file : picked) {
            PCR_Utility.selectemodelList.add(file);
        }
        return Robolectric.buildActivity(PCR_CompressAcitivity.class).setup().get();
    }

    /**
     * Opens the level dialog with the convert button and returns its slider, which the tests then
     * drive with setProgress.
     */
    private IndicatorSeekBar openCompressDialog(PCR_CompressAcitivity screen) {
        screen.findViewById(R.id.convert).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_indicator);
    }

    /**
     * Walks every object number in the cross-reference table and returns true at the first stream
     * whose Filter is DCTDecode, the JPEG filter. A Filter held as an array does not match.
     */
    private static boolean hasJpegImage(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        for (int i = 0; i < reader.getXrefSize(); i++) {
            PdfObject object = reader.getPdfObject(i);
            if (object != null && object.isStream() && PdfName.DCTDECODE.equals(((com.itextpdf.text.pdf.PRStream) object).get(PdfName.FILTER))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void compressScreenListsPickedFilesAndRemovesThem() throws Exception {
        File a = imagePdf(new File(storage, "a.pdf"), 100);
        File b = imagePdf(new File(storage, "b.pdf"), 120);
        PCR_CompressAcitivity screen = open(a, b);
        RecyclerView list = screen.findViewById(R.id.selectedpdf);
        assertEquals("a.pdf", text(row(list, 0), R.id.fname));
        // The size text must equal the platform's short formatting of the file length.
        assertEquals(android.text.format.Formatter.formatShortFileSize(screen, a.length()), text(row(list, 0), R.id.pdfsize));

        // Each delete drops the row and removes the file from the shared selection. After the
        // second delete the empty message shows, and convert only shows a toast.
        row(list, 0).findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(PCR_Utility.selectemodelList.contains(a));
        row(list, 0).findViewById(R.id.delete).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_msg).getVisibility());

        screen.findViewById(R.id.convert).performClick();
        assertEquals("No any PDF files found !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sliderSetsLevelByBand() throws Exception {
        IndicatorSeekBar slider = openCompressDialog(open(imagePdf(new File(storage, "a.pdf"), 50)));
        // Each row is {slider progress, expected CompressPdfValue, expected CompressPdfName}.
        // Progress falls in bands of ten above 50, and each band's top edge belongs to it: for
        // example 75 and 80 lie in 71 to 80 and give value 60 and name 80.
        int[][] progressValueName = {{50, 90, 50}, {51, 80, 60}, {60, 80, 60}, {61, 70, 70}, {70, 70, 70},
                {71, 60, 80}, {80, 60, 80}, {81, 55, 90}, {90, 55, 90}, {91, 50, 100}, {100, 50, 100}};
        for (int[] band : progressValueName) {
            slider.setProgress(band[0]);
            assertEquals("value at " + band[0], band[1], PCR_Utility.CompressPdfValue);
            assertEquals("name at " + band[0], band[2], PCR_Utility.CompressPdfName);
        }
    }

    @Test
    public void compressWritesSmallerJpegCopiesAtChosenLevelAndOpensMyCreations() throws Exception {
        File a = imagePdf(new File(storage, "in/a.pdf"), 300);
        File b = imagePdf(new File(storage, "in/scan70.pdf"), 200);
        PCR_CompressAcitivity screen = open(a, b);
        // 75 lies in the 71 to 80 band, so the outputs are named with level 80.
        openCompressDialog(screen).setProgress(75);
        ShadowDialog.getLatestDialog().findViewById(R.id.compress).performClick();
        // The progress dialog is the latest dialog right after the click, and it must be closed
        // once idle() has run the task.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        idle();
        assertFalse(progress.isShowing());

        for (File input : new File[]{a, b}) {
            // Outputs go to the ReducePDF folder, named Compress_, the name level, a percent sign
            // and a space, then the input name.
            File output = new File(appFolder, "Compress_80% " + input.getName());
            assertTrue(output.exists());
            assertTrue(output.length() < input.length());
            assertTrue(hasJpegImage(output));
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PCR_MyCreation.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a real creations screen, which must list both
        // outputs.
        PCR_MyCreation creations = Robolectric.buildActivity(PCR_MyCreation.class, next).setup().get();
        assertEquals(2, ((RecyclerView) creations.findViewById(R.id.listview)).getAdapter().getItemCount());
    }

    @Test
    public void singleFileHandedOverIsListedAndCompressed() throws Exception {
        File single = imagePdf(new File(storage, "in/single.pdf"), 200);
        // ConvertInto 1, together with path, name and size, hands over one file in place of the
        // selection list.
        PCR_Utility.ConvertInto = 1;
        PCR_Utility.pdfPath = single.getPath();
        PCR_Utility.pdfName = single.getName();
        PCR_Utility.pdfSize = "9 kB";
        PCR_CompressAcitivity screen = open();
        assertEquals("single.pdf", text(row(screen.findViewById(R.id.selectedpdf), 0), R.id.fname));
        openCompressDialog(screen).setProgress(75);
        ShadowDialog.getLatestDialog().findViewById(R.id.compress).performClick();
        idle();
        assertTrue(new File(appFolder, "Compress_80% single.pdf").length() < single.length());
    }

    @Test
    public void outputNotSmallerIsReplacedByTheOriginal() throws Exception {
        // Its image is a JPEG at quality 5 already: re-encoding it at 90 makes it larger.
        File small = jpegPdf(new File(storage, "in/small.pdf"), 5);
        // Progress 10 lies below every band start in the table, and the expected name level 50
        // shows it takes the lowest band. The Compress_50% output must be gone, with a same-length
        // copy under the input's own name in its place.
        PCR_CompressAcitivity screen = open(small);
        openCompressDialog(screen).setProgress(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.compress).performClick();
        idle();

        assertFalse(new File(appFolder, "Compress_50% small.pdf").exists());
        assertEquals(small.length(), new File(appFolder, "small.pdf").length());
        assertEquals("file is already compressed !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encryptedInputIsNotCompressed() throws Exception {
        // Encrypted under an owner password only. The test expects the refusal toast, and the
        // creations screen still starts.
        PCR_CompressAcitivity screen = open(encryptedPdf(new File(storage, "locked.pdf")));
        openCompressDialog(screen).setProgress(95);
        ShadowDialog.getLatestDialog().findViewById(R.id.compress).performClick();
        idle();

        assertEquals("protected file can't compress", ShadowToast.getTextOfLatestToast());
        assertEquals(70, PCR_Utility.CompressPdfValue);
        assertEquals(PCR_MyCreation.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pdfDataCompressWritesSmallerCopyInAllPdf() throws Exception {
        File input = imagePdf(new File(storage, "report.pdf"), 300);
        // CompressPDF is an inner class, so it needs a PCR_PDFData instance. Its background work
        // runs on the calling thread through the executor startClean installed, and idle() then
        // delivers what was posted to the main looper.
        new PCR_PDFData().new CompressPDF(RuntimeEnvironment.getApplication(), input.getPath(), 50, null).execute();
        idle();
        // This task writes to Documents/AllPdf, adding -Compressed before the extension, not to
        // the ReducePDF folder.
        File output = new File(storage, "Documents/AllPdf/report-Compressed.pdf");
        assertTrue(output.length() > 0 && output.length() < input.length());
        assertTrue(hasJpegImage(output));
    }

    @Test
    public void pdfDataCompressLeavesEncryptedInputAlone() throws Exception {
        File input = encryptedPdf(new File(storage, "locked.pdf"));
        new PCR_PDFData().new CompressPDF(RuntimeEnvironment.getApplication(), input.getPath(), 50, null).execute();
        idle();
        assertFalse(new File(storage, "Documents/AllPdf/locked-Compressed.pdf").exists());
        assertEquals("file unprotected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void improvedCompressEncodesAtTheGivenQuality() throws Exception {
        File input = imagePdf(new File(storage, "photo.pdf"), 300);
        File output = new File(storage, "Documents/AllPdf/photo-Compressed.pdf");
        // Runs the improved task twice on one input, at qualities 90 and 10. Both write the same
        // output path, so the first length is read in between, before the second run overwrites
        // it.
        new PCR_PDFData().new CompressPDFImproved(RuntimeEnvironment.getApplication(), input.getPath(), 90, null).execute();
        idle();
        long high = output.length();
        new PCR_PDFData().new CompressPDFImproved(RuntimeEnvironment.getApplication(), input.getPath(), 10, null).execute();
        idle();
        assertTrue(high < input.length());
        assertTrue(hasJpegImage(output));
        // Quality 10 must give a strictly smaller file than quality 90, which must itself be
        // smaller than the input.
        assertTrue(output.length() < high);
    }
}
