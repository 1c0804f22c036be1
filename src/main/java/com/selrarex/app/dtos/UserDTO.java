/*
 * Holds the user's profile, company details, plan, demo flag and session token as plain private
 * fields with accessors. userId, profilePic, createDate, isSubRealtor and token have getters only,
 * so code can fill them only through deserialization; the rest also have setters. Being
 * Serializable, the whole object, password and token included, goes wherever it is stored or sent
 * as an extra.
 */
package com.selrarex.app.dtos;

import java.io.Serializable;

/**
 * The signed-in user as the server sends it (field names are the JSON keys) and as the app keeps
 * it in preferences. It also travels between the sign-up screens as the "USER" extra.
 */
public class UserDTO implements Serializable {

    private String userId;
    private String email;
    private String name;
    private String gender;
    private String password;
    private String mobileNo;
    private String reraId;
    private String companyName;
    private String companyLocation;
    private String address;
    private String website;
    private String planId;
    private String profilePic;
    /**
     * A primitive, so it reads 0 when the reply leaves the key out; no null case to check.
     */
    private long createDate;
    private String language;
    /**
     * Likewise false when absent, because a boolean field cannot be null.
     */
    private boolean isSubRealtor;
    // A free (demo) account; free users get the locked features and no notifications.
    private boolean isDemo;
    /**
     * Read by isSubscribeToNewsLetterAndEvents; false unless the reply or the setter makes it
     * true.
     */
    private boolean subscribeToNewsLetterAndEvents;
    // Session token from api/login, sent back as the Authorization header.
    private String token;

    /**
     * Leaves every field at its default (null, 0 or false); both deserialization and the sign-up
     * screens start from this state.
     */
    public UserDTO() {
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getReraId() {
        return reraId;
    }

    public void setReraId(String reraId) {
        this.reraId = reraId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyLocation() {
        return companyLocation;
    }

    public void setCompanyLocation(String companyLocation) {
        this.companyLocation = companyLocation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isSubRealtor() {
        return isSubRealtor;
    }

    /**
     * The getter's name differs from the field: callers ask isFreeUser, and the answer is the
     * isDemo flag.
     */
    public boolean isFreeUser() {
        return isDemo;
    }

    /**
     * Pairs with isFreeUser; setting true marks the account as a free one for every later check of
     * that getter.
     */
    public void setIsDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    public boolean isSubscribeToNewsLetterAndEvents() {
        return subscribeToNewsLetterAndEvents;
    }

    public void setSubscribeToNewsLetterAndEvents(boolean subscribeToNewsLetterAndEvents) {
        this.subscribeToNewsLetterAndEvents = subscribeToNewsLetterAndEvents;
    }

    public String getToken() {
        return token;
    }
}
