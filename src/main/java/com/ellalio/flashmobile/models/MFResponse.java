package com.ellalio.flashmobile.models;

import java.util.Map;

/**
 * Reply handed to an MFDelegate: the operation tag, the parsed body under "result", and an
 * error code (0 when the body could be read).
 */
public class MFResponse {
    private String operation;
    private Map<String, Object> result;
    private int errorCode;
    private String errorMessage;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Map<String, Object> getResult() {
        return result;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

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
