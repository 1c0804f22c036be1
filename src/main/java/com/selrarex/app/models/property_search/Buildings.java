/*
 * Serializable record of one building in a property search. It carries the building, complex,
 * zone, city and locality names with their ids, plus a selection flag. All ids are kept as
 * strings, not numbers.
 */
package com.selrarex.app.models.property_search;

import java.io.Serializable;

public class Buildings implements Serializable {
  /**
   * Every string field starts as an empty string, so a getter returns null only after a setter was
   * given null.
   */
  private String building_name = "";
  private String complex_name = "";
  private String zone_name = "";
  private String city_name = "";
  private String locality_name = "";
  /**
   * Each id has a matching name field, but nothing here keeps the pair consistent, because each
   * setter changes only one side.
   */
  private String building_id = "";
  private String city_id = "";
  private String locality_id = "";
  private String zone_id = "";
  /**
   * Starts unselected. The flag changes only through setSelected, and it is serialized with the
   * object because it is not transient.
   */
  private boolean selected = false;

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;

  }
  public String getBuilding_name() {
    return building_name;
  }

  public void setBuilding_name(String building_name) {
    this.building_name = building_name;
  }

  public String getComplex_name() {
    return complex_name;
  }

  public void setComplex_name(String complex_name) {
    this.complex_name = complex_name;
  }

  public String getZone_name() {
    return zone_name;
  }

  public void setZone_name(String zone_name) {
    this.zone_name = zone_name;
  }

  public String getCity_name() {
    return city_name;
  }

  public void setCity_name(String city_name) {
    this.city_name = city_name;
  }

  public String getLocality_name() {
    return locality_name;
  }

  public void setLocality_name(String locality_name) {
    this.locality_name = locality_name;
  }

  public String getBuilding_id() {
    return building_id;
  }

  public void setBuilding_id(String building_id) {
    this.building_id = building_id;
  }

  public String getCity_id() {
    return city_id;
  }

  public void setCity_id(String city_id) {
    this.city_id = city_id;
  }

  public String getLocality_id() {
    return locality_id;
  }

  public void setLocality_id(String locality_id) {
    this.locality_id = locality_id;
  }

  public String getZone_id() {
    return zone_id;
  }

  public void setZone_id(String zone_id) {
    this.zone_id = zone_id;
  }
}
