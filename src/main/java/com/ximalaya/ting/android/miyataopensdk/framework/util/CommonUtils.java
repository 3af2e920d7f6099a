/*
 * Static helpers for a play-progress label, removing a global layout listener, checking whether an
 * activity is alive, and testing collections for emptiness or the same contents.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.app.Activity;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

public class CommonUtils {
    public static final String TAG ="aa";

    private static int cachedState = -1;

    private static final String[] CONTACT_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
    /**
     * 处理进度显示文字
     *
     * @param current 当前播放位置（毫秒）
     * @param duration 总时长（秒）
     */
    @Nullable
    public static String getPlayProgressText(long current, long duration) {
        // current is in milliseconds and duration in seconds, so duration is multiplied by 1000
        // before the ratio is taken. Exactly 0 gives the finished label and -1 gives null, as do a
        // non-positive duration and any other negative value.
        if (current == 0) {
            return "已播完";
        } else if (current == -1) {
            // 当前值为-1的时候,不显示
            return null;
        } else if (duration > 0 && current >= 0) {
            // Example: current 30000 ms with duration 120 s gives 30000 / 120000 * 100 = 25, shown
            // as 25 percent. 97 or more counts as finished, and anything below 1 is raised to 1
            // percent.
            int progress = (int) (current / (duration * 1000.0) * 100.0);
            String percent = "已播完";
            if (progress >= 97) {
                percent = "已播完";
            } else if (progress >= 1) {
                percent = "已播" + progress + "%";
            } else {
                percent = "已播1%";
            }
            return percent;
        }
        return null;
    }

    /***
     * 移除ViewTreeObserver
     *
     * @param viewTreeObserver
     * @param listener
     */
    public static void removeLayoutListener(
            ViewTreeObserver viewTreeObserver,
            ViewTreeObserver.OnGlobalLayoutListener listener) {
        // A null observer is ignored; otherwise the listener is removed from the observer passed
        // in.
        if (viewTreeObserver != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Alive means non-null and not finishing, and, on API 17 and above where isDestroyed exists,
     * also not destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        return !(activity == null // condition 1
                        || activity.isFinishing() // condition 2
                        || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        && activity.isDestroyed()));// condition 3
    }

    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Lists equal by List.equals, which includes order, return true at once. Otherwise both must
     * be non-null and the same size, and list1 must contain every element of list2, so order is
     * ignored. Two null lists give false.
     */
    public static <T> boolean isSameList(List<T> list1, List<T> list2) {

        if (list1 != null && list1.equals(list2)) {
            return true;
        }

        if (list1 == null || list2 == null) {
            return false;
        }

        if (list1.size() != list2.size()) {
            return false;
        }

        return list1.containsAll(list2);
    }



}
