/*
 * Holds the error code and its two descriptions from an activation reply as plain get/set pairs.
 */
package com.ellalio.flashmobile.models;

/**
 * Result of a plan or bundle activation: an empty error means success.
 */
public class MFPlansBundleResponse {
    private String error;
    /**
     * Both descriptions are stored side by side; nothing here chooses which one to show.
     */
    private String errorLocalizedDescription;
    private String errorDescription;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorLocalizedDescription() {
        return errorLocalizedDescription;
    }

    public void setErrorLocalizedDescription(String errorLocalizedDescription) {
        this.errorLocalizedDescription = errorLocalizedDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
