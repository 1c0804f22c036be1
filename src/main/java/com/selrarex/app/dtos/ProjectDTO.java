package com.selrarex.app.dtos;

import java.util.ArrayList;

/**
 * One page of project search results. totalProjectsFound is boxed, so it stays null when the reply
 * leaves it out.
 */
public class ProjectDTO {
    private ArrayList<Project> projects;
    private Integer totalProjectsFound;

    public ArrayList<Project> getProjects() {
        return projects;
    }

    public Integer getTotalProjectsFound() {
        return totalProjectsFound;
    }
}
