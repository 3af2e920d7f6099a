/*
 * Namespace for a nested listener that receives a permission request's result: the activity, the
 * request code, and the permission names with their matching grant results.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface PermissionHolder {
    interface PermissionResultListener{
        void onPermissionResult(@NonNull final Activity activity,final int requestCode,
                                @NonNull final String[] permissions,
                                @NonNull final int[] grantResults);
    }
}
