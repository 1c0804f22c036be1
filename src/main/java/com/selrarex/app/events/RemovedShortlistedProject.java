package com.selrarex.app.events;

/**
 * Event carrying the server id of a project removed from the shortlist.
 */
public class RemovedShortlistedProject {
    private String projectId;

    public RemovedShortlistedProject(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }
}
