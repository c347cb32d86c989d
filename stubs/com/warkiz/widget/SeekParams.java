// Stand-in for the IndicatorSeekBar library's change report, which no registry here serves.
package com.warkiz.widget;

public class SeekParams {
    /** The bar's progress at this change. */
    public int progress;
}
