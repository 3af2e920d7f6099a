/*
 * Sends three trace events through TraceEventBuilder under Robolectric and reads them back from
 * the Android log captured for the tag vtTrack. The click and page-view events are expected to
 * appear in send order, each as its action name, a space, then a JSON body. The event built only
 * with setAction, which has no meta id, is expected to produce no log line.
 */
package com.ximalaya.ting.android.xmtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TraceEventBuilderTest {

    /**
     * Drops the action prefix before parsing: for "click {...}", indexOf(' ') is 5, so parsing
     * starts at the opening brace.
     */
    private static JSONObject event(ShadowLog.LogItem item) throws Exception {
        return new JSONObject(item.msg.substring(item.msg.indexOf(' ') + 1));
    }

    @Test
    public void sendLogsNumberedEventsAndDropsOnesWithoutMetaId() throws Exception {
        new TraceEventBuilder().click(37417).putParam("tabName", "有声书").send();
        new TraceEventBuilder().pageView(37415, "contentList").send();
        new TraceEventBuilder().setAction("dialogView").send();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("vtTrack");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.startsWith("click {"));
        JSONObject click = event(logs.get(0));
        assertEquals(37417, click.getInt("metaId"));
        assertEquals("click", click.getString("serviceId"));
        assertEquals("有声书", click.getJSONObject("props").getString("tabName"));
        JSONObject view = event(logs.get(1));
        // The second argument of pageView comes back under props as currPage.
        assertEquals("contentList", view.getJSONObject("props").getString("currPage"));
        // Sequence numbers rise by exactly one between consecutive sends.
        assertEquals(click.getLong("seq") + 1, view.getLong("seq"));
    }
}
