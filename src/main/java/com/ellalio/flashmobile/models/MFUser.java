/*
 * Holds the signed-in user's tokens and profile as plain get/set pairs with no checks; every field
 * is a String that stays null until set.
 */
package com.ellalio.flashmobile.models;

/**
 * Signed-in user: the tokens from LOGIN plus the profile from PERFIL.
 */
public class MFUser {
    /**
     * The token fields are stored as set; nothing here combines tokenType with accessToken into a
     * header.
     */
    private String accessToken;
    /**
     * refreshToken is kept beside the access token; no method here refreshes or expires either.
     */
    private String refreshToken;
    private String tokenType;
    private String username;
    /**
     * pass is held as given in a String; nothing here clears it, so it lives as long as this
     * object.
     */
    private String pass;
    /**
     * type is free text; no value is checked.
     */
    private String type;
    private String email;
    private String name;
    private String surname;
    /**
     * The field is named MSISDN in capitals, so its accessors are getMSISDN and setMSISDN.
     */
    private String MSISDN;
    /**
     * customerId is text, not a number.
     */
    private String customerId;
    /**
     * telefono is a separate field from MSISDN; nothing here copies one into the other.
     */
    private String telefono;
    /**
     * portalAccount is stored as set, unrelated to username here.
     */
    private String portalAccount;
    /**
     * The address fields, address1 through postalCode, are independent Strings; nothing here
     * formats or validates them as an address.
     */
    private String address1;
    private String address2;
    private String city;
    private String district;
    private String state;
    private String country;
    /**
     * postalCode is a String, so leading zeros are kept.
     */
    private String postalCode;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getPortalAccount() {
        return portalAccount;
    }

    public void setPortalAccount(String portalAccount) {
        this.portalAccount = portalAccount;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
