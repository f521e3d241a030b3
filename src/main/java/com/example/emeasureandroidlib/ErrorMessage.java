/*
 * Static helpers for reporting bad input and asking for confirmation. The void message methods
 * build their text in a local string and return nothing, customInfo and customError have empty
 * bodies, and customConfirmationMessage returns false for any message. The private constructor
 * keeps callers from creating instances.
 */
package com.example.emeasureandroidlib;

/**
 * When the user enters bad input
 * 
 */
public abstract class ErrorMessage {

    private ErrorMessage() {
        // empty constructor
    }

    /**
     * With min 0 and max 10 the text ends in "bounds: 0.0-10.0", since doubles are concatenated in
     * their default string form.
     */
    public static void boundaryErrorMessage(double min, double max){
        String message = "The number you have entered is out of the allowed bounds: " + min + "-" + max;

    }//boundaryErrorMessage(double,double)

    public static void boundaryWarningMessage() {
        String message = "The parameter you have entered is significantly higher than this component has been tested for."
                +" \nIf you are generating data from this value, it may be best to consult with an expert before using it.";

    }//boundaryWarningMessage()

    public static void emptyDataErrorMessage(){
        String message = "The eKAADs Database does not have any lab test data for the component you have selected."
                + " \nSome Fan Workbench functions will be disabled.";

    }//emptyDataErrorMessage()

    public static void operationUnsupportedErrorMessage(){
        String message = "This operation is not yet supported.";
    }

    /**
     * For quantity "speed" the text reads "Maximum speed must be larger than minimum speed."
     */
    public static void realNumberErrorMessage(String quantity){
        String message = "Maximum " +quantity+" must be larger than minimum "+quantity+".";

    }//realNumberErrorMessage(String)

    public static void unitEntryErrorMessage(){
        String message = "Input numerical values only.\n"
                +"Remove all non-numerical characters before hitting enter.\n"
                +"Correct: 5000\n"
                +"Incorrect: 5000 RPM\n";
    }//unitEntryErrorMessage()

    /**
     * Delegates to customConfirmationMessage, so it returns false; a caller that proceeds only on
     * true never performs the action.
     */
    public static boolean confirmationMessage() {

        return (customConfirmationMessage("Are you sure you wish to perform this action?\n\n"
                + "This cannot be undone."));
    }//confirmationMessage()

    public static boolean customConfirmationMessage(String message) {

        // no confirmation dialog here, so never confirmed
        return false;
    }//customConfirmationMessage(String)

    public static void customInfo(String message) {

    }//customInfo(String)

    public static void customError(String message) {

    }//customError(String)

}
