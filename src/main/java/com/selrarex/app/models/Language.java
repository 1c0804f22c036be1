/*
 * Represents a selectable language by display name and code, with a selection flag, and converts
 * between short language codes and integer indexes. For the codes en, hi, gu and ma, which map to
 * indexes 0 to 3, the two static methods are inverses of each other.
 */
package com.selrarex.app.models;

public class Language {
    public static final int LANGUAGE_ENGLISH = 0;
    public static final int LANGUAGE_HINDI = 1;
    public static final int LANGUAGE_GUJRATI = 2;
    String languageName;
    String languageCode;
    boolean isSelected;

    public Language(String languageName, String languageCode) {
        this.languageName = languageName;
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Any code other than the four handled falls back to English; for example, "fr" gives 0. A
     * null code throws NullPointerException, because switching on a null String does so.
     */
    public static int getLanguageIndexFromCode(String languageCode) {
        int languageIndex;
        switch (languageCode) {
            case "en":
                languageIndex = LANGUAGE_ENGLISH;
                break;
            case "hi":
                languageIndex = LANGUAGE_HINDI;
                break;
            case "gu":
                languageIndex = LANGUAGE_GUJRATI;
                break;
            case "ma":
                languageIndex = 3;
                break;
            default:
                languageIndex = LANGUAGE_ENGLISH;
        }
        return languageIndex;
    }

    /**
     * Starts from "en", so an index with no case, such as 7 or -1, returns "en". Index 3 has no
     * named constant and pairs with "ma".
     */
    public static String getLanguageCode(int languageIndex) {
        String languageCode = "en";
        switch (languageIndex) {
            case LANGUAGE_ENGLISH:
                languageCode = "en";
                break;
            case LANGUAGE_HINDI:
                languageCode = "hi";
                break;
            case LANGUAGE_GUJRATI:
                languageCode = "gu";
                break;
            case 3:
                languageCode = "ma";
                break;
        }
        return languageCode;
    }
}
