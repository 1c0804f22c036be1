/*
 * A serializable pair of text fields describing one agent entry. Project and ProjectDetailDTO hold
 * these entries in lists, and both fields stay null until set.
 */
package com.selrarex.app.dtos;

import java.io.Serializable;

public class ProjectAgent implements Serializable {

    private String reraNo;
    private String status;

    public String getReraNo() {
        return reraNo;
    }

    public void setReraNo(String reraNo) {
        this.reraNo = reraNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
