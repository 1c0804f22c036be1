package com.selrarex.app.utils;

import com.selrarex.app.dtos.AdvanceSearchParam;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.ProjectSearchParam;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.QuickSearchParam;
import com.selrarex.app.models.property_search.Buildings;
import com.selrarex.app.models.property_search.BuldingPlan;
import com.selrarex.app.models.property_search.City;
import com.selrarex.app.models.property_search.Locality;

import java.util.List;

/**
 * In-memory hand-off between screens: search parameters, result lists and the current selections
 * live here instead of in intent extras. Everything is static, so the instance App hands out
 * reaches the same state. Nothing here survives the process.
 */
public class DataCache {

    public static City selectedCity;
    public static List<Locality> selectedLocalities;
    public static List<Buildings> selectedBuildings;

    private static AdvanceSearchParam advanceSearchParam = new AdvanceSearchParam();
    private static QuickSearchParam quickSearchParam;
    private static ProjectSearchParam projectSearchParam;
    private static List<Project> projects;
    private static List<Project> projectsToExport;
    private static List<Property> properties;
    private static List<Property> propertiesToExport;
    private static BuldingPlan selectedDefultPlan;
    private static Buildings selectedTypeBuildings;

    /**
     * Resets every search and selection; the advanced search starts again from a fresh parameter
     * object.
     */
    public static void clearDataCache() {
        advanceSearchParam = new AdvanceSearchParam();
        quickSearchParam = null;
        projectSearchParam = null;
        projects = null;
        projectsToExport = null;
        properties = null;
        propertiesToExport = null;
        selectedCity = null;
        selectedLocalities = null;
        selectedBuildings = null;
        selectedDefultPlan = null;
        selectedTypeBuildings = null;
    }

    /**
     * Never null: the advanced search screens write into it without a check.
     */
    public static AdvanceSearchParam getAdvanceSearchParam() {
        if (advanceSearchParam == null) {
            advanceSearchParam = new AdvanceSearchParam();
        }
        return advanceSearchParam;
    }

    public static void setAdvanceSearchParam(AdvanceSearchParam advanceSearchParam) {
        DataCache.advanceSearchParam = advanceSearchParam;
    }

    public static QuickSearchParam getQuickSearchParam() {
        return quickSearchParam;
    }

    public static void setQuickSearchParam(QuickSearchParam quickSearchParam) {
        DataCache.quickSearchParam = quickSearchParam;
    }

    public static ProjectSearchParam getProjectSearchParam() {
        return projectSearchParam;
    }

    public static void setProjectSearchParam(ProjectSearchParam projectSearchParam) {
        DataCache.projectSearchParam = projectSearchParam;
    }

    public static List<Project> getProjects() {
        return projects;
    }

    public static void setProjects(List<Project> projects) {
        DataCache.projects = projects;
    }

    public static List<Project> getProjectsToExport() {
        return projectsToExport;
    }

    public static void setProjectsToExport(List<Project> projectsToExport) {
        DataCache.projectsToExport = projectsToExport;
    }

    public static List<Property> getProperties() {
        return properties;
    }

    public static void setProperties(List<Property> properties) {
        DataCache.properties = properties;
    }

    public static List<Property> getPropertiesToExport() {
        return propertiesToExport;
    }

    public static void setPropertiesToExport(List<Property> propertiesToExport) {
        DataCache.propertiesToExport = propertiesToExport;
    }

    public static City getSelectedCity() {
        return selectedCity;
    }

    public static void setSelectedCity(City selectedCity) {
        DataCache.selectedCity = selectedCity;
    }

    public static List<Locality> getSelectedLocalities() {
        return selectedLocalities;
    }

    public static void setSelectedLocalities(List<Locality> selectedLocalities) {
        DataCache.selectedLocalities = selectedLocalities;
    }

    public static List<Buildings> getSelectedBuildings() {
        return selectedBuildings;
    }

    public static void setSelectedBuildings(List<Buildings> selectedBuildings) {
        DataCache.selectedBuildings = selectedBuildings;
    }

    public static BuldingPlan getSelectedDefultPlan() {
        return selectedDefultPlan;
    }

    public static void setSelectedDefultPlan(BuldingPlan selectedDefultPlan) {
        DataCache.selectedDefultPlan = selectedDefultPlan;
    }

    public static Buildings getSelectedTypeBuildings() {
        return selectedTypeBuildings;
    }

    public static void setSelectedTypeBuildings(Buildings selectedTypeBuildings) {
        DataCache.selectedTypeBuildings = selectedTypeBuildings;
    }
}
