/*
 * Holds one drawer entry: id, name, icon resource, the two expand flags and the sub-entry list.
 */
package com.ellalio.flashmobile.models;

import java.util.ArrayList;

/**
 * Drawer entry. Groups (canExpand) hold their sub-entries in subMenu and show them while expanded.
 */
public class MFMenu {
    /**
     * MFMenuAdapter returns this as the row's item id.
     */
    private int id;
    private String name;
    private int icon;
    /**
     * canExpand and expanded are independent; MFMenuAdapter shows sub-entries by expanded alone.
     */
    private boolean canExpand;
    private boolean expanded;
    /**
     * Starts empty so the adapter's loop over sub-entries runs zero times for plain entries.
     */
    private ArrayList<MFMenu> subMenu = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ArrayList<MFMenu> getSubMenu() {
        return subMenu;
    }

    public void setSubMenu(ArrayList<MFMenu> subMenu) {
        this.subMenu = subMenu;
    }
}
