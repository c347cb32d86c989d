/*
 * Callback taking one string; PCR_BottomOptionLayout sends "delete" after a delete or rename.
 */
package com.telsalin.reducepdf.pcr_listener;

public interface PCR_DeleteCliclListner {
    void ondeleteclick(String s);
}
