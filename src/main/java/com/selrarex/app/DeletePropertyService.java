/*
 * Gives NotificationActionService action code 1 and picks the request: a property goes to the
 * delete call with a true flag and a project to the edit call, both with the quoted id and the
 * shared callback.
 */
package com.selrarex.app;

import com.selrarex.app.api.APIHelper;

/**
 * "Delete" (property) or "Edit" (project) action of a renewal notification.
 */
public class DeletePropertyService extends NotificationActionService {

    @Override
    protected int getAction() {
        return 1;
    }

    @Override
    protected void request(APIHelper apiHelper, String quotedId, boolean isPropertyNotification,
                           APIHelper.OnRequestComplete<String> callback) {
        if (isPropertyNotification) {
            apiHelper.deleteMyListedProperty(quotedId, true, callback);
        } else {
            apiHelper.editMyListedProject(quotedId, callback);
        }
    }
}
