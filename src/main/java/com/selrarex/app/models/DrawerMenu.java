/*
 * Holds one drawer menu entry: a display name, an icon resource id, a Tag that identifies the
 * entry, a lock flag and a notification count. The lock flag can only be set through the
 * constructors, because it has no setter.
 */
package com.selrarex.app.models;

public class DrawerMenu {
    private String menuName;
    private Tag tag;
    private int notificationCount;
    private int iconId;
    private boolean isLock;

    public DrawerMenu() {
    }

    /**
     * The Boolean is unboxed into the primitive field, so passing null throws
     * NullPointerException. notificationCount stays 0.
     */
    public DrawerMenu(int iconId, String menuName, Tag tag, Boolean isLocked) {
        this.iconId = iconId;
        this.menuName = menuName;
        this.tag = tag;
        this.isLock = isLocked;
    }

    /**
     * Same as the four-argument constructor, but it also sets the notification count. Passing null
     * for locked also throws on unboxing.
     */
    public DrawerMenu(int iconId, String menuName, Tag tag, Boolean locked, int notificationCount) {
        this.menuName = menuName;
        this.tag = tag;
        this.iconId = iconId;
        this.isLock = locked;
        this.notificationCount = notificationCount;
    }

    public boolean isLock() {
        return isLock;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public enum Tag {
        HOME,
        PROPERTY_ASSIST,
        PROJECT_ASSIST,
        MY_PROJECTS,
        LIST_PROPERTY,
        MY_PROPERTIES,
        NOTIFICATIONS,
        UPDATE_PROFILE,
        UPGRADE_PLAN,
        CHANGE_PASSWORD,
        GIVE_FEEDBACK,
        CALL,
        LOGOUT
    }
}
