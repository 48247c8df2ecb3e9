/*
 * Builds the messages and dialogs for one permission request. It turns Android permission
 * constants into localized labels through a fixed lookup table, falling back to the raw constant
 * for unknown ones. The never-ask-again dialog lists every requested permission and sends the user
 * to a settings screen. If that screen cannot be opened, it tries the application list and finally
 * shows a plain text message. cancel shows a long toast and is also what that dialog's negative
 * button runs.
 */
package permission;

import com.google.common.collect.ImmutableMap;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.Map;

import app.fax.DialogUtils;
import app.fax.UpgradeManager;

import app.fax2.ResourceIds;
import app.fax2.SettingsIntentFactory;

import intents.IntentProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BasePermissionRequest implements PermissionRequest {


    static final Logger LOG = LoggerFactory.getLogger(BasePermissionRequest.class);

    /**
     * Maps each known permission constant to a string resource id. getPermissionLabel consults it,
     * so a permission missing here is shown as its full constant string.
     */
    static final Map<String, Integer> PERMISSION_NAMES = ImmutableMap.of(
            Manifest.permission.CAMERA, ResourceIds.permissionCamera,
            Manifest.permission.READ_EXTERNAL_STORAGE, ResourceIds.permissionReadStorage,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, ResourceIds.permissionWriteStorage,
            Manifest.permission.INTERNET, ResourceIds.permissionInternet,
            Manifest.permission.READ_CONTACTS, ResourceIds.permissionContacts);
    static final String TAG = BasePermissionRequest.class.getSimpleName();

    /**
     * Requested permissions, in the order they appear in dialogs. PermissionManager reads them
     * through getPermissions and passes the whole array to the system request.
     */
    protected String[] permissions;
    Activity activity;

    public BasePermissionRequest(Activity activity, String[] permissions) {
        this.permissions = permissions;
        this.activity = activity;
    }

    @Override
    public final void onDeniedNeverAskAgain() {
        StringBuilder msg = new StringBuilder();

        if (permissions.length > 0) {
            msg.append(UpgradeManager.getInstance().getString(ResourceIds.permissionsRequired)).append(" ");

            for (String s : permissions) {
                msg.append(getPermissionLabel(s) + ", ");
            }

            // Drops the trailing ", " left by the loop. The length check above guarantees at least
            // one label was appended, so there are always two characters to remove.
            msg.setLength(msg.length() - 2);

            final String message = msg
                    .append(". ").append(UpgradeManager.getInstance().getString(ResourceIds.grantInSettings)).toString();

            String title = UpgradeManager.getInstance().getString(ResourceIds.permissionDenied);


            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(UpgradeManager.getInstance().getString(ResourceIds.openSettings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // If the factory returns null, the click only dismisses the dialog.
                    IntentProvider settingsIntentProvider = SettingsIntentFactory
                            .create(activity);

                    if (settingsIntentProvider != null) {
                        try {
                            activity.startActivity(settingsIntentProvider.getIntent());
                        } catch (ActivityNotFoundException ex) {
                            LOG.error(ex.getMessage());
                            // fall back to the general application list in the system settings
                            try {
                                // Second attempt: the generic list of installed applications,
                                // where the user must find this app.
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                activity.startActivity(intent);
                            } catch (Exception anyex) {
                                LOG.error(anyex.getMessage());
                                // Last resort when no settings screen can be started: tell the
                                // user in text to grant the permissions in settings.
                                DialogUtils.showTextMessage(activity, UpgradeManager.getInstance().getString(ResourceIds.grantInSettings));
                            }
                        }
                    }
                }
            });

            builder.setNegativeButton(UpgradeManager.getInstance().getString(ResourceIds.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining routes through cancel, so an override of cancel also covers this
                    // button.
                    cancel();
                }
            });

            builder.show();
        }
    }

    @Override
    public String formatPermissionList(List<String> shouldAskPermissions) {
        StringBuilder msg = new StringBuilder();

        // An empty list yields an empty string. Otherwise labels are joined with ", " and the
        // trailing separator trimmed, e.g. [CAMERA, INTERNET] becomes "<camera label>, <internet
        // label>".
        if (shouldAskPermissions.size() > 0) {
            for (String e : shouldAskPermissions) {
                msg.append(getPermissionLabel(e) + ", ");
            }

            msg.setLength(msg.length() - 2);
        }

        return msg.toString();
    }

    @Override
    public void cancel() {
        // The resource id is passed directly, so Toast resolves the text itself.
        Toast.makeText(activity, ResourceIds.permissionDenied, Toast.LENGTH_LONG).show();
    }


    @Override
    public String[] getPermissions() {
        return permissions;
    }


    @Override
    public String getTitle(List<String> shouldAskPermissions) {
        return UpgradeManager.getInstance().getString(ResourceIds.permissionsRequired);
    }


    protected String getPermissionLabel(String permission) {
        String label = permission;
        if (PERMISSION_NAMES.containsKey(permission)) {
            label = UpgradeManager.getInstance().getString(PERMISSION_NAMES.get(permission));
        }

        return label;
    }

}
