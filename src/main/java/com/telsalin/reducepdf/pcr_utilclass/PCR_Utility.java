package com.telsalin.reducepdf.pcr_utilclass;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * State the screens share: the selection, the compression level and the single-file hand-over.
 */
public class PCR_Utility {
    public static int ConvertInto;
    public static String pdfPath, pdfName, pdfSize;
    public static ArrayList<File> selectemodelList = new ArrayList<>();
    public static ArrayList<File> numberarray = new ArrayList<>();
    public static ArrayList<File> multiDelete = new ArrayList<>();
    public static int CompressPdfValue = 70;
    public static int CompressPdfName = 70;

    /**
     * The file path behind a picked URI: a file URI's own path, a primary external-storage
     * document joined to the storage folder, or else the provider's _data column.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
