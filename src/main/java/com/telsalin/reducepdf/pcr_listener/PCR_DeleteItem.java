/*
 * Callback reporting a position and a file through two separate calls.
 */
package com.telsalin.reducepdf.pcr_listener;

import java.io.File;

public interface PCR_DeleteItem {
    public void pos(int pos);

    public void path(File file);
}
