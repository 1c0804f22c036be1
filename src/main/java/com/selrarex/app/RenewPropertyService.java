package com.selrarex.app;

import com.selrarex.app.api.APIHelper;

/**
 * "Renew now" action of a renewal notification: renews the property or the project.
 */
public class RenewPropertyService extends NotificationActionService {

    @Override
    protected int getAction() {
        return 2;
    }

    @Override
    protected void request(APIHelper apiHelper, String quotedId, boolean isPropertyNotification,
                           APIHelper.OnRequestComplete<String> callback) {
        if (isPropertyNotification) {
            apiHelper.renewMyListedProperty(quotedId, true, callback);
        } else {
            apiHelper.renewMyListedProject(quotedId, callback);
        }
    }
}
