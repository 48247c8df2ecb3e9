/*
 * Callbacks PermissionManager invokes for one request, plus the permissions, title and listing its
 * dialogs show.
 */
package permission;

import java.util.List;

public interface PermissionRequest {
    public void onGranted();

    public void onDeniedNeverAskAgain();

    public String formatPermissionList(List<String> shouldAskPermissions);

    public void cancel();

    public String[] getPermissions();

    public String getTitle(List<String> shouldAskPermissions);
}
