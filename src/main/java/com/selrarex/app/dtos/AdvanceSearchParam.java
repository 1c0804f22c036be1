/*
 * Carries the filters of an advanced property search as a serializable bean. Almost every
 * criterion is held as text, including the price and area bounds, while the flags and areaType are
 * primitives. clearAllParam blanks the text filters between searches but leaves the identifiers,
 * flags and areaType as they are. Nothing here parses or checks a value, so a bound such as
 * expectedPriceFrom is stored exactly as the caller passed it, even when it is not a number.
 */
package com.selrarex.app.dtos;

import java.io.Serializable;

public class AdvanceSearchParam implements Serializable {

    /**
     * The text filters start as the empty string rather than null, so a fresh object's getters
     * return "" until a setter stores something else, null included.
     */
    private String listedSince = "";
    /**
     * This is the only filter with a non-empty start value, so a new object carries type "1".
     * clearAllParam sets it to "" instead, which means a cleared object differs from a new one in
     * this field.
     */
    private String propertyType = "1";
    private String dealType = "";
    private String postedBy = "";
    private String propertyUse = "";
    private String propertyUseNames = "";
    /**
     * The price and area bounds stay as strings, and an empty string is what both a fresh object
     * and a cleared object hold for each of them. Any numeric meaning is left to whoever reads
     * them.
     */
    private String expectedPriceFrom = "";
    private String expectedPriceTo = "";
    private String propertyInterior = "";
    private String builtAreaFrom = "";
    private String builtAreaTo = "";
    private String cityId = "";
    private String localityId = "";
    private String buildingName = "";
    /**
     * These two identifiers also start empty, and the setters can overwrite them with any string,
     * null included.
     */
    private String property_id="";
    private String com_res_id="";
    /**
     * The three flags start as false and areaType as 0 through Java's default field values, since
     * they have no initialisers.
     */
    private boolean matchingAlert;
    private boolean searchOnlineProperty;
    private boolean export;
    private int areaType;



    /**
     * This public no-argument constructor does nothing itself, so the field initialisers above
     * give every new instance the same defaults.
     */
    public AdvanceSearchParam(){

    }
    public String getPropertyUseNames() {
        return propertyUseNames;
    }

    public void setPropertyUseNames(String propertyUseNames) {
        this.propertyUseNames = propertyUseNames;
    }

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getCom_res_id() {
        return com_res_id;
    }

    public void setCom_res_id(String com_res_id) {
        this.com_res_id = com_res_id;
    }

    public String getListedSince() {
        return listedSince;
    }

    public void setListedSince(String listedSince) {
        this.listedSince = listedSince;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getPropertyUse() {
        return propertyUse;
    }

    public void setPropertyUse(String propertyUse) {
        this.propertyUse = propertyUse;
    }

    public String getExpectedPriceFrom() {
        return expectedPriceFrom;
    }

    public void setExpectedPriceFrom(String expectedPriceFrom) {
        this.expectedPriceFrom = expectedPriceFrom;
    }

    public String getExpectedPriceTo() {
        return expectedPriceTo;
    }

    public void setExpectedPriceTo(String expectedPriceTo) {
        this.expectedPriceTo = expectedPriceTo;
    }

    public String getPropertyInterior() {
        return propertyInterior;
    }

    public void setPropertyInterior(String propertyInterior) {
        this.propertyInterior = propertyInterior;
    }

    public String getBuiltAreaFrom() {
        return builtAreaFrom;
    }

    public void setBuiltAreaFrom(String builtAreaFrom) {
        this.builtAreaFrom = builtAreaFrom;
    }

    public String getBuiltAreaTo() {
        return builtAreaTo;
    }

    public void setBuiltAreaTo(String builtAreaTo) {
        this.builtAreaTo = builtAreaTo;
    }


    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getLocalityId() {
        return localityId;
    }

    public void setLocalityId(String localityId) {
        this.localityId = localityId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    /**
     * Resets only the main filter fields and propertyUseNames. property_id, com_res_id, the three
     * flags and areaType keep their values.
     */
    public void clearAllParam() {
        listedSince = "";
        // Here propertyType is set to "", not back to its initial "1", so code that relies on the
        // default type must set it again after clearing.
        propertyType = "";
        dealType = "";
        postedBy = "";
        propertyUse = "";
        propertyUseNames = "";
        expectedPriceFrom = "";
        expectedPriceTo = "";
        propertyInterior = "";
        builtAreaFrom = "";
        builtAreaTo = "";
        cityId = "";
        localityId = "";
        buildingName = "";
    }

    public boolean isMatchingAlert() {
        return matchingAlert;
    }

    public void setMatchingAlert(boolean matchingAlert) {
        this.matchingAlert = matchingAlert;
    }

    public boolean isSearchOnlineProperty() {
        return searchOnlineProperty;
    }

    public void setSearchOnlineProperty(boolean searchOnlineProperty) {
        this.searchOnlineProperty = searchOnlineProperty;
    }

    public boolean isExport() {
        return export;
    }

    public void setExport(boolean export) {
        this.export = export;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }
}
