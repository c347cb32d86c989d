/*
 * Shrinks a batch of PDFs on a background AsyncTask. For each selected model it opens the file
 * with iText, re-encodes each image stream the platform can decode as JPEG at the given quality,
 * and writes a fully compressed copy to the model's output path, renamed to carry the compression
 * value. A modal ProgressDialog shows a file counter and the share of xref entries done, using the
 * instance fields that the background loop and the UI callbacks share. Afterwards, unless a file
 * was flagged as encrypted, any output that is not smaller than its source is deleted and the
 * source is copied into that folder instead; either way the PCR_MyCreation screen is started.
 */
package com.telsalin.reducepdf.pcr_utilclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.telsalin.reducepdf.pcr_activity.PCR_MyCreation;
import com.telsalin.reducepdf.pcr_model.PCR_MainModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class PCR_MultiCompressFileclass {
    Long compressedFileLength;
    String compressedFileSize;
    String reducedPercent;
    ProgressDialog progressDialog;
    /**
     * Shared across all files of a run: an encrypted file sets it, a later file that fails to open
     * resets it to false, and onPostExecute branches on whatever value is left at the end.
     */
    boolean isEcrypted = false;
    Long uncompressedFileLength;
    /**
     * Xref entry count of the file in progress; it is both the scan bound and the divisor for the
     * percentage in the dialog message.
     */
    int xrefSize;
    String TAG = "PCR_MultiCompressFileclass";
    /**
     * One-based number of the file in progress, incremented before each file and never reset, so
     * it keeps counting if CompressMyFile runs again on the same instance.
     */
    int fileNumber = 0;
    /**
     * Holds the same model objects as the input list, so the output paths rewritten in
     * doInBackground are the ones onPostExecute measures.
     */
    ArrayList<PCR_MainModel> Checkmainlist;


    /**
     * Creating the object starts the task at once; there is no separate start call.
     */
    public PCR_MultiCompressFileclass(Context context, ArrayList<PCR_MainModel> mainModelslist, int compressionQuality, int compressionValue) {
        CompressMyFile(context, mainModelslist, compressionQuality, compressionValue);
    }


    /**
     * Defines the task as a local class capturing the context, the list and both compression
     * values, then executes it with no arguments; doInBackground reads the captured list, not its
     * varargs.
     */
    public void CompressMyFile(Context context, ArrayList<PCR_MainModel> mainModelslist, final int compressionQuality, final int finalCompressionValue) {

        Log.i("CompressFileClass", " compressionQuality " + compressionQuality);


        class CompressPDFfile extends AsyncTask<ArrayList<PCR_MainModel>, Integer, ArrayList<PCR_MainModel>> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                Checkmainlist = new ArrayList<>();

                // Not cancelable, so it stays up until onPostExecute dismisses it.
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(" Compressing PDF");
                progressDialog.setProgress(xrefSize);
                progressDialog.show();
            }

            @Override
            protected ArrayList<PCR_MainModel> doInBackground(ArrayList<PCR_MainModel>... arrayLists) {

                Log.i(TAG, " mainModelslist size " + mainModelslist.size());

                Checkmainlist.addAll(mainModelslist);
                for (int i = 0; i < mainModelslist.size(); i++) {
                    fileNumber++;
                    Log.i(TAG, "mainModelslist" + mainModelslist.get(i).getSelectedFile());

                    PdfReader reader = null;
                    try {

                        reader = new PdfReader(mainModelslist.get(i).getSelectedFile());
                        if (reader.isEncrypted()) {
                            isEcrypted = true;
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception ++++" + e.getMessage());
                        // A file that cannot be opened leaves reader null, so the next block fails
                        // at getXrefSize, the outer catch logs it and the loop moves on to the
                        // next file.
                        isEcrypted = false;
                    }
                    try {

                        xrefSize = reader.getXrefSize();
                        progressDialog.setMax(xrefSize);
                        Bitmap bmp = null;
                        // Cancelling the task stops the scan, but the file is still written below
                        // with the images rewritten so far.
                        for (int ii = 0; ii < xrefSize && !isCancelled(); ii++) {
                            PdfObject pdfObject = reader.getPdfObject(ii);
                            if (pdfObject == null || !pdfObject.isStream())
                                continue;
                            PRStream stream = (PRStream) pdfObject;
                            PdfObject pdfSubtype = stream.get(PdfName.SUBTYPE);
                            // Only image XObjects are re-encoded; every other stream is left as
                            // read.
                            if (pdfSubtype != null && pdfSubtype.toString().equals(PdfName.IMAGE.toString())) {

                                try {

                                    PdfImageObject pImg = new PdfImageObject(stream);
                                    byte[] imgBytes = pImg.getImageAsBytes();

                                    // decode options
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // bmp is nulled after each rewrite and decode failures leave
                                    // it null, so a bitmap is reused here only when an earlier
                                    // image threw after decoding.
                                    if (bmp != null) options.inBitmap = bmp;

                                    options.inPurgeable = true;
                                    options.inInputShareable = true;
                                    // A 16 KiB scratch buffer for the decoder.
                                    options.inTempStorage = new byte[16 * 1024];

                                    // Returns null for data the platform decoder cannot read. Such
                                    // streams keep their data and dictionary.
                                    bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
                                    if (null != bmp) {
                                        // The original bytes and dictionary are discarded only
                                        // after a successful decode.
                                        stream.clear();

                                        // some image attribute
                                        int w = bmp.getWidth();
                                        int h = bmp.getHeight();
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                        // compress the damn thing
                                        bmp.compress(Bitmap.CompressFormat.JPEG, compressionQuality, baos);

                                        // set the compressed image data and write the compressed image
                                        stream.setData(baos.toByteArray(), false, PRStream.BEST_COMPRESSION);
                                        stream.put(PdfName.FILTER, PdfName.DCTDECODE);


                                        // close
                                        baos.close();


                                        // set the compressed image data and write the compressed image
                                        // here change the filter to DCT
                                        stream.clear();
                                        // stream.clear empties the dictionary as well as the data,
                                        // so this second write replaces the first and each key a
                                        // reader needs is put back: 8-bit DeviceRGB at the decoded
                                        // size, e.g. a 1200x800 image gets Width 1200 and Height
                                        // 800.
                                        stream.setData(baos.toByteArray(), false, PRStream.NO_COMPRESSION);
                                        stream.put(PdfName.TYPE, PdfName.XOBJECT);
                                        stream.put(PdfName.SUBTYPE, PdfName.IMAGE);
                                        stream.put(PdfName.FILTER, PdfName.DCTDECODE);
                                        stream.put(PdfName.WIDTH, new PdfNumber(w));
                                        stream.put(PdfName.HEIGHT, new PdfNumber(h));
                                        stream.put(PdfName.BITSPERCOMPONENT, new PdfNumber(8));
                                        stream.put(PdfName.COLORSPACE, PdfName.DEVICERGB);

                                        //recycle the bitmap
                                        bmp.recycle();
                                        // Cleared so the next image decodes into a fresh bitmap.
                                        bmp = null;
                                    }

                                } catch (OutOfMemoryError e) {
                                    // Running out of memory on one image does not stop the scan;
                                    // the remaining indexes are still processed.
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Null and non-stream indexes continue before reaching this, so
                            // progress is published only for streams and the percentage can jump.
                            publishProgress(ii + 1);
                        }
                        // Drops objects that are no longer referenced before the stamper writes
                        // the file.
                        reader.removeUnusedObjects();
                        // the output name carries the compression value in place of the default 70
                        String outputFile;
                        try {
                            // Only the name's "Compress_70%" prefix is swapped, so a "70" in a
                            // folder or file name stays as it is.
                            outputFile = mainModelslist.get(i).getOutputPath().replace("Compress_70%", "Compress_" + finalCompressionValue + "%");
                        } catch (Exception e) {
                            outputFile = mainModelslist.get(i).getOutputPath();
                        }
                        // The model carries the path written, which the checks below measure.
                        mainModelslist.get(i).setOutputPath(outputFile);

                        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                        // setFullCompression has iText store objects in compressed object streams
                        // with a compressed cross-reference table.
                        PdfStamper stamper = new PdfStamper(reader, fileOutputStream);
                        stamper.setFullCompression();
                        stamper.close();

                        uncompressedFileLength = new File(mainModelslist.get(i).getSelectedFile()).length();
                        compressedFileLength = new File(mainModelslist.get(i).getOutputPath()).length();
                        compressedFileSize = Formatter.formatShortFileSize(context, compressedFileLength);
                        // Integer division truncates: 1,000,000 bytes in and 640,000 out gives 64,
                        // stored as "36%".
                        long reducedPercent = compressedFileLength * 100 / uncompressedFileLength;
                        // The local long shadows the field, hence the qualified assignment; the
                        // size fields only keep the last file's figures.
                        PCR_MultiCompressFileclass.this.reducedPercent = 100 - (int) reducedPercent + "%";


                        // Lets the media store index the new file.
                        MediaScannerConnection.scanFile(context, new String[]{mainModelslist.get(i).getOutputPath()}, new String[]{"application/pdf"}, null);

                    } catch (Exception e) {

                        // Any failure here skips the rest of this file and the loop moves on.
                        e.printStackTrace();
                    }
                }
                // The result is unused; onPostExecute works from Checkmainlist instead.
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<PCR_MainModel> pcrMainModels) {
                super.onPostExecute(pcrMainModels);
                progressDialog.dismiss();
                // A flag left set sends the whole batch to this branch, so the size check below
                // runs for no file.
                if (isEcrypted) {
                    Toast.makeText(context, "protected file can't compress", Toast.LENGTH_SHORT).show();

                    // Resets two PCR_Utility statics to 70 before opening PCR_MyCreation.
                    PCR_Utility.CompressPdfValue = 70;
                    PCR_Utility.CompressPdfName = 70;
                    Intent intent = new Intent(context, PCR_MyCreation.class);
                    context.startActivity(intent);

                } else {
                    try {
                        for (int i1 = 0; i1 < Checkmainlist.size(); i1++) {
                            PCR_MainModel model = Checkmainlist.get(i1);
                            File fileafter = new File(model.getOutputPath());
                            File filebefore = new File(model.getSelectedFile());
                            Log.i("CompressFileClass", " fileafter path " + fileafter);
                            Log.i("CompressFileClass", "  filebefore path " + filebefore);
                            // A missing file has length 0, so an output that was never written
                            // compares as smaller and is left alone.
                            if (!fileafter.isDirectory() && !filebefore.isDirectory()) {
                                // Sign of compareTo: positive when the output is larger, zero when
                                // equal, negative when smaller.
                                int i = Long.valueOf(fileafter.length()).compareTo(Long.valueOf(filebefore.length()));
                                String f1 = Formatter.formatShortFileSize(context, fileafter.length());
                                String f2 = Formatter.formatShortFileSize(context, filebefore.length());

                                Log.i("CompressFileClass", " fileafter " + f1);
                                Log.i("CompressFileClass", "  filebefore " + f2);
                                // The output saved nothing, so moveOperation keeps a copy of the
                                // source in its place.
                                if (i > 0) {
                                    moveOperation(filebefore, fileafter);
                                    Toast.makeText(context, "file is already compressed !", Toast.LENGTH_SHORT).show();
                                    Log.i("CompressFileClass", " fileafter is greater than filebefore " + fileafter.length());
                                } else if (i < 0) {
                                    Log.i("CompressFileClass", " fileafter is less than filebefore " + fileafter.length());
                                } else {
                                    moveOperation(filebefore, fileafter);
                                    Toast.makeText(context, "file is already compressed !", Toast.LENGTH_SHORT).show();
                                    Log.i("CompressFileClass", " fileafter is equal to filebefore" + fileafter.length());
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    Intent intent = new Intent(context, PCR_MyCreation.class);
                    context.startActivity(intent);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... integers) {
                super.onProgressUpdate(integers);

                // xrefSize belongs to the file in progress, so the percentage restarts for each
                // file.
                updateProgressPercent(integers[0], xrefSize, mainModelslist.size());
            }
        }
        new CompressPDFfile().execute();
    }

    /**
     * Copies inputFile into outputFile's folder under inputFile's own name, then deletes
     * outputFile; a failed copy still deletes it.
     */
    private void moveOperation(File inputFile, File outputFile) {
        try {
            FileUtils.copyFile(inputFile, new File(outputFile.getParentFile() + "/" + inputFile.getName()));
            deleteFromExternalStorage(outputFile);
        } catch (IOException e) {
            deleteFromExternalStorage(outputFile);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the same path from parent and name and deletes it if present; the delete result is
     * not checked and exceptions are only logged.
     */
    public void deleteFromExternalStorage(File fileName2) {
        try {
            File file1 = new File(fileName2.getParentFile(), fileName2.getName());
            if (file1.exists()) {
                file1.delete();
            }
        } catch (Exception e) {
            Log.e("App", "Exception while deleting file " + e.getMessage());
        }
    }


    private void updateProgressPercent(int xrefCurrentPos, int xrefSize, int fileCount) {

        // Multiplies as float, truncates, then divides as int: position 125 of 250 gives 12500 /
        // 250 = 50, shown as "50%"; the message then reads like " Compressing PDF(2/5)  50%".
        int progresspercent = (int) (xrefCurrentPos * 100.0F) / xrefSize;
        String progressRemaining = progresspercent + "%";
        Log.i(TAG, " updateProgressPercen t" + progressRemaining);

        progressDialog.setMessage(" Compressing PDF(" + fileNumber + "/" + fileCount + ")  " + progressRemaining);

    }
}
