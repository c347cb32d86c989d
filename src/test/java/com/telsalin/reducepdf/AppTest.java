package com.telsalin.reducepdf;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.telsalin.reducepdf.pcr_utilclass.PCR_Utility;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * What the tests share: the app's background tasks run at once, the shared selection starts
 * empty, and a media provider answers for the PDFs a test makes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected File storage;
    protected File appFolder;

    @Before
    public void startClean() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PCR_Utility.selectemodelList.clear();
        PCR_Utility.numberarray.clear();
        PCR_Utility.multiDelete.clear();
        PCR_Utility.CompressPdfValue = 70;
        PCR_Utility.CompressPdfName = 70;
        PCR_Utility.ConvertInto = 0;
        MediaProvider.files.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        storage = Environment.getExternalStorageDirectory();
        // Each test has its own storage folder: FileProvider must not keep the last test's root.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        appFolder = new File(storage, "ReducePDF");
    }

    /** A one-page PDF holding a noisy RGB image stored losslessly, so re-encoding shrinks it. */
    protected static File imagePdf(File file, int side) throws Exception {
        byte[] rgb = new byte[side * side * 3];
        new Random(side).nextBytes(rgb);
        return pdf(file, null, Image.getInstance(side, side, 3, 8, rgb));
    }

    /** A one-page PDF holding a noisy image stored as a JPEG at that quality. */
    protected static File jpegPdf(File file, int quality) throws Exception {
        int[] pixels = new int[200 * 200];
        Random random = new Random(quality);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt();
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        return pdf(file, null, Image.getInstance(jpeg.toByteArray()));
    }

    /** A PDF that opens without a password but is encrypted under an owner password. */
    protected static File encryptedPdf(File file) throws Exception {
        return pdf(file, "owner", new Paragraph("Protected"));
    }

    private static File pdf(File file, String ownerPassword, com.itextpdf.text.Element content) throws Exception {
        file.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        if (ownerPassword != null) {
            writer.setEncryption(null, ownerPassword.getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
        }
        document.open();
        document.add(content);
        document.close();
        return file;
    }

    protected static void media(File... files) {
        MediaProvider.files.addAll(Arrays.asList(files));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out, so that its rows are bound, and gives the row at that position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The host's part: the device's media provider, with a _data row for each file a test gives. */
    public static class MediaProvider extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = uri.getLastPathSegment();
            for (int i = 0; i < files.size(); i++) {
                if (id.matches("\\d+") && Integer.parseInt(id) != i) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = projection[c].equals("_id") ? i : projection[c].equals("_data") ? files.get(i).getPath() : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
