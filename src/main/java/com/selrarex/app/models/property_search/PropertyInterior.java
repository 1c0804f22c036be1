/*
 * An id-and-title choice whose only changeable state is selected, which is false until setSelected
 * changes it.
 */
package com.selrarex.app.models.property_search;

/**
 * An interior choice of the advanced search.
 */
public class PropertyInterior {
  private String id;
  private String title;
  private boolean selected = false;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
