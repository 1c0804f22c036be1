/*
 * Holds one notification as plain fields, each with a getter and a setter, plus getViewType.
 * getViewType takes no field into account and always answers
 * NotificationListAdapter.NOTIFICATION_VIEW. RenewalGcmMessage extends this class without
 * overriding getViewType, so its instances get the same row type in the list.
 */
package com.selrarex.app.dtos;

import com.selrarex.app.adapters.NotificationListAdapter;

/**
 * A pushed notification as stored and listed by the app. action is 0 while pending, 1 once
 * deleted or edited and 2 once renewed. timestamp is in epoch milliseconds.
 */
public class GeneralGcmMessage {

    private String title;
    private String description;
    private long timestamp;
    private String pushId;
    private boolean notificationType;
    private int action;
    private boolean isRead;
    /**
     * Local row id of the stored message; a long field defaults to 0, so it reads 0 until setDbId
     * is called.
     */
    private long dbId;
    /**
     * Only stored and returned here; whether a row animates is decided by whoever reads
     * isShowAnimation.
     */
    private boolean showAnimation;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * True for a property notification, false for a project or general one.
     */
    public boolean getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(boolean notificationType) {
        this.notificationType = notificationType;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * The setter is named setIsRead while the getter is isRead(), both working on the same isRead
     * field.
     */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    /**
     * A constant rather than a field, so every instance, subclasses included, maps to the same
     * adapter row layout.
     */
    public int getViewType() {
        return NotificationListAdapter.NOTIFICATION_VIEW;
    }
}
