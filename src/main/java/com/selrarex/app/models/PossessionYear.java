/*
 * Pairs a possession year string with a selection flag. With only the default constructor, the
 * year stays null until it is set.
 */
package com.selrarex.app.models;

public class PossessionYear {
    String possessionYear;
    boolean isSelected;

    public String getPossessionYear() {
        return possessionYear;
    }

    public void setPossessionYear(String possessionYear) {
        this.possessionYear = possessionYear;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
