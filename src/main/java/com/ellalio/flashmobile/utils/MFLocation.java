/*
 * Holds the result of one zipcode lookup: the city and state as single strings, and the colonies
 * as a list.
 */
package com.ellalio.flashmobile.utils;

import java.util.ArrayList;

/**
 * City, state and colonies of a zipcode.
 */
public class MFLocation {
    private String city;
    private String state;
    private String zipcode;
    /**
     * Starts as an empty list, so getColonies never returns null unless setColonies was given
     * null.
     */
    private ArrayList<String> colonies = new ArrayList<>();

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public ArrayList<String> getColonies() {
        return colonies;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getColonies.
     */
    public void setColonies(ArrayList<String> colonies) {
        this.colonies = colonies;
    }
}
