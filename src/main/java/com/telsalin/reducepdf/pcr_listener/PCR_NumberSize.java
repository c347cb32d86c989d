/*
 * Callback for a selected-file count and a visibility flag; PCR_PDFMultiFilesAdapter calls
 * totalfile after each tick.
 */
package com.telsalin.reducepdf.pcr_listener;

public interface PCR_NumberSize {
    void totalfile(int size);
    void visibility(Boolean visible);
}
