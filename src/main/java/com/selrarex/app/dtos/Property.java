/*
 * Holds one property listing as a serializable bean. It has text fields for what is shown or
 * entered, numeric fields for ids, price and creation time, an image list and a few flags. Every
 * String field starts as an empty string and every number at a fixed default, so a freshly built
 * object returns no null from its plain getters. The only computed value is getHeader, which turns
 * the int given to the one-argument constructor or setHeaderType into a section title.
 * menuSelected is transient, so it is dropped when the object is serialized and reads false
 * afterwards.
 */
package com.selrarex.app.dtos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data Transfer Object for storing Property objects.
 */
public class Property implements Serializable {
    /**
     * String tags for the kind of search. The KEYWORD_SEARCH value ends in a space, so comparing
     * it with text that lacks the space fails.
     */
    public static final String KEYWORD_SEARCH = "KEYWORD_SEARCH ";
    public static final String QUICK_SEARCH = "QUICK_SEARCH";
    public static final String ADVANCE_SEARCH = "ADVANCE_SEARCH";

    /**
     * Section codes read by getHeader. Codes 1 to 3 are commercial and 4 to 6 residential, each
     * group ordered rent, sale, pre-leased.
     */
    public static final int HEADER_COMMERCIAL_RENT = 1;
    public static final int HEADER_COMMERCIAL_SALE = 2;
    public static final int HEADER_COMMERCIAL_PRELEASED = 3;

    public static final int HEADER_RESIDENTIAL_RENT = 4;
    public static final int HEADER_RESIDENTIAL_SALE = 5;
    public static final int HEADER_RESIDENTIAL_PRELEASED = 6;

    public static final String RENT = "Rent";
    public static final String SALE = "Sale";


    private static final int REALTOR = 1;
    private static final int OWNER = 2;
    private static final int BUILDER = 3;

    /**
     * The posted-by values differ in case ("Agent" is capitalised, the other two are not), so an
     * exact String.equals against them is case-sensitive.
     */
    public static final String POSTED_BY_REALTOR = "Agent";
    public static final String POSTED_BY_OWNER = "direct";
    public static final String POSTED_BY_BUILDER = "builder";

    /**
     * Codes for the propertyType field, one for residential and one for commercial.
     */
    public static final int PROPERTY_TYPE_RESIDENTIAL = 1;
    public static final int PROPERTY_TYPE_COMMERCIAL = 2;
    /**
     * posted_by and posted are separate fields with separate accessors, so setting one leaves the
     * other unchanged.
     */
    private String posted_by = "";
    private int delete_status;

    /**
     * Each String field below starts as an empty string, so its getter returns null only after a
     * setter was passed null.
     */
    private String id = "";
    private String buildingName = "";
    private String carpetArea = "";
    private String builtArea = "";
    private String propertyTypeText = "";
    private String propertyName = "";
    private String price = "";
    private String dealType = "";
    private String depositPrice = "";
    private String furnishing = "";
    private String address = "";
    private String totalRoom = "";
    private String parking = "";
    private String description = "";
    private String CustomerName = "";
    private String customerMobile = "";
    private String customerEmail = "";
    private String Title = "";
    private String sourceName = "";
    private String refNumber = "";
    /**
     * The getter hands out this same list, so callers that add to it change this object. setImages
     * swaps in the caller's list by reference.
     */
    private ArrayList<String> images = new ArrayList<>();
    private boolean isShortListed = false;
    /**
     * databaseId, priceLong and createDate start at 0. priceLong is held apart from the String
     * price, and setting one does not update the other.
     */
    private long databaseId = 0;
    private long priceLong = 0;
    private long createDate = 0;
    /**
     * Stays -1 until set, so it equals neither PROPERTY_TYPE constant.
     */
    private int propertyType = -1;
    private String typeOfSearch = "";
    private String wantToText = "";
    /**
     * 0 matches no header code, so getHeader returns null until the constructor or setHeaderType
     * supplies a value from 1 to 6.
     */
    private int headerType = 0;
    private String expireIn = "";
    private String lastUpdated = "";
    /**
     * Transient, so it is left out of serialization: a copy read back from a stream has it false,
     * whatever it was before.
     */
    private transient boolean menuSelected = false;
    private String posted = "";

