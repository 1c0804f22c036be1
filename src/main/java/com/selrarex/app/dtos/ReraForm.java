package com.selrarex.app.dtos;

import java.io.Serializable;

/**
 * One RERA registration of a project. possession_date is "yyyy-MM-dd" text, with "0000-00-00" for
 * an unset date.
 */
public class ReraForm implements Serializable {

    private String title;
    private String possession_date;
    private String url;
    private String remarks;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPossession_date() {
        return possession_date;
    }

    public String getUrl() {
        return url;
    }

    public String getRemarks() {
        return remarks;
    }
}
