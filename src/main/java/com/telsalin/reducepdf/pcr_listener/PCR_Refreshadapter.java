/*
 * Callback with one int argument, passed as what.
 */
package com.telsalin.reducepdf.pcr_listener;

public interface PCR_Refreshadapter {
    public void refresh(int what);
}
