package com.selrarex.app.models.property_search;

/**
 * A city as offered for selection. The id is the server's zone id, held as text.
 */
public class City {
  private String id;
  private String title;
  private boolean selected = false;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
