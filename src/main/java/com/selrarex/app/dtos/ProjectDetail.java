/*
 * A Serializable holder for one section of a project detail page: a type string, title, sub_title,
 * icon and a list of ProjectDetailContent rows. Only type, title and sub_title have setters, so
 * icon and content can only come from deserialization.
 */
package com.selrarex.app.dtos;

import com.selrarex.app.activities.project_search.ProjectDetailContent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of a project detail page. type picks the row layout ("server", "local", "rera" or
 * "progress").
 */
public class ProjectDetail implements Serializable {

    private String type;
    private String title;
    private String sub_title;
    private String icon;
    /**
     * Java serialization of this list succeeds only if each ProjectDetailContent is itself
     * Serializable.
     */
    private ArrayList<ProjectDetailContent> content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<ProjectDetailContent> getContent() {
        return content;
    }
}
