/*
 * Tests the statistics SDK against the collector run by Harness.server(), which records each
 * received event as a map of its parameters. An event is either queued through
 * JZStatisticsHelper.AddEvent or sent by the app on launch. awaitEvent polls the collector until
 * an event of that name appears, and the size read before each action keeps events left by earlier
 * tests out of the search. The last test covers the device id that Utils keeps and shares through
 * a file on external storage.
 */
package jzyx.com.statistics.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.qk.game.Harness;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jzyx.com.statistics.sdk.util.JZFileManager;
import jzyx.com.statistics.sdk.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Searches once inside the wait and once more to return the event found.
     */
    private static Map<String, String> awaitEvent(String event, int after) {
        Harness.waitFor(() -> find(Harness.server().events(), event, after) != null);
        return find(Harness.server().events(), event, after);
    }

    private static Map<String, String> find(List<Map<String, String>> events, String event, int after) {
        // Starting at after skips events recorded before the action under test.
        for (int i = after; i < events.size(); i++) {
            if (event.equals(events.get(i).get("event"))) return events.get(i);
        }
        return null;
    }

    @Test
    public void event_reachesTheCollectorSignedWithPromotedKeysAndExtParams() throws Exception {
        Harness.server();
        int before = Harness.server().events().size();
        Map<String, String> map = new HashMap<>();
        map.put("event_type", "level_up");
        map.put("level", "7");
        // channel_uid is sent as userid and not under its own key. The channel key's c2 is what
        // goes out as channel, not channel_id's c1.
        map.put("channel_uid", "u1");
        map.put("channel_id", "c1");
        map.put("channel", "c2");
        // note is kept both at top level and in ext_params. blank, only a space, is left out at
        // top level but kept in ext_params, and level appears at top level only.
        map.put("note", "x y");
        map.put("blank", " ");
        Application app = RuntimeEnvironment.getApplication();
        JZStatisticsHelper.getInstance().AddEvent(app, "event", map);

        Map<String, String> sent = awaitEvent("level_up", before);
        JZStatisticsHelper helper = JZStatisticsHelper.getInstance();
        // appid, game_id and app_version are fixed values the test expects for this app; device is
        // the helper's id and device_type is Build.MODEL.
        assertEquals("YOUR_STATISTICS_APP_ID", sent.get("appid"));
        assertEquals("32", sent.get("game_id"));
        assertEquals(helper.getDevice(), sent.get("device"));
        assertEquals(Build.MODEL, sent.get("device_type"));
        assertEquals("1.650.021801", sent.get("app_version"));
        assertEquals("7", sent.get("level"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("c2", sent.get("channel"));
        assertEquals("x y", sent.get("note"));
        assertFalse(sent.containsKey("blank"));
        assertFalse(sent.containsKey("channel_uid"));
        JSONObject ext = new JSONObject(sent.get("ext_params"));
        assertEquals("x y", ext.getString("note"));
        assertEquals(" ", ext.getString("blank"));
        assertFalse(ext.has("level"));
    }

    @Test
    public void activeEvent_isSentAfterItsDelayWithTheSdkChannel() {
        int before = Harness.server().events().size();
        // Launching the app sends an active event after a delay, so it is polled for rather than
        // read at once; the event carries the SDK's channel.
        Harness.launch();
        Map<String, String> active = awaitEvent("active", before);
        assertEquals("160018", active.get("channel"));
        assertEquals(Build.MODEL, active.get("device_type"));
    }

    @Test
    public void emptyOrMissingParameters_sendNothing() {
        // Built with an empty map. getInputParams gives null for an empty or a null map and the
        // event method stays empty, so nothing is sent.
        AddEventThread thread = new AddEventThread(RuntimeEnvironment.getApplication(), "event", new HashMap<>());
        assertNull(thread.getInputParams(new HashMap<>()));
        assertNull(thread.getInputParams(null));
        assertEquals("", thread.eventMethod);
    }

    @Test
    public void deviceId_isKeptAcrossCallsAndReadFromTheSharedFileWhenItHoldsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test app reports app id 0.
        assertEquals("0", Utils.getAppId(app));
        String id = Utils.getUniqueId(app);
        // The id is 32 characters long and the same on the second call.
        assertEquals(32, id.length());
        assertEquals(id, Utils.getUniqueId(app));

        // Even with storage permission reported missing, the id was written to
        // jz_data/uniqueid.txt under the SD card base directory.
        assertTrue(JZFileManager.isLackPermission(app));
        File file = new File(JZFileManager.getSDCardBaseDir(), "jz_data/uniqueid.txt");
        assertEquals(id, JZFileManager.readTxtFile(file.getPath()));
        String other = "0123456789abcdef0123456789abcdef";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 32-character id in the file, with whitespace around it, is read back trimmed and
            // replaces the kept one.
            out.write((" " + other + "\n").getBytes());
        }
        assertEquals(other, Utils.getUniqueId(app));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Content that is not a 32-character id is ignored. The id from the first call, not
            // the one read from the file before, comes back and is written to the file again.
            out.write("short".getBytes());
        }
        assertEquals(id, Utils.getUniqueId(app));
        assertEquals(id, JZFileManager.readTxtFile(file.getPath()));
    }
}
