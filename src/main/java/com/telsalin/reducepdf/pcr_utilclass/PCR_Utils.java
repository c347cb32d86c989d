/*
 * Reduces a path to its last name minus the final extension: "/sdcard/a.b.pdf" gives "a.b"; a name
 * without a dot comes back whole.
 */
package com.telsalin.reducepdf.pcr_utilclass;

public class PCR_Utils {

    public static String removeExtension(String path) {
        int startIndex = path.lastIndexOf(System.getProperty("file.separator"));
        if (startIndex != -1) {
            path = path.substring(startIndex + 1);
        }

        int endIndex = path.lastIndexOf(".");
        if (endIndex != -1) {
            path = path.substring(0, endIndex);
        }

        return path;
    }

}
