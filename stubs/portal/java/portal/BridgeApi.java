// Stand-in for the portal endpoints behind WebMainActivity's bridge: newest app version, WeChat code exchange,
// run status and file upload. State is kept in memory.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers four endpoints on the server. The newest-version reply is fixed, with a download link
 * built from baseUrl. The WeChat exchange derives a stable openId from the code with a name-based
 * UUID and refuses a code it has seen before. The run-status query is answered from the set that
 * startRun fills. The multipart upload stores each file part under a random id. openIds and
 * uploads return copies for inspection.
 */
public class BridgeApi {

    public static final String NEWEST_VERSION_PATH = "/APP/sysAppVersionModule/getNewest";
    public static final String WECHAT_OAUTH_PATH = "/APP/wx/oauth2";
    public static final String RUN_IS_START_PATH = "/APP/runInfo/runIsStart";
    public static final String UPLOAD_PATH = "/API-RESOURCE/upload";
    /** The newest release the portal offers. */
    public static final int NEWEST_VERSION_CODE = 2;
    public static final String NEWEST_VERSION_NAME = "1.0.1";

    private final Map<String, String> openIds = new ConcurrentHashMap<>();
    private final Set<String> runningUsers = ConcurrentHashMap.newKeySet();
    private final Map<String, Upload> uploads = Collections.synchronizedMap(new LinkedHashMap<>());

    /** A stored upload: the name it was sent under and its bytes. */
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    BridgeApi(HttpServer server, String baseUrl) {
        server.createContext(NEWEST_VERSION_PATH, exchange -> PortalServer.reply(exchange,
                "{\"code\":\"1\",\"msg\":\"success\",\"data\":{\"versionCode\":" + NEWEST_VERSION_CODE + ",\"versionName\":\""
                        + NEWEST_VERSION_NAME + "\",\"content\":\"修复已知问题\",\"downloadUrl\":\"" + baseUrl + "/APP/download/sgjt.apk\"}}"));
        // Each code from WeChat is good for one exchange; the user it stands for keeps one openId.
        server.createContext(WECHAT_OAUTH_PATH, exchange -> {
            String code = PortalServer.form(exchange).get("code");
            if (code == null || code.isEmpty() || openIds.containsKey(code)) {
                PortalServer.reply(exchange, "{\"code\":\"0\",\"msg\":\"invalid code\",\"data\":null}");
                return;
            }
            String openId = "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            openIds.put(code, openId);
            PortalServer.reply(exchange, "{\"code\":\"1\",\"msg\":\"success\",\"data\":\"" + openId + "\"}");
        });
        server.createContext(RUN_IS_START_PATH, exchange -> {
            String userId = PortalServer.form(exchange).get("userId");
            PortalServer.reply(exchange, "{\"code\":\"1\",\"msg\":\"success\",\"data\":{\"runIsStart\":" + runningUsers.contains(userId) + "}}");
        });
        server.createContext(UPLOAD_PATH, this::upload);
    }

    /** A user's run activity has started (runIsStart answers true for them). */
    public void startRun(String userId) {
        runningUsers.add(userId);
    }

    /** code -> openId of the WeChat codes exchanged. */
    public Map<String, String> openIds() {
        return new LinkedHashMap<>(openIds);
    }

    /** id -> upload, in the order received. */
    public Map<String, Upload> uploads() {
        synchronized (uploads) {
            return new LinkedHashMap<>(uploads);
        }
    }

    /** multipart/form-data: each file part is kept under a new id; answers [{id, fileName}]. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        byte[] body = exchange.getRequestBody().readAllBytes();
        StringBuilder files = new StringBuilder();
        if (at >= 0) {
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headStart = start + boundary.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, boundary, headStart);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                int name = head.indexOf("filename=\"");
                if (name >= 0) {
                    String fileName = head.substring(name + 10, head.indexOf('"', name + 10));
                    // The file bytes run from after the blank line to just before the CRLF that
                    // precedes the next boundary, which is why the end is next - 2.
                    byte[] bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                    String id = UUID.randomUUID().toString().replace("-", "");
                    uploads.put(id, new Upload(fileName, bytes));
                    files.append(files.length() > 0 ? "," : "").append("{\"id\":\"").append(id).append("\",\"fileName\":\"").append(fileName).append("\"}");
                }
                start = next;
            }
        }
        if (files.length() == 0) {
            PortalServer.reply(exchange, "{\"code\":\"0\",\"msg\":\"no file\",\"data\":null}");
            return;
        }
        PortalServer.reply(exchange, "{\"code\":\"1\",\"msg\":\"success\",\"data\":[" + files + "]}");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
