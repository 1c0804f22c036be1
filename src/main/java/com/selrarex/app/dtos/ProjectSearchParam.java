/*
 * Extends QuickSearchParam with three project filters: a numeric areaType, a locality id and a
 * possession year.
 */
package com.selrarex.app.dtos;

import java.io.Serializable;

public class ProjectSearchParam extends QuickSearchParam implements Serializable {
    /**
     * areaType reads as 0 and the two strings as null until set, because, unlike
     * AdvanceSearchParam, these fields have no empty-string initialisers.
     */
    private int areaType;
    private String localityId;
    private String possessionYear;

    public void setPossessionYear(String possessionYear) {
        this.possessionYear = possessionYear;
    }

    public String getPossessionYear() {
        return possessionYear;
    }

    public String getLocalityId() {
        return localityId;
    }

    public void setLocalityId(String localityId) {
        this.localityId = localityId;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }
}
