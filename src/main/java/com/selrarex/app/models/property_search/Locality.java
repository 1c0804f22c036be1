package com.selrarex.app.models.property_search;

import com.selrarex.app.activities.property_search.ActivitySelectLocality;

import java.util.ArrayList;
import java.util.List;

/**
 * A locality of a city. groups holds the locality groups that selected it; the list is never
 * null, so callers add to and remove from it directly.
 */
public class Locality {
  private String id;
  private String title;
  private boolean isSelected = false;
  private boolean isGroupMember = false;
  private List<ActivitySelectLocality.LocalityGroup> groups = new ArrayList<>();

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setIsSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }

  public boolean isGroupMember() {
    return isGroupMember;
  }

  public void setIsGroupMamber(boolean isGroupMember) {
    this.isGroupMember = isGroupMember;
  }

  public List<ActivitySelectLocality.LocalityGroup> getGroups() {
    return groups;
  }
}
