package com.ellalio.flashmobile.parsers;

import com.ellalio.flashmobile.models.MFUser;

/**
 * Result of a user parser: error 0 on success, -1 with the server's message otherwise.
 */
public class MFUserResponse {
    private int error;
    private String message;
    private MFUser user;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MFUser getUser() {
        return user;
    }

    public void setUser(MFUser user) {
        this.user = user;
    }
}
