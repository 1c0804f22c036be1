/*
 * Serializable description of one building plan option. BHK, carpet area, id, building type and
 * BHK type are held as strings, and two separate flags hold the selected and default-selected
 * states.
 */
package com.selrarex.app.models.property_search;

import java.io.Serializable;

public class BuldingPlan implements Serializable {
  /**
   * The string fields start empty rather than null, so callers can use string methods on getter
   * results before any setter runs.
   */
  private String bhk = "";
  private String carpet_area = "";
  private String id = "";
  private String building_type = "";
  private String bhk_type = "";
  private boolean selected = false;
  /**
   * Kept apart from selected: setting either flag leaves the other unchanged, so an item can be
   * default-selected and unselected at the same time.
   */
  private boolean isDefultSelected = false;

  public boolean isDefultSelected() {
    return isDefultSelected;
  }

  public void setDefultSelected(boolean defultSelected) {
    isDefultSelected = defultSelected;
  }

  public String getBhk() {
    return bhk;
  }

  public void setBhk(String bhk) {
    this.bhk = bhk;
  }

  public String getCarpet_area() {
    return carpet_area;
  }

  public void setCarpet_area(String carpet_area) {
    this.carpet_area = carpet_area;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getBuilding_type() {
    return building_type;
  }

  public void setBuilding_type(String building_type) {
    this.building_type = building_type;
  }

  public String getBhk_type() {
    return bhk_type;
  }

  public void setBhk_type(String bhk_type) {
    this.bhk_type = bhk_type;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
