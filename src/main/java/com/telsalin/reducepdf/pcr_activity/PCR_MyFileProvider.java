/*
 * Wraps FileProvider so callers get a content URI for a file, using the app's package name as the
 * authority.
 */
package com.telsalin.reducepdf.pcr_activity;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class PCR_MyFileProvider extends FileProvider {
    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, context.getPackageName(), file);
    }
}
