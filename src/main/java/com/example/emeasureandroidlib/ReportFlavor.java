package com.example.emeasureandroidlib;

/**
 * A list of the types of report forms that can be had
 *
 *
 */
public enum ReportFlavor {

    /**
     * Constant order sets ordinal() and values() order; reordering changes both.
     */
    NameAndValue, FullReport, FullReportNoHeader, JustTheHeader

}
