package com.selrarex.app.models.property_search;

/**
 * A property use offered for selection. propertyType is its display name and typeId the id sent
 * in searches.
 */
public class PropertyUse {
  private String typeId;
  private String propertyType;
  private boolean selected = false;

  public String getTypeId() {
    return typeId;
  }

  public String getPropertyType() {
    return propertyType;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
