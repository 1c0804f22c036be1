package com.selrarex.app.dtos;

import java.util.ArrayList;

/**
 * One page of property search results. totalPropertiesFound is boxed, so it stays null when the
 * reply leaves it out.
 */
public class PropertyDTO {
    private ArrayList<Property> properties;
    private Integer totalPropertiesFound;

    public ArrayList<Property> getProperties() {
        return properties;
    }

    public void setProperties(ArrayList<Property> properties) {
        this.properties = properties;
    }

    public Integer getTotalPropertiesFound() {
        return totalPropertiesFound;
    }
}
