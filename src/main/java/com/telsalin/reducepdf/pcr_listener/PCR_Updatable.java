/*
 * Callback receiving one string value.
 */
package com.telsalin.reducepdf.pcr_listener;

public interface PCR_Updatable {
    public void update(String str);
}
