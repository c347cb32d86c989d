package com.telsalin.reducepdf.pcr_model;

/**
 * One compressed PDF on the creations screen. Its natural order is by last-modified date, oldest
 * first.
 */
public class PCR_CreationModel extends PCR_PDFMultiModel implements Comparable<PCR_CreationModel> {
    @Override
    public int compareTo(PCR_CreationModel other) {
        return getDatelastmodi().compareTo(other.getDatelastmodi());
    }
}
