// Stand-in for the Parse SDK class ParseException (an in-memory replacement of the Parse service
// for this process). Only the codes the app switches on are defined.
package com.parse;

public class ParseException extends Exception {
    public static final int CONNECTION_FAILED = 100;
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int USERNAME_TAKEN = 202;
    public static final int EMAIL_TAKEN = 203;
    public static final int EMAIL_NOT_FOUND = 205;

    private final int mCode;

    public ParseException(int theCode, String theMessage) {
        super(theMessage);
        mCode = theCode;
    }

    public int getCode() {
        return mCode;
    }
}
