package com.selrarex.app.events;

/**
 * Event carrying the server id of a property removed from the shortlist.
 */
public class RemovedShortlistedProperty {
    private String propertyId;

    public RemovedShortlistedProperty(String propertyId) {
        this.propertyId = propertyId;
    }

    public String getPropertyId() {
        return propertyId;
    }
}
