/*
 * Holds one project listing as a serializable bean of plain fields with getters and setters, and
 * performs no logic of its own. Most values are text. The long fields hold numbers, and priceLong
 * is the field PriceComparator sorts on. The list fields store whatever list the caller passes.
 * None of the fields has an initialiser, so object fields read as null and numeric ones as 0 until
 * they are set. Several fields overlap in meaning but are never synced, such as price and
 * priceLong.
 */
package com.selrarex.app.dtos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Project implements Serializable {

    /**
     * This holds the same text as ProjectDetailDTO.UNDER_CONSTRUCTION, but the two are separate
     * constants, so editing one leaves the other unchanged.
     */
    public static final String UNDER_CONSTRUCTION = "Under Construction";
    /**
     * Its value ends in a space, so an exact equals test must include that trailing space to
     * match.
     */
    public static final String KEYWORD_SEARCH = "KEYWORD_SEARCH ";
    public static final String QUICK_SEARCH = "QUICK_SEARCH";

    /**
     * setImages keeps the list it is given, and getImages returns that same reference, so a caller
     * who edits the returned list changes this project's images.
     */
    private ArrayList<String> images;
    private String title;
    private String id;
    /**
     * price and priceLong are set independently, and only priceLong feeds PriceComparator. A
     * project whose priceLong was never set therefore compares as 0 and sorts before one priced at
     * 500, whatever its price text says.
     */
    private String price;
    private String basicSalePrice;
    private String carpetArea;
    private String superArea;
    private String totalRoom;
    private String parking;
    private String amenities;
    private String description;
    private String typeOfSearch;
    private String customerName;
    private String customerMobile;
    private String customerEmail;
    private String address;
    private String possession;
    private String developer;
    /**
     * The accessors for this field are named getSalesRepresentative and setSalesRepresentative,
     * not getSalesRep, so code that looks up the bean property by name must use
     * salesRepresentative.
     */
    private String salesRep;
    private String projectName;
    private String furnishing;
    private String projectNumber;
    /**
     * databaseId, priceLong, createDate and updatedOn read as 0 until set.
     */
    private long databaseId;
    private long priceLong;
    /**
     * DateComparator reads neither createDate nor updatedOn for projects and orders them by the
     * lastUpdated text alone. Setting only these longs therefore leaves a project's place in a
     * date sort unchanged.
     */
    private long createDate;
    private long updatedOn;
    /**
     * propertyType and propertyTypeText are separate fields, and nothing here keeps the number and
     * its text consistent.
     */
    private int propertyType;
    /**
     * This field is read through isShortListed and written through setShortListed, and it defaults
     * to false.
     */
    private boolean isShortListed;
    private String propertyTypeText;
    /**
     * DateComparator parses this with the pattern "yyyy-MM-dd HH:mm:ss"; text in any other shape
     * can fail to parse, and such a project then sorts after those with a date.
     */
    private String lastUpdated;
    private String building_status;
    /**
     * rera_numbers and building_agents are stored as the caller's lists and handed back as the
     * same references. Each reads as null rather than as an empty list when never set, so
     * iterating without a check fails on a fresh project.
     */
    private List<ReraForm> rera_numbers;
    private String rera_temp;
    private String sales_rep_mobile;
    private String sales_rep_email;
    private String landLine;
    private String propertyStatus;
    private String cp_head_mobile;
    private String locality;
    private String zone;
    private String total_availability;
    private List<ProjectAgent> building_agents;
    /**
     * premium is a plain int that reads as 0 when never set.
     */
    private int premium;



    public String getPropertyStatus() {
        return propertyStatus;
    }

    public void setPropertyStatus(String propertyStatus) {
        this.propertyStatus = propertyStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarpetArea() {
        return carpetArea;
    }

    public void setCarpetArea(String carpetArea) {
        this.carpetArea = carpetArea;
    }

    public String getSuperArea() {
        return superArea;
    }

    public void setSuperArea(String superArea) {
        this.superArea = superArea;
    }

    public String getPropertyTypeText() {
        return propertyTypeText;
    }

    public void setPropertyTypeText(String propertyTypeText) {
        this.propertyTypeText = propertyTypeText;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBasicSalePrice() {
        return basicSalePrice;
    }

    public void setBasicSalePrice(String basicSalePrice) {
        this.basicSalePrice = basicSalePrice;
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
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getPossession() {
        return possession;
    }

    public void setPossession(String possession) {
        this.possession = possession;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getAmenities() {
        return amenities;
    }

    public void setAmenities(String amenities) {
        this.amenities = amenities;
    }

    public String getSalesRepresentative() {
        return salesRep;
    }

    public void setSalesRepresentative(String salesRep) {
        this.salesRep = salesRep;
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

    public String getProjectNumber() {
        return projectNumber;
    }

    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    public String getTypeOfSearch() {
        return typeOfSearch;
    }

    public void setTypeOfSearch(String typeOfSearch) {
        this.typeOfSearch = typeOfSearch;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public long getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public List<ReraForm> getRera_numbers() {
        return rera_numbers;
    }

    public void setRera_numbers(List<ReraForm> rera_numbers) {
        this.rera_numbers = rera_numbers;
    }

    public String getRera_temp() {
        return rera_temp;
    }

    public void setRera_temp(String rera_temp) {
        this.rera_temp = rera_temp;
    }

    public String getSales_rep_mobile() {
        return sales_rep_mobile;
    }

    public void setSales_rep_mobile(String sales_rep_mobile) {
        this.sales_rep_mobile = sales_rep_mobile;
    }

    public String getBuilding_status() {
        return building_status;
    }

    public void setBuilding_status(String building_status) {
        this.building_status = building_status;
    }

    public String getLandLine() {
        return landLine;
    }

    public void setLandLine(String landLine) {
        this.landLine = landLine;
    }

    public String getCp_head_mobile() {
        return cp_head_mobile;
    }

    public void setCp_head_mobile(String cp_head_mobile) {
        this.cp_head_mobile = cp_head_mobile;
    }

    public String getSales_rep_email() {
        return sales_rep_email;
    }

    public void setSales_rep_email(String sales_rep_email) {
        this.sales_rep_email = sales_rep_email;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getPremium() {
        return premium;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    public String getTotal_availability() {
        return total_availability;
    }

    public void setTotal_availability(String total_availability) {
        this.total_availability = total_availability;
    }

    public List<ProjectAgent> getBuilding_agents() {
        return building_agents;
    }

    public void setBuilding_agents(List<ProjectAgent> building_agents) {
        this.building_agents = building_agents;
    }
}
