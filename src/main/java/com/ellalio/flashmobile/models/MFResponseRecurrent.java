package com.ellalio.flashmobile.models;

/**
 * Result of an automatic top-up request: error code 0 on success, 1 with the message otherwise.
 */
public class MFResponseRecurrent {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
