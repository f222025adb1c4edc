/*
 * Mutable holder for a set of portability status values and a message. Every field is a String
 * that only passes through its getter and setter, with no parsing or validation.
 */
package com.ellalio.flashmobile.models;

public class MFStatusPortabilidad {

    /**
     * Each of these fields stays null until its setter runs, so callers showing them must handle
     * null.
     */
    private String portarValue;
    private String flashValue;
    private String solicitudValue;
    private String portabilidadValue;
    private String procesoValue;
    private String descValue;
    /**
     * Stored separately from the six value fields and set independently of them.
     */
    private String message;


    /**
     * Getters return the stored reference directly, so an unset field yields null, not an empty
     * string.
     */
    public String getPortarValue() {
        return portarValue;
    }

    public void setPortarValue(String portarValue) {
        this.portarValue = portarValue;
    }

    public String getFlashValue() {
        return flashValue;
    }

    public void setFlashValue(String flashValue) {
        this.flashValue = flashValue;
    }

    public String getSolicitudValue() {
        return solicitudValue;
    }

    public void setSolicitudValue(String solicitudValue) {
        this.solicitudValue = solicitudValue;
    }

    public String getPortabilidadValue() {
        return portabilidadValue;
    }

    public void setPortabilidadValue(String portabilidadValue) {
        this.portabilidadValue = portabilidadValue;
    }

    public String getProcesoValue() {
        return procesoValue;
    }

    public void setProcesoValue(String procesoValue) {
        this.procesoValue = procesoValue;
    }

    public String getDescValue() {
        return descValue;
    }

    public void setDescValue(String descValue) {
        this.descValue = descValue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
