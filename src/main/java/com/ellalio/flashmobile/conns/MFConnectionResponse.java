package com.ellalio.flashmobile.conns;

/**
 * Status code and body of one HTTP exchange; code is -1 when the exchange failed.
 */
public class MFConnectionResponse {
    private int code = -1;
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
