/*
 * Runs runtime permission requests for one activity. Each PermissionRequest gets a request code
 * from a counter that wraps at 512. It stays stored under that code until the activity forwards
 * the system's result to onRequestPermissionsResult. requestPermissions skips the system prompt
 * when everything is already granted, and shows an explanatory dialog first when any missing
 * permission warrants a rationale. Results are sorted into granted, denied with "never ask again",
 * or plainly denied; the matching callback runs and the code is released. Both public entry points
 * and code allocation lock on this manager.
 */
package permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import app.fax.UpgradeManager;

import app.fax2.ResourceIds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionManager {

    static final Logger LOG = LoggerFactory.getLogger(PermissionManager.class.getSimpleName());


    /**
     * Pending requests keyed by request code; an entry exists from the system request until its
     * result arrives.
     */
    HashMap<Integer, PermissionRequest> callbacks = new HashMap<Integer, PermissionRequest>();
    Activity activity;

    /**
     * Next code to hand out, kept within 0..511.
     */
    int requestCounter = 0;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when the code belonged to a pending request, so the caller can pass on
     * results it did not start. grantResults is read in step with permissions, so it must be at
     * least as long.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest callback = null;
        synchronized (this) {
            try {
                callback = callbacks.get(Integer.valueOf(requestCode));

                if (callback != null) {
                    int granted = 0;
                    int nevergranted = 0;
                    for (int i = 0; i < permissions.length; ++i) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // a denied permission without a rationale to show counts as "never ask again"
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                nevergranted++;
                            }
                        } else {
                            granted++;
                        }
                    }


                    // An empty permissions array counts as fully granted. A single never-ask-again
                    // denial outweighs plain denials: two denied permissions, one without a
                    // rationale, lead to onDeniedNeverAskAgain rather than cancel.
                    if (granted == permissions.length) {
                        callback.onGranted();
                    } else {
                        if (nevergranted > 0) {
                            LOG.info("on never ask agian");
                            callback.onDeniedNeverAskAgain();
                        } else {
                            callback.cancel();
                        }
                    }
                    return true;
                }
            } finally {
                // The entry is removed even if a callback throws, so a pending code is answered
                // once. Unknown codes leave the map untouched.
                if( callback != null ) {
                    callbacks.remove(Integer.valueOf(requestCode));
                }
            }

            return false;
        }
    }

    // request codes wrap around at 512
    int nextRequestCode() {
        synchronized (this) {
            // Returns the current value, then advances; at 511 it returns 511 and resets the
            // counter to 0.
            int req = requestCounter;
            requestCounter += 1;
            if (requestCounter >= 512) {
                requestCounter = requestCounter % 512;
            }
            return req;
        }
    }

    public void requestPermissions(final PermissionRequest request) {
        synchronized (this) {
            // A code is drawn even when everything turns out granted and no request is sent.
            int requestCode = nextRequestCode();
            final int actualRequestCode = requestCode;
            final String[] permissions = request.getPermissions();

            ArrayList<String> shouldAskPermissions = new ArrayList();
            int granted = 0;
            for (int i = 0; i < permissions.length; ++i) {
                String permission = permissions[i];
                // Only missing permissions whose rationale the system says to show are collected.
                // Missing ones without a rationale go straight to the system prompt.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        shouldAskPermissions.add(permission);
                    }
                } else {
                    granted++;
                }
            }


            if (granted != permissions.length) {
                LOG.info(String.format("shouldAskPermissions size: %s",
                        TextUtils.join(",", shouldAskPermissions)));
                // With at least one rationale-worthy permission, the explanation comes first. Only
                // confirming it registers the request and prompts for the full permission array,
                // already granted ones included.
                if (shouldAskPermissions.size() > 0) {
                    showRationaleDialog(request.getTitle(shouldAskPermissions), request.formatPermissionList(shouldAskPermissions),
                            new PermissionCallback() {

                                @Override
                                public void onConfirmed() {
                                    callbacks.put(actualRequestCode, request);
                                    ActivityCompat.requestPermissions(activity, permissions,
                                            actualRequestCode);
                                }

                                @Override
                                public void onDismissed() {
                                    // Declining the explanation ends the request without ever
                                    // asking the system.
                                    request.cancel();
                                }
                            });
                } else {
                    callbacks.put(actualRequestCode, request);
                    ActivityCompat.requestPermissions(activity, permissions, actualRequestCode);
                }
            } else {
                LOG.info(String.format("all permission: %s granted.",
                        TextUtils.join(",", permissions)));
                // Called synchronously while holding the lock, with nothing registered in
                // callbacks.
                request.onGranted();
            }
        }
    }

    void showRationaleDialog(String title, String message, final PermissionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so back presses and outside taps do not close it; one of the two buttons
        // must end it.
        builder.setCancelable(false);

        builder.setPositiveButton(UpgradeManager.getInstance().getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (callback != null) {
                    callback.onConfirmed();
                }


            }
        });

        builder.setNegativeButton(UpgradeManager.getInstance().getString(ResourceIds.notNow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (callback != null) {
                    callback.onDismissed();
                }
            }
        });

        builder.show();
    }


    /**
     * Receives the user's choice from showRationaleDialog: onConfirmed for the positive button,
     * onDismissed for the negative one.
     */
    interface PermissionCallback {
        public void onConfirmed();

        public void onDismissed();
    }

}
