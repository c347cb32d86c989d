/*
 * Receives a file's name, date, size and path, optionally with a PCR_DeleteCliclListner.
 */
package com.telsalin.reducepdf.pcr_listener;

public interface PCR_Sharefilepath {
    void shareItem(PCR_DeleteCliclListner dcl, String fname, String fdate, String fsize, String fpath);
    void shareItem(String fname, String fdate, String fsize, String fpath);
}