    /**
     * Required empty constructor;
     */
    public Property() {

    }

    /**
     * Sets only headerType, and every other field keeps its default, so such an object carries a
     * section title and no listing data.
     */
    public Property(int headerType) {
        this.headerType = headerType;
    }

    public int getDelete_status() {
        return delete_status;
    }

    public void setDelete_status(int delete_status) {
        this.delete_status = delete_status;
    }

    public String getPosted_by() {
        return posted_by;
    }

    public void setPosted_by(String posted_by) {
        this.posted_by = posted_by;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getCarpetArea() {
        return carpetArea;
    }

    public void setCarpetArea(String carpetArea) {
        this.carpetArea = carpetArea;
    }

    public String getBuiltArea() {
        return builtArea;
    }

    public void setBuiltArea(String builtArea) {
        this.builtArea = builtArea;
    }

    public String getPropertyTypeText() {
        return propertyTypeText;
    }

    public void setPropertyTypeText(String propertyTypeText) {
        this.propertyTypeText = propertyTypeText;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDepositPrice() {
        return depositPrice;
    }

    public void setDepositPrice(String depositPrice) {
        this.depositPrice = depositPrice;
    }

    public String getFurnishing() {
        return furnishing;
    }

    public void setFurnishing(String furnishing) {
        this.furnishing = furnishing;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTotalRoom() {
        return totalRoom;
    }

    public void setTotalRoom(String totalRoom) {
        this.totalRoom = totalRoom;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    /**
     * Writes the capitalised field CustomerName. The parameter differs from it only by the case of
     * its first letter, so no "this." is needed.
     */
    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Stores the reference as given, so passing null makes getImages return null.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public boolean isShortListed() {
        return isShortListed;
    }

    public void setShortListed(boolean shortListed) {
        isShortListed = shortListed;
    }

    public long getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(long databaseId) {
        this.databaseId = databaseId;
    }

    public long getPriceLong() {
        return priceLong;
    }

    public void setPriceLong(long priceLong) {
        this.priceLong = priceLong;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }

    public String getTypeOfSearch() {
        return typeOfSearch;
    }

    public void setTypeOfSearch(String typeOfSearch) {
        this.typeOfSearch = typeOfSearch;
    }

    /**
     * Maps headerType to a fixed title through the switch. For example, headerType 5 yields
     * "Residential Sale", while 0 or any value outside 1 to 6 matches no case and returns null.
     */
    public String getHeader() {
        String s = null;
        switch (headerType) {
            case HEADER_COMMERCIAL_RENT:
                s = "Commercial Rent";
                break;
            case HEADER_COMMERCIAL_SALE:
                s = "Commercial Sale";
                break;
            case HEADER_COMMERCIAL_PRELEASED:
                s = "Commercial Pre-Leased";
                break;
            case HEADER_RESIDENTIAL_RENT:
                s = "Residential Rent";
                break;
            case HEADER_RESIDENTIAL_SALE:
                s = "Residential Sale";
                break;
            case HEADER_RESIDENTIAL_PRELEASED:
                s = "Residential Pre-Leased";
                break;

        }
        return s;
    }

    public String getWantToText() {
        return wantToText;
    }

    public void setWantToText(String wantToText) {
        this.wantToText = wantToText;
    }

    /**
     * There is no getter for headerType; its value is read only through getHeader.
     */
    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public String getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(String expireIn) {
        this.expireIn = expireIn;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean isMenuSelected() {
        return menuSelected;
    }

    public void setMenuSelected(boolean menuSelected) {
        this.menuSelected = menuSelected;
    }

    public String getPosted() {
        return posted;
    }

    public void setPosted(String posted) {
        this.posted = posted;
    }
}
