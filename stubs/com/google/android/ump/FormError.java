package com.google.android.ump;

/**
 * Stand-in for FormError, written from the app's calls: a consent error's code and message.
 * The stand-in consent flow never fails, so none is made by it.
 */
public class FormError {

    private final int mErrorCode;
    private final String mMessage;

    public FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
