package com.selrarex.app.models;

import java.util.ArrayList;

/**
 * The plans offered for an upgrade, with the expiry date of the current plan as
 * "yyyy-MM-dd HH:mm:ss" text.
 */
public class UpgradePlanDTO {
    ArrayList<Plan> plans;
    String expiryDate;

    public ArrayList<Plan> getPlans() {
        return plans;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
