/*
 * Holds two AsyncTask forms of single-file PDF compression as non-static inner classes, so each
 * instance needs an enclosing PCR_PDFData object. Both stop early on encrypted files, re-encode
 * image XObject streams as JPEG at the given quality, drop unused objects, write a fully
 * compressed copy named after the source with "-Compressed.pdf" into Documents/AllPdf on external
 * storage, record sizes and the saved percentage in their fields, and register the file with the
 * media scanner. CompressPDF decodes each image with BitmapFactory and leaves undecodable ones as
 * read; CompressPDFImproved gets its bitmap from PCR_ImageUtils instead. Their callbacks show
 * nothing beyond a toast for an encrypted file in CompressPDF.
 */
package com.telsalin.reducepdf.pcr_utilclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.parser.PdfImageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PCR_PDFData {

    public class CompressPDF extends AsyncTask<Void, Integer, Void> {
        Long compressedFileLength;
        Long uncompressedFileLength;
        String allPdfDocumentDir;
        String compressedPDF;
        String pdfPath;
        int compressionQuality;
        String compressedFileSize;
        String uncompressedFileSize;
        /**
         * Set only after the file is written; they stay null when the source is encrypted or the
         * write fails.
         */
        String reducedPercent;

        /**
         * Set when the reader reports encryption; onPostExecute shows a toast for it.
         */
        boolean isEcrypted = false;
        int xrefSize;
        Context mContext;

        /**
         * Stores the context, source path and JPEG quality (0–100); the layout argument is not
         * kept.
         */
        public CompressPDF(Context context, String PdfPath, int CompressionQuality, ConstraintLayout constraintLayout) {
            mContext = context;
            pdfPath = PdfPath;
            compressionQuality = CompressionQuality;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File file = new File(pdfPath);
            String name = file.getName();
            // Read before the file is opened, so uncompressedFileSize is set even for an encrypted
            // file.
            uncompressedFileLength = file.length();
            uncompressedFileSize = Formatter.formatShortFileSize(mContext, uncompressedFileLength);
            allPdfDocumentDir = Environment.getExternalStorageDirectory() + "/Documents/AllPdf/";
            // For report.v2.pdf this gives report.v2-Compressed.pdf in AllPdf; an existing file
            // with that name is overwritten when the stamper opens it.
            compressedPDF = allPdfDocumentDir + PCR_Utils.removeExtension(name) + "-Compressed.pdf";

            File directory = new File(allPdfDocumentDir);
            // mkdirs also creates missing parent folders; its result is not checked.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            try {
                PdfReader reader = new PdfReader(pdfPath);
                // The reader is closed and the task ends with no output file.
                if (reader.isEncrypted()) {
                    isEcrypted = true;
                    reader.close();
                    return null;
                }
                xrefSize = reader.getXrefSize();
                Bitmap bmp = null;
                // Cancelling the task stops the scan, but the file is still written with the
                // images rewritten so far.
                for (int ii = 0; ii < xrefSize && !isCancelled(); ii++) {
                    PdfObject pdfObject = reader.getPdfObject(ii);

                    if (pdfObject == null || !pdfObject.isStream())
                        continue;

                    PRStream stream = (PRStream) pdfObject;

                    PdfObject pdfSubtype = stream.get(PdfName.SUBTYPE);

                    // Only image XObjects are re-encoded; every other stream is left as read.
                    if (pdfSubtype != null && pdfSubtype.toString().equals(PdfName.IMAGE.toString())) {

                        try {

                            PdfImageObject pImg = new PdfImageObject(stream);
                            byte[] imgBytes = pImg.getImageAsBytes();

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // bmp is nulled after each rewrite and decode failures leave it null,
                            // so a bitmap is reused only when an earlier image threw after
                            // decoding.
                            if (bmp != null) options.inBitmap = bmp;
                            options.inPurgeable = true;
                            options.inInputShareable = true;
                            options.inTempStorage = new byte[16 * 1024];

                            // Returns null for data the platform decoder cannot read, and those
                            // streams keep their data and dictionary.
                            bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
                            if (bmp != null) {
                                // The original bytes and dictionary are discarded only after a
                                // successful decode.
                                stream.clear();
                                int w = bmp.getWidth();
                                int h = bmp.getHeight();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // Quality is the 0–100 scale of Bitmap.compress passed to the
                                // constructor.
                                bmp.compress(Bitmap.CompressFormat.JPEG, compressionQuality, baos);
                                Log.d("Compress", "Compressing image");

                                stream.setData(baos.toByteArray(), false, PRStream.BEST_COMPRESSION);
                                stream.put(PdfName.FILTER, PdfName.DCTDECODE);

                                baos.close();

                                stream.clear();
                                // stream.clear emptied the dictionary too, so this write replaces
                                // the previous one and every key a reader needs is put back: 8-bit
                                // DeviceRGB at the decoded width and height.
                                stream.setData(baos.toByteArray(), false, PRStream.NO_COMPRESSION);
                                stream.put(PdfName.TYPE, PdfName.XOBJECT);
                                stream.put(PdfName.SUBTYPE, PdfName.IMAGE);
                                stream.put(PdfName.FILTER, PdfName.DCTDECODE);
                                stream.put(PdfName.WIDTH, new PdfNumber(w));
                                stream.put(PdfName.HEIGHT, new PdfNumber(h));
                                stream.put(PdfName.BITSPERCOMPONENT, new PdfNumber(8));
                                stream.put(PdfName.COLORSPACE, PdfName.DEVICERGB);

                                bmp.recycle();
                                // Cleared so the next image decodes into a fresh bitmap.
                                bmp = null;
                            }

                        } catch (OutOfMemoryError e) {
                            // Running out of memory on one image does not stop the scan of later
                            // indexes.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Null and non-stream indexes continue before reaching this, so progress is
                    // published only for streams.
                    publishProgress(ii + 1);
                }

                reader.removeUnusedObjects();
                PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(compressedPDF));
                // setFullCompression has iText store objects in compressed object streams with a
                // compressed cross-reference table.
                stamper.setFullCompression();
                stamper.close();

                compressedFileLength = new File(compressedPDF).length();
                compressedFileSize = Formatter.formatShortFileSize(mContext, compressedFileLength);

                // Integer division truncates: 2,000,000 bytes in and 500,000 out gives 25, stored
                // as "75%".
                long reducedPercentValue = (compressedFileLength * 100) / uncompressedFileLength;
                reducedPercent = 100 - (int) reducedPercentValue + "%";

                // Lets the media store index the new file.
                MediaScannerConnection.scanFile(mContext, new String[]{compressedPDF}, new String[]{"application/pdf"}, null);
            } catch (Exception e) {
                // A file that cannot be opened or written ends up here; the failure is only logged
                // and the result fields stay unset.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(isEcrypted){
                Toast.makeText(mContext, "file unprotected", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as CompressPDF, except that the bitmap comes from PCR_ImageUtils and the stream is
     * not cleared before its first write.
     */
    public class CompressPDFImproved extends AsyncTask<Void, Integer, Void> {
        Long compressedFileLength;
        Long uncompressedFileLength;
        String allPdfDocumentDir;
        String compressedPDF;
        String pdfPath;
        int compressionQuality;
        String compressedFileSize;
        String uncompressedFileSize;
        String reducedPercent;

        boolean isEcrypted = false;
        int xrefSize;
        Context mContext;

        public CompressPDFImproved(Context context, String PdfPath, int CompressionQuality, ConstraintLayout constraintLayout) {
            mContext = context;
            pdfPath = PdfPath;
            compressionQuality = CompressionQuality;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            File file = new File(pdfPath);
            String name = file.getName();
            uncompressedFileLength = file.length();
            uncompressedFileSize = Formatter.formatShortFileSize(mContext, uncompressedFileLength);
            allPdfDocumentDir = Environment.getExternalStorageDirectory() + "/Documents/AllPdf/";
            compressedPDF = allPdfDocumentDir + PCR_Utils.removeExtension(name) + "-Compressed.pdf";

            File directory = new File(allPdfDocumentDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            try {
                PdfReader reader = new PdfReader(pdfPath);
                if (reader.isEncrypted()) {
                    isEcrypted = true;
                    reader.close();
                    return null;
                }
                xrefSize = reader.getXrefSize();
                for (int ii = 0; ii < xrefSize && !isCancelled(); ii++) {
                    PdfObject pdfObject = reader.getPdfObject(ii);

                    if (pdfObject == null || !pdfObject.isStream())
                        continue;

                    PRStream stream = (PRStream) pdfObject;

                    PdfObject pdfSubtype = stream.get(PdfName.SUBTYPE);

                    if (pdfSubtype != null && pdfSubtype.toString().equals(PdfName.IMAGE.toString())) {

                        try {

                            PdfImageObject pImg = new PdfImageObject(stream);
                            byte[] imgBytes = pImg.getImageAsBytes();

                            // If the helper returns null, bmp.compress throws, the catch logs it
                            // and the stream keeps its original data because nothing in it has
                            // changed yet.
                            Bitmap bmp = PCR_ImageUtils.getInstant().getCompressedBitmap(imgBytes);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.JPEG, compressionQuality, baos);

                            // This first write replaces only the data; the old dictionary keys
                            // stay until stream.clear below empties them.
                            stream.setData(baos.toByteArray(), false, PRStream.BEST_COMPRESSION);
                            stream.put(PdfName.FILTER, PdfName.DCTDECODE);

                            baos.close();

                            stream.clear();
                            stream.setData(baos.toByteArray(), false, PRStream.NO_COMPRESSION);
                            stream.put(PdfName.TYPE, PdfName.XOBJECT);
                            stream.put(PdfName.SUBTYPE, PdfName.IMAGE);
                            stream.put(PdfName.FILTER, PdfName.DCTDECODE);
                            // Width and height are taken from the returned bitmap, so the
                            // dictionary matches whatever size getCompressedBitmap produced.
                            stream.put(PdfName.WIDTH, new PdfNumber(bmp.getWidth()));
                            stream.put(PdfName.HEIGHT, new PdfNumber(bmp.getHeight()));
                            stream.put(PdfName.BITSPERCOMPONENT, new PdfNumber(8));
                            stream.put(PdfName.COLORSPACE, PdfName.DEVICERGB);

                            // Recycled only if the returned bitmap is not already recycled.
                            if (!bmp.isRecycled()) {
                                bmp.recycle();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    publishProgress(ii + 1);
                }

                reader.removeUnusedObjects();
                PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(compressedPDF));
                stamper.setFullCompression();
                stamper.close();

                compressedFileLength = new File(compressedPDF).length();
                compressedFileSize = Formatter.formatShortFileSize(mContext, compressedFileLength);

                // Same truncating arithmetic as CompressPDF: 800,000 bytes in and 600,000 out
                // gives 75, stored as "25%".
                long reducedPercentValue = (compressedFileLength * 100) / uncompressedFileLength;
                reducedPercent = 100 - (int) reducedPercentValue + "%";

                MediaScannerConnection.scanFile(mContext, new String[]{compressedPDF}, new String[]{"application/pdf"}, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
