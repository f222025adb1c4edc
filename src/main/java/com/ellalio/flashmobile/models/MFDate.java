package com.ellalio.flashmobile.models;

/**
 * A date as millis (lfecha) together with the text it was parsed from.
 */
public class MFDate {
    private long lfecha;
    private String fecha;

    public MFDate(long lfecha, String fecha) {
        this.lfecha = lfecha;
        this.fecha = fecha;
    }

    public long getLfecha() {
        return lfecha;
    }

    public String getFecha() {
        return fecha;
    }
}
