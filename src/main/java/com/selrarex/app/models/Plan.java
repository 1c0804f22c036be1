/*
 * Holds a subscription plan as read from data. Through this class's methods, only isActivated and
 * selected can change after creation.
 */
package com.selrarex.app.models;

/**
 * A subscription plan. selected is screen state only; isActivated comes with the plan.
 */
public class Plan {
    String id;
    String planId;
    String planName;
    /**
     * An Integer rather than an int, so getAmount returns null when no amount was set.
     */
    Integer amount;
    boolean isActivated;
    boolean selected;

    public String getId() {
        return id;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public Integer getAmount() {
        return amount;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setIsActivated(boolean isActivated) {
        this.isActivated = isActivated;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
