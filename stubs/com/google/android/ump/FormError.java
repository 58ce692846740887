/*
 * Stand-in for the User Messaging Platform (consent SDK, not served here), for a user to whom no
 * consent form applies: the update succeeds, ads may be requested, no form is shown.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
