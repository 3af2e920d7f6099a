// Stand-in for skin-support's SkinCompatResources: no skin is ever loaded, so colours come from the app.
package skin.support.content.res;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class SkinCompatResources {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
