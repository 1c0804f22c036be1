/*
 * Collects the inputs of a quick property search into one serializable bean with plain getters and
 * setters and no logic of its own. Every value, including the price and built-area bounds, is kept
 * as a String that starts empty, and the two flags start false. Nothing here checks that a
 * from-bound is below its to-bound or that a number parses.
 */
package com.selrarex.app.dtos;

import java.io.Serializable;

public class QuickSearchParam implements Serializable {
    private String propertyType = "";
    /**
     * Held beside propertyType and set separately, so changing one does not change the other.
     */
    private String propertyType_text = "";
    private String dealType = "";
    private String propertyUse = "";
    private String cityId = "";
    /**
     * The bounds are text, so an unset bound reads as an empty string, not 0.
     */
    private String expectedPriceFrom = "";
    private String expectedPriceTo = "";
    private String builtAreaFrom = "";
    private String builtAreaTo = "";
    /**
     * Both flags are primitives with no initializer, so they default to false.
     */
    private boolean matchingAlert;
    private boolean searchOnlineProperty;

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

    public String getPropertyUse() {
        return propertyUse;
    }

    public void setPropertyUse(String propertyUse) {
        this.propertyUse = propertyUse;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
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

    public String getPropertyType_text() {
        return propertyType_text;
    }

    public void setPropertyType_text(String propertyType_text) {
        this.propertyType_text = propertyType_text;
    }
}
