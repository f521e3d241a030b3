package com.example.emeasureandroidlib;

/**
 * This is a list of the options you can select for what text to fetch from a
 * reductionTable (or array of reductionTables)
 */
public enum TextArrayOption {
    /**
     * This will return only the first row, which is presumed to be the column
     * headers of a table array. It returns as a String array with one
     * (concatenated) string element.
     */
    HEADER_ONLY,
    /**
     * This returns all rows of the table array, as well as a header row. It
     * also returns all columns. Uses the default separation markers (presently
     * 5 spaces or more.
     */
    DEFAULT,
    /**
     * This option returns all rows and columns but does not add an initial
     * header row. Uses the default separation markers (presently 5 spaces or
     * more.)
     */
    DEFAULT_NO_HEADER,
    /**
     * This option returns a single element String[] with all rows, columns, and
     * a header, and returns that full table in the elements of the String[].
     * For best results, use this option with a companion
     * TextAreaAlignmentOptions.LEFT_JUSTIFY.
     */
    FULL
}
