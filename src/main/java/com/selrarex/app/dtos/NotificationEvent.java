/*
 * Carries one public flag, set at construction, that tells receivers whether a notification
 * arrived.
 */
package com.selrarex.app.dtos;

public class NotificationEvent {
    public boolean isNotificaitonReceived;

    public NotificationEvent(boolean isNotificaitonReceived) {
        this.isNotificaitonReceived = isNotificaitonReceived;
    }
}
