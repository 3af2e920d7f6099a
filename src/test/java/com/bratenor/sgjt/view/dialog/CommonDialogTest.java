/*
 * Shows CommonDialog over a bare activity and checks its message, which choice each button reports
 * through the callback, when the dialog closes, and how it lays out with only a positive button.
 */
package com.bratenor.sgjt.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.util.ActivityManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void showsMessageAndReportsEachButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is registered with ActivityManagerUtil before the dialog is built and
        // removed at the end, so the registry is left as the test found it.
        ActivityManagerUtil.getInstance().addActivity(activity);
        List<Boolean> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity, 0, "确定退出吗？", (d, confirm) -> clicks.add(confirm))
                .setTitle("提示").setPositiveButton("确定").setNegativeButton("取消");
        dialog.showDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出吗？", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());

        // The left button reports true and leaves the dialog open; the right one reports false and
        // dismisses it, so the list ends as [true, false] and the dialog is closed.
        dialog.findViewById(R.id.btn_left).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(List.of(true, false), clicks);
        assertFalse(dialog.isShowing());
        ActivityManagerUtil.getInstance().removeActivity(activity);
    }

    @Test
    public void withoutNegativeNameHidesButtonAndDivider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManagerUtil.getInstance().addActivity(activity);
        // With a null callback and no negative name, both the right button and the divider line
        // are gone.
        CommonDialog dialog = new CommonDialog(activity, 0, "msg", null).setPositiveButton("确定");
        dialog.showDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_right).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.divider_line).getVisibility());
        ActivityManagerUtil.getInstance().removeActivity(activity);
    }
}
