/*
 * Serializable holder of three independent selection flags for a first, second and third group,
 * all false on creation. Setting one flag does not clear the others, so any combination of the
 * three can be true at once.
 */
package com.selrarex.app.models;

import java.io.Serializable;

public class LocalityCluster implements Serializable {

  private boolean isFirstGroupSelected = false;
  private boolean isSecondGroupSelected = false;
  private boolean isThiredGroupSelectd = false;
  public LocalityCluster() {
  }

  public boolean isFirstGroupSelected() {
    return isFirstGroupSelected;
  }

  public void setIsFirstGroupSelected(boolean isFirstGroupSelected) {
    this.isFirstGroupSelected = isFirstGroupSelected;
  }

  public boolean isSecondGroupSelected() {
    return isSecondGroupSelected;
  }

  public void setIsSecondGroupSelected(boolean isSecondGroupSelected) {
    this.isSecondGroupSelected = isSecondGroupSelected;
  }

  public boolean isThiredGroupSelectd() {
    return isThiredGroupSelectd;
  }

  public void setIsThiredGroupSelectd(boolean isThiredGroupSelectd) {
    this.isThiredGroupSelectd = isThiredGroupSelectd;
  }
}
