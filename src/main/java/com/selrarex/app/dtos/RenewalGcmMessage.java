package com.selrarex.app.dtos;

/**
 * A renewal notification. It carries either a property id or a project id.
 */
public class RenewalGcmMessage extends GeneralGcmMessage {

    private String propertyId;
    private String projectId;

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
