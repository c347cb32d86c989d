/*
 * Plain holder for one listed PDF: display strings for its name, size and date, the File, its
 * last-modified Date and a selection flag. Fields have getter and setter pairs with no checks, so
 * each stays null or false until set.
 */
package com.telsalin.reducepdf.pcr_model;

import java.io.File;
import java.util.Date;

/**
 * One PDF of a list, with the texts its row shows and whether it is selected.
 */
public class PCR_PDFMultiModel {
    String pdfname, size, date;
    File pdffile;
    /**
     * PCR_CreationModel.compareTo orders by this Date, so it must be set before such a list is
     * sorted; a null here makes compareTo throw.
     */
    Date datelastmodi;
    boolean selected;

    public String getPdfname() {
        return pdfname;
    }

    public void setPdfname(String pdfname) {
        this.pdfname = pdfname;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public File getPdffile() {
        return pdffile;
    }

    public void setPdffile(File pdffile) {
        this.pdffile = pdffile;
    }

    public Date getDatelastmodi() {
        return datelastmodi;
    }

    public void setDatelastmodi(Date datelastmodi) {
        this.datelastmodi = datelastmodi;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
