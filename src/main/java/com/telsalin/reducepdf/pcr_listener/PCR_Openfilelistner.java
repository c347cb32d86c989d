/*
 * Callback receiving a file path as a string.
 */
package com.telsalin.reducepdf.pcr_listener;

public interface PCR_Openfilelistner {
    public void open(String path);
}
