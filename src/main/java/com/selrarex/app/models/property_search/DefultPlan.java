package com.selrarex.app.models.property_search;

/**
 * A residential or commercial property type offered for selection.
 */
public class DefultPlan {
  private String planID;
  private String planName;
  private boolean selected = false;

  public String getPlanID() {
    return planID;
  }

  public String getPlanName() {
    return planName;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
