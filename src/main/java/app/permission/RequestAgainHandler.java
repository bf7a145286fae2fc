/*
 * Passes the user's choice from the rationale prompt back to the activity that holds the pending
 * request.
 */
package app.permission;

import com.common.code.util.PermissionUtils;
import com.common.code.util.UtilsTransActivity;

/**
 * Answer to a permission rationale: go on with the request, or end it as denied.
 */
public class RequestAgainHandler implements PermissionUtils.c_2.a {
    public final UtilsTransActivity activity;

    public RequestAgainHandler(UtilsTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void proceed(boolean again) {
        // true resumes the request through requestNow; false calls deny, so the request ends
        // without the system prompt.
        if (again) {
            activity.requestNow();
        } else {
            activity.deny();
        }
    }
}
