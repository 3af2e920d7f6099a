// Stand-in for XXPermissions' result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every permission asked for was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: at least one was denied for good ("don't ask again"). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
