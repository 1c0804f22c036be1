/*
 * Holds a project's detail view as a serializable bean. It carries lists of ProjectDetail entries
 * for the general details and building plans, image references, one ReraDetail, agent entries,
 * status and sales contact text, and a coordinate pair. Its getters return stored references, and
 * nothing is validated or derived. Some names repeat fields in Project in a different shape, with
 * no conversion between the two.
 */
package com.selrarex.app.dtos;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectDetailDTO implements Serializable {

    /**
     * This is separate from Project.UNDER_CONSTRUCTION even though the text is identical.
     */
    public static final String UNDER_CONSTRUCTION = "Under Construction";

    private ArrayList<ProjectDetail> general_details;
    private ArrayList<String> images;
    /**
     * In Project, rera_numbers is a list of ReraForm, but here it is a single ReraDetail object.
     */
    private ReraDetail rera_numbers;
    private ArrayList<ProjectDetail> building_plans;
    private String building_published;
    private String sales_rep_name;
    /**
     * last_updated is plain text that nothing in this class parses. DateComparator sorts on
     * Project.lastUpdated, not on this field.
     */
    private String last_updated;
    private String sales_rep_mobile;
    private String building_status;
    /**
     * getBuilding_agents returns this stored list itself, not a copy, and the list is null until
     * it is set.
     */
    private ArrayList<ProjectAgent> building_agents;
    private String total_availability;

    /**
     * latitude and longitude read as 0.0 when unset, so a value check cannot tell an unset pair
     * from a real point at 0,0.
     */
    private double latitude;
    private double longitude;

    public ArrayList<ProjectDetail> getGeneral_details() {
        return general_details;
    }

    public void setGeneral_details(ArrayList<ProjectDetail> general_details) {
        this.general_details = general_details;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ReraDetail getRera_numbers() {
        return rera_numbers;
    }

    public void setRera_numbers(ReraDetail rera_numbers) {
        this.rera_numbers = rera_numbers;
    }

    public ArrayList<ProjectDetail> getBuilding_plans() {
        return building_plans;
    }

    public void setBuilding_plans(ArrayList<ProjectDetail> building_plans) {
        this.building_plans = building_plans;
    }

    public String getBuilding_published() {
        return building_published;
    }

    public void setBuilding_published(String building_published) {
        this.building_published = building_published;
    }

    public String getSales_rep_name() {
        return sales_rep_name;
    }

    public void setSales_rep_name(String sales_rep_name) {
        this.sales_rep_name = sales_rep_name;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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

    public ArrayList<ProjectAgent> getBuilding_agents() {
        return building_agents;
    }

    public void setBuilding_agents(ArrayList<ProjectAgent> building_agents) {
        this.building_agents = building_agents;
    }

    public String getTotal_availability() {
        return total_availability;
    }

    public void setTotal_availability(String total_availability) {
        this.total_availability = total_availability;
    }
}
