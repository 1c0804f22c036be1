package com.selrarex.app.activities.project_search;

import java.io.Serializable;

/**
 * One entry of a project detail section. type is "text", "image", "no-title" or "link".
 */
public class ProjectDetailContent implements Serializable {

    private String type;
    private String title;
    private String content;
    private String url;
    private String updated_at;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
