// Part of the audio content SDK stand-in (absent outside code): the content service that the SDK
// would reach over the network. It answers each path from stubs/resources/opensdk/catalog.json with
// real filtering, sorting and paging, and keeps the user's state (play history, subscriptions,
// browse and exposure records, bought albums and VIP) in SharedPreferences. Billing answers unpaid;
// sign-in signs nobody in. While the device has no connected network the service cannot be reached.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.opensdk.util.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers on the calling thread, synchronously, from a bundled JSON file rather than over the
 * network. answer() maps each request path to a handler. Handlers read the catalog through db()
 * and the device-kept user state through state() and save(). Each result goes back either as a
 * JSON string or as a Failure carrying its error code. Placed orders live only in the static
 * ORDERS map, so, unlike orders held by a remote service, they are gone when the process ends.
 */
public final class Catalog {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Object PENDING = new Object();
    private static final long DAY = 86_400_000L;
    private static final String[] ALBUM_KEYS = {"id", "albumTitle", "albumIntro", "shortIntro", "categoryId", "coverUrlSmall",
            "coverUrlMiddle", "coverUrlLarge", "announcer", "updatedAt", "playCount", "isFinished", "isPaid", "isVipFree",
            "isVipExclusive", "priceType", "price", "vipPrice", "refundSupportType"};
    private static final String SUBSCRIPTIONS = "opensdk_state_subscriptions", HISTORY = "opensdk_state_history",
            BOUGHT = "opensdk_state_bought", RECORDS = "opensdk_state_records", VIP = "opensdk_state_vip";
    private static final Map<String, JsonObject> ORDERS = new HashMap<>();
    private static final AtomicLong ORDER_SEQ = new AtomicLong();
    private static JsonObject db;
    private static final Map<Long, List<JsonObject>> TRACKS = new HashMap<>();

    /** An error answer: code and message, as the service would send. */
    public static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Catalog() {
    }

    /** Delivers on the main thread, later, as an answer from the network would arrive. */
    public static void post(Runnable r) {
        // Posts with no delay, so the runnable runs on the main thread's next loop turn without
        // the latency of a real network answer; the PENDING token lets cancelPending() drop every
        // answer still queued.
        MAIN.postAtTime(r, PENDING, SystemClock.uptimeMillis());
    }

    static void cancelPending() {
        MAIN.removeCallbacksAndMessages(PENDING);
    }

    /** For tests only: records that the user has bought this album. Nothing else ever grants a purchase. */
    public static void markAlbumBoughtForTest(long albumId) {
        JsonArray bought = state(BOUGHT);
        bought.add(albumId);
        try {
            save(BOUGHT, bought);
        } catch (Failure e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** For tests only: records that this user has bought VIP membership until expireDate (ms). Nothing else ever grants it. */
    public static void markUserVipForTest(String uid, long expireDate) {
        JsonArray vip = state(VIP);
        JsonObject v = new JsonObject();
        v.addProperty("uid", uid);
        v.addProperty("expireDate", expireDate);
        vip.add(v);
        try {
            save(VIP, vip);
        } catch (Failure e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    // ---- the service ----

    static String answer(String method, String url, Map<String, String> p) throws Failure {
        // Only the device's connectivity state is checked, so a connected network that cannot
        // reach any server still gets answers here, where a real request would fail.
        if (!online()) throw new Failure(-1, "网络不可用");
        String path;
        try {
            path = new URI(url).getPath();
        } catch (Exception e) {
            throw new Failure(400, "bad url: " + url);
        }
        if (path == null) throw new Failure(400, "bad url: " + url);
        switch (path) {
            // requests of the SDK's own API
            case "/categories/list": return list("categories", db().getAsJsonArray("categories")).toString();
            case "/albums/list": return albumPage(sorted(inCategory(p), p.get("calc_dimension")), p, "page", "count").toString();
            case "/metadata/list": return metadataList(p);
            case "/metadata/albums": return albumPage(sorted(filtered(inCategory(p), p.get("metadata_attributes")), p.get("calc_dimension")), p, "page", "count").toString();
            case "/albums/browse": return trackPage(album(p, "album_id"), p, "page", "count", false).toString();
            case "/tracks/get_last_play_tracks": return lastPlayTracks(p);
            case "/tracks/relative_album": return relativeAlbums(p);
            case "/play_history/upload": return uploadHistory(p);
            case "/play_history/get_by_uid": return page(state(HISTORY), num(p, "page", 1), num(p, "count", 20), "playHistory").toString();
            case "/records/album_browse": return record("browse", p, "browse_records");
            case "/records/batch_exposure": return record("exposure", p, "exposure_records");
            case "/records/reward_video": return record("reward_video", p, "behavior_type");
            // the UI library's site endpoints
            case "/h5-site/site": return siteData();
            case "/h5-site/track/list": return siteTrackList(p);
            case "/h5-site/track/detail": return ok(soundInfo(p));
            case "/h5-site/album/detail": return ok(albumOut(album(p, "album_id")));
            case "/h5-site/album/relative": return ok(page(related(album(p, "album_id")), num(p, "page_no", 1), num(p, "page_size", 3), "albums").get("albums"));
            case "/h5-site/content/category": return ok(albumPage(sorted(inCategory(p), p.get("sortBy")), p, "page_no", "page_size"));
            case "/h5-site/content/column": return ok(column(p));
            case "/h5-site/album/guessyoulike": return ok(albumPage(guessYouLike(), p, "page_no", "page_size"));
            case "/h5-site/content/search": return ok(albumPage(search(p), p, "page_no", "page_size"));
            case "/h5-site/album/subscribe": return ok(subscribe(album(p, "album_id"), true));
            case "/h5-site/album/unsubscribe": return ok(subscribe(album(p, "album_id"), false));
            case "/h5-site/album/subscribed": return ok(albumPage(albumsOf(state(SUBSCRIPTIONS)), p, "page_no", "page_size"));
            case "/h5-site/album/purchased": return ok(albumPage(albumsOf(state(BOUGHT)), p, "page_no", "page_size").get("albums"));
            case "/h5-site/user_info": return ok(user());
            case "/h5-site/one_click_listen/channels": return ok(scene(p).getAsJsonArray("channels").deepCopy());
            case "/h5-site/one_click_listen/tracks": return ok(channelTracks(p));
            case "/h5-site/blessing/batch_audio_album": return ok(sponsored(p));
            // billing: answers unpaid
            case "/h5-site/open_pay/cashier": return cashier(p);
            case "/omp-payment-open-api/place_order": return placeOrder(p).toString();
            case "/omp-payment-open-api/order_confirm": return order(p).toString();
            // third-party account binding needs a signed-in account
            case "/openapi-payfacade-app/open_pay/third_uid_bind_status": return "{\"bind\":false}";
            case "/openapi-payfacade-app/open_pay/third_uid_bind":
            case "/openapi-payfacade-app/open_pay/third_uid_unbind_v2": throw new Failure(401, "not logged in");
            default: throw new Failure(404, "no such endpoint: " + path);
        }
    }

    /** The service is out of reach while the device has no connected network. */
    private static boolean online() {
        Context c = Utils.getContext();
        ConnectivityManager cm = c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return true;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- catalog data ----

    private static synchronized JsonObject db() {
        if (db == null) {
            try (InputStream in = Catalog.class.getClassLoader().getResourceAsStream("opensdk/catalog.json")) {
                db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("opensdk/catalog.json is missing from the classpath", e);
            }
        }
        return db;
    }

    /** One of the reward-video ad service's ids (appId, appKey, placementId). */
    static String rewardVideo(String key) {
        return db().getAsJsonObject("rewardVideo").get(key).getAsString();
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject list(String key, JsonElement items) {
        JsonObject o = new JsonObject();
        o.add(key, items.deepCopy());
        return o;
    }

    private static String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.add("data", data);
        return o.toString();
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static int integer(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static JsonObject rawAlbum(long id) {
        for (JsonObject a : objects(db().getAsJsonArray("albums"))) {
            if (a.get("id").getAsLong() == id) return a;
        }
        return null;
    }

    private static long id(Map<String, String> p, String... keys) throws Failure {
        String v = null;
        for (String k : keys) if (v == null || v.isEmpty()) v = p.get(k);
        if (v == null || v.isEmpty()) throw new Failure(400, keys[0] + " is required");
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, keys[0] + " is not a number: " + v);
        }
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Math.max(1, Integer.parseInt(p.get(key).trim()));
        } catch (Exception e) {
            return def;
        }
    }

    private static JsonObject album(Map<String, String> p, String key) throws Failure {
        long id = id(p, key);
        JsonObject a = rawAlbum(id);
        if (a == null) throw new Failure(404, "album " + id + " not found");
        return a;
    }

    /** Albums that lists may show: all but those taken off the shelf. */
    private static List<JsonObject> listed() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : objects(db().getAsJsonArray("albums"))) if (!flag(a, "offShelf")) out.add(a);
        return out;
    }

    private static List<JsonObject> inCategory(Map<String, String> p) throws Failure {
        long cid = id(p, "category_id");
        boolean known = false;
        for (JsonObject c : objects(db().getAsJsonArray("categories"))) known |= c.get("id").getAsLong() == cid;
        if (!known) throw new Failure(404, "category " + cid + " not found");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : listed()) if (a.get("categoryId").getAsLong() == cid) out.add(a);
        return out;
    }

    /** The catalog order is the combined ranking; "play_count"/3 and "updated_at"/2 sort, most first (albums or tracks). */
    private static List<JsonObject> sorted(List<JsonObject> albums, String by) {
        List<JsonObject> out = new ArrayList<>(albums);
        if ("play_count".equals(by) || "3".equals(by)) {
            out.sort(Comparator.comparingLong((JsonObject a) -> a.get("playCount").getAsLong()).reversed());
        } else if ("updated_at".equals(by) || "2".equals(by)) {
            out.sort(Comparator.comparingLong((JsonObject a) -> a.get("updatedAt").getAsLong()).reversed());
        }
        return out;
    }

    /** An album's metadata attributes: its own, plus status (finished/serial) and price (free/paid). */
    private static Map<String, String> attributes(JsonObject a) {
        Map<String, String> m = new HashMap<>();
        if (a.has("attrs")) for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("attrs").entrySet()) m.put(e.getKey(), e.getValue().getAsString());
        m.put("status", flag(a, "isFinished") ? "finished" : "serial");
        m.put("price", flag(a, "isPaid") ? "paid" : "free");
        return m;
    }

    /** Keeps the albums that have every "key:value" of the filter ("k:v;k:v"). */
    private static List<JsonObject> filtered(List<JsonObject> albums, String filter) {
        if (filter == null || filter.trim().isEmpty()) return albums;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : albums) {
            Map<String, String> attrs = attributes(a);
            boolean all = true;
            for (String pair : filter.split(";")) {
                String[] kv = pair.split(":", 2);
                if (kv[0].trim().isEmpty()) continue;
                all &= kv.length == 2 && kv[1].trim().equals(attrs.get(kv[0].trim()));
            }
            if (all) out.add(a);
        }
        return out;
    }

    private static String metadataList(Map<String, String> p) throws Failure {
        inCategory(p);
        long cid = id(p, "category_id");
        JsonArray rows = new JsonArray();
        for (JsonObject m : objects(db().getAsJsonArray("metadata"))) {
            if (m.has("categories")) {
                boolean in = false;
                for (JsonElement c : m.getAsJsonArray("categories")) in |= c.getAsLong() == cid;
                if (!in) continue;
            }
            JsonArray attrs = new JsonArray();
            attrs.add(attribute("全部", "", ""));
            for (JsonElement v : m.getAsJsonArray("values")) {
                attrs.add(attribute(v.getAsJsonArray().get(0).getAsString(), m.get("attrKey").getAsString(), v.getAsJsonArray().get(1).getAsString()));
            }
            JsonObject row = new JsonObject();
            row.addProperty("displayName", m.get("displayName").getAsString());
            row.add("attributes", attrs);
            rows.add(row);
        }
        return list("metaDatas", rows).toString();
    }

    private static JsonObject attribute(String name, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("displayName", name);
        o.addProperty("attrKey", key);
        o.addProperty("attrValue", value);
        return o;
    }

    // ---- paging ----

    private static JsonObject page(JsonArray all, int page, int count, String key) {
        int total = all.size(), from = (page - 1) * count;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(total, from + count); i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add(key, items);
        o.addProperty("currentPage", page);
        o.addProperty("totalCount", total);
        o.addProperty("totalPage", (total + count - 1) / count);
        return o;
    }

    private static JsonObject albumPage(List<JsonObject> albums, Map<String, String> p, String pageKey, String countKey) {
        JsonArray all = new JsonArray();
        for (JsonObject a : albums) all.add(albumOut(a));
        return page(all, num(p, pageKey, 1), num(p, countKey, 20), "albums");
    }

    private static JsonObject trackPage(JsonObject album, Map<String, String> p, String pageKey, String countKey, boolean desc) {
        List<JsonObject> tracks = new ArrayList<>(tracksOf(album));
        if (desc) Collections.reverse(tracks);
        JsonArray all = new JsonArray();
        for (JsonObject t : tracks) all.add(trackOut(t));
        JsonObject o = page(all, num(p, pageKey, 1), num(p, countKey, 20), "tracks");
        o.addProperty("albumId", album.get("id").getAsLong());
        return o;
    }

    // ---- albums and tracks as answered, with the user's state ----

    private static JsonObject albumOut(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : ALBUM_KEYS) if (a.has(k)) o.add(k, a.get(k).deepCopy());
        long id = a.get("id").getAsLong();
        o.addProperty("totalTrackCount", integer(a, "trackCount"));
        o.addProperty("isAuthorized", !flag(a, "isPaid") || bought(id));
        o.addProperty("hasSubscribed", contains(state(SUBSCRIPTIONS), id));
        o.addProperty("offlineVisible", flag(a, "offShelf"));
        return o;
    }

    /** The album's tracks in order; track n has id albumId * 1000 + n. */
    private static synchronized List<JsonObject> tracksOf(JsonObject a) {
        long albumId = a.get("id").getAsLong();
        List<JsonObject> tracks = TRACKS.get(albumId);
        if (tracks != null) return tracks;
        tracks = new ArrayList<>();
        int count = integer(a, "trackCount"), free = integer(a, "freeTracks");
        String title = a.get("albumTitle").getAsString();
        JsonObject sub = new JsonObject();
        sub.addProperty("albumId", albumId);
        sub.addProperty("albumTitle", title);
        sub.addProperty("categoryId", integer(a, "categoryId"));
        for (String k : new String[]{"coverUrlSmall", "coverUrlMiddle", "coverUrlLarge"}) if (a.has(k)) sub.add(k, a.get(k));
        for (int n = 1; n <= count; n++) {
            boolean paid = flag(a, "isPaid") && n > free;
            int sample = paid ? integer(a, "sampleSeconds") : 0;
            JsonObject t = new JsonObject();
            t.addProperty("dataId", albumId * 1000 + n);
            t.addProperty("kind", "track");
            t.addProperty("trackTitle", a.get("trackTitle").getAsString().replace("{album}", title).replace("{n}", String.valueOf(n)));
            t.addProperty("trackIntro", a.has("shortIntro") ? a.get("shortIntro").getAsString() : "");
            if (a.has("announcer")) t.add("announcer", a.get("announcer"));
            t.add("album", sub);
            t.addProperty("duration", integer(a, "trackDuration") + n * 37 % 120);
            t.addProperty("orderNum", n);
            t.addProperty("playCount", a.get("playCount").getAsLong() / (count + n));
            t.addProperty("updatedAt", a.get("updatedAt").getAsLong() - (count - n) * DAY);
            t.addProperty("isPaid", flag(a, "isPaid"));
            t.addProperty("isFree", flag(a, "isPaid") && !paid);
            t.addProperty("hasSample", sample > 0);
            t.addProperty("sampleDuration", sample);
            t.addProperty("priceTypeEnum", integer(a, "priceType"));
            if (a.has("price")) t.addProperty("price", a.get("price").getAsString());
            t.addProperty("vipFreeListen", paid && flag(a, "isVipFree"));
            t.addProperty("vipUniqueListen", paid && flag(a, "isVipExclusive"));
            t.addProperty("hasCopyRight", !flag(a, "offShelf"));
            tracks.add(t);
        }
        TRACKS.put(albumId, tracks);
        return tracks;
    }

    private static boolean paidEpisode(JsonObject t) {
        return flag(t, "isPaid") && !flag(t, "isFree");
    }

    private static long albumIdOf(JsonObject t) {
        return t.getAsJsonObject("album").get("albumId").getAsLong();
    }

    private static JsonObject trackOut(JsonObject t) {
        JsonObject o = t.deepCopy();
        boolean access = !paidEpisode(t) || bought(albumIdOf(t)) || vipAccess(t);
        o.addProperty("isAuthorized", access);
        o.addProperty("isAudition", !access && flag(t, "hasSample"));
        return o;
    }

    private static JsonObject rawTrack(long trackId) {
        JsonObject a = rawAlbum(trackId / 1000);
        int n = (int) (trackId % 1000);
        if (a == null || n < 1 || n > integer(a, "trackCount")) return null;
        return tracksOf(a).get(n - 1);
    }

    private static JsonObject track(Map<String, String> p, String... keys) throws Failure {
        long id = id(p, keys);
        JsonObject t = rawTrack(id);
        if (t == null) throw new Failure(404, "track " + id + " not found");
        return t;
    }

    /**
     * How much of a track this user may hear: -1 all of it, 0 none, n the first n seconds (its
     * sample). A paid episode plays in full only when its album was bought (or the signed-in user is
     * a VIP of a VIP album); a track the catalog does not know plays in full only when it is not paid.
     */
    public static int allowedSeconds(Track t) {
        JsonObject raw = rawTrack(t.getDataId());
        if (raw == null) return !t.isPaid() || t.isFree() ? -1 : t.getSampleDuration();
        if (!flag(raw, "hasCopyRight")) return 0;
        if (!paidEpisode(raw) || bought(albumIdOf(raw)) || vipAccess(raw)) return -1;
        return integer(raw, "sampleDuration");
    }

    private static String siteTrackList(Map<String, String> p) throws Failure {
        JsonObject a = album(p, "album_id");
        if (flag(a, "offShelf")) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 14);
            o.addProperty("msg", "album " + a.get("id") + " is off the shelf");
            return o.toString();
        }
        return ok(trackPage(a, p, "page_no", "page_size", "true".equals(p.get("desc"))));
    }

    private static String lastPlayTracks(Map<String, String> p) throws Failure {
        JsonObject a = album(p, "album_id");
        JsonObject t = track(p, "track_id");
        if (albumIdOf(t) != a.get("id").getAsLong()) throw new Failure(404, "track " + t.get("dataId") + " is not in album " + a.get("id"));
        int count = num(p, "count", 20), page = (t.get("orderNum").getAsInt() - 1) / count + 1;
        Map<String, String> q = new HashMap<>();
        q.put("page", String.valueOf(page));
        q.put("count", String.valueOf(count));
        JsonObject o = trackPage(a, q, "page", "count", false);
        o.addProperty("pageid", page);
        return o.toString();
    }

    private static JsonArray related(JsonObject a) {
        JsonArray out = new JsonArray();
        if (a.has("related")) {
            for (JsonElement id : a.getAsJsonArray("related")) {
                JsonObject r = rawAlbum(id.getAsLong());
                if (r != null && !flag(r, "offShelf")) out.add(albumOut(r));
            }
        }
        return out;
    }

    private static String relativeAlbums(Map<String, String> p) throws Failure {
        JsonObject t = track(p, "track_id", "trackId");
        JsonObject o = page(related(rawAlbum(albumIdOf(t))), num(p, "page", 1), num(p, "count", 20), "relativeAlbumList");
        return o.toString();
    }

    private static JsonObject soundInfo(Map<String, String> p) throws Failure {
        JsonObject raw = track(p, "track_id");
        JsonObject t = trackOut(raw), a = rawAlbum(albumIdOf(raw)), album = albumOut(a);
        JsonObject o = new JsonObject();
        o.add("trackId", t.get("dataId"));
        o.add("title", t.get("trackTitle"));
        o.add("duration", t.get("duration"));
        o.addProperty("copyRightStatus", flag(raw, "hasCopyRight") ? 0 : 8);
        for (String k : new String[]{"isPaid", "isFree", "isAuthorized", "sampleDuration", "vipFreeListen", "vipUniqueListen"}) o.add(k, t.get(k));
        o.add("isSample", t.get("isAudition"));
        o.add("albumId", album.get("id"));
        o.add("albumTitle", album.get("albumTitle"));
        o.add("albumIntro", album.get("albumIntro"));
        if (a.has("coverUrlMiddle")) o.add("albumCoverUrlMiddle", a.get("coverUrlMiddle"));
        if (a.has("coverUrlLarge")) o.add("albumCoverUrlLarge", a.get("coverUrlLarge"));
        o.add("albumPlayCount", album.get("playCount"));
        o.add("totalTrackCount", album.get("totalTrackCount"));
        o.add("categoryId", album.get("categoryId"));
        o.add("albumHasSubscribed", album.get("hasSubscribed"));
        return o;
    }

    private static JsonObject column(Map<String, String> p) throws Failure {
        long cid = id(p, "column_id");
        for (JsonObject c : objects(db().getAsJsonArray("columns"))) {
            if (c.get("id").getAsLong() != cid) continue;
            boolean asc = "false".equals(p.get("desc"));
            if (c.has("tracks")) {
                List<JsonObject> tracks = new ArrayList<>();
                for (JsonElement id : c.getAsJsonArray("tracks")) {
                    JsonObject t = rawTrack(id.getAsLong());
                    if (t != null) tracks.add(t);
                }
                tracks = sorted(tracks, p.get("sortBy"));
                if (asc) Collections.reverse(tracks);
                JsonArray all = new JsonArray();
                for (JsonObject t : tracks) all.add(trackOut(t));
                return page(all, num(p, "page_no", 1), num(p, "page_size", 20), "tracks");
            }
            List<JsonObject> albums = sorted(columnAlbums(c), p.get("sortBy"));
            if (asc) Collections.reverse(albums);
            return albumPage(albums, p, "page_no", "page_size");
        }
        throw new Failure(404, "column " + cid + " not found");
    }

    /** A column's albums; for a column of tracks, the albums they come from. */
    private static List<JsonObject> columnAlbums(JsonObject c) {
        Set<Long> ids = new LinkedHashSet<>();
        if (c.has("albums")) for (JsonElement id : c.getAsJsonArray("albums")) ids.add(id.getAsLong());
        if (c.has("tracks")) for (JsonElement id : c.getAsJsonArray("tracks")) ids.add(id.getAsLong() / 1000);
        List<JsonObject> out = new ArrayList<>();
        for (long id : ids) {
            JsonObject a = rawAlbum(id);
            if (a != null && !flag(a, "offShelf")) out.add(a);
        }
        return out;
    }

    /** Albums of the categories the user listens to or subscribes come first, then the rest; most played first. */
    private static List<JsonObject> guessYouLike() {
        Set<Long> liked = new HashSet<>(), categories = new HashSet<>();
        for (JsonElement h : state(HISTORY)) liked.add(h.getAsJsonObject().getAsJsonObject("historyAlbum").get("albumId").getAsLong());
        for (JsonElement s : state(SUBSCRIPTIONS)) liked.add(s.getAsLong());
        for (long id : liked) {
            JsonObject a = rawAlbum(id);
            if (a != null) categories.add(a.get("categoryId").getAsLong());
        }
        List<JsonObject> out = sorted(listed(), "play_count");
        out.sort(Comparator.comparing((JsonObject a) -> !categories.contains(a.get("categoryId").getAsLong())));
        return out;
    }

    private static List<JsonObject> search(Map<String, String> p) throws Failure {
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) throw new Failure(400, "keyword is required");
        Map<Long, String> categoryNames = new HashMap<>();
        for (JsonObject c : objects(db().getAsJsonArray("categories"))) categoryNames.put(c.get("id").getAsLong(), c.get("categoryName").getAsString());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : listed()) {
            StringBuilder text = new StringBuilder(a.get("albumTitle").getAsString());
            for (String k : new String[]{"shortIntro", "albumIntro"}) if (a.has(k)) text.append('\n').append(a.get(k).getAsString());
            if (a.has("announcer")) text.append('\n').append(a.getAsJsonObject("announcer").get("nickname").getAsString());
            text.append('\n').append(categoryNames.get(a.get("categoryId").getAsLong()));
            if (text.toString().toLowerCase(Locale.ROOT).contains(keyword)) out.add(a);
        }
        return out;
    }

    private static JsonArray sponsored(Map<String, String> p) throws Failure {
        JsonArray requests;
        try {
            requests = JsonParser.parseString(p.get("adParams") == null ? "[]" : p.get("adParams")).getAsJsonArray();
        } catch (Exception e) {
            throw new Failure(400, "adParams is not a JSON array");
        }
        JsonArray out = new JsonArray();
        for (JsonElement r : requests) {
            JsonObject q = r.getAsJsonObject();
            int size = q.has("pageSize") ? q.get("pageSize").getAsInt() : 1;
            JsonArray albums = new JsonArray();
            for (JsonObject a : listed()) {
                if (albums.size() >= size) break;
                if (flag(a, "sponsored") && (!q.has("categoryId") || q.get("categoryId").getAsLong() == a.get("categoryId").getAsLong())) albums.add(albumOut(a));
            }
            out.add(list("albums", albums));
        }
        return out;
    }

    // ---- one-key listening ----

    private static JsonObject scene(Map<String, String> p) throws Failure {
        long sid = id(p, "scene_id");
        for (JsonObject s : objects(db().getAsJsonArray("scenes"))) if (s.get("sceneId").getAsLong() == sid) return s;
        throw new Failure(404, "scene " + sid + " not found");
    }

    /** A channel plays its albums' free tracks in turn; pre_track_id continues after that track. */
    private static JsonArray channelTracks(Map<String, String> p) throws Failure {
        long cid = id(p, "channel_id");
        JsonObject channel = null;
        for (JsonObject c : objects(scene(p).getAsJsonArray("channels"))) if (c.get("channelId").getAsLong() == cid) channel = c;
        if (channel == null) throw new Failure(404, "channel " + cid + " not found");
        List<List<JsonObject>> albums = new ArrayList<>();
        for (JsonElement id : channel.getAsJsonArray("albums")) albums.add(tracksOf(rawAlbum(id.getAsLong())));
        List<JsonObject> queue = new ArrayList<>();
        for (int i = 0, added = 1; added > 0; i++) {
            added = 0;
            for (List<JsonObject> tracks : albums) {
                if (i < tracks.size()) {
                    added++;
                    if (!paidEpisode(tracks.get(i))) queue.add(tracks.get(i));
                }
            }
        }
        int start = 0;
        String pre = p.get("pre_track_id");
        for (int i = 0; pre != null && i < queue.size(); i++) if (queue.get(i).get("dataId").getAsString().equals(pre)) start = i + 1;
        JsonArray out = new JsonArray();
        for (int i = start; i < Math.min(queue.size(), start + num(p, "page_size", 20)); i++) out.add(trackOut(queue.get(i)));
        return out;
    }

    // ---- site (home page) ----

    private static String siteData() {
        JsonObject site = db().getAsJsonObject("site");
        JsonObject data = new JsonObject();
        for (String k : new String[]{"siteId", "siteName", "appName", "description"}) data.add(k, site.get(k));
        data.addProperty("configJson", site.getAsJsonObject("config").toString());
        JsonArray modules = new JsonArray();
        for (JsonObject m : objects(site.getAsJsonArray("modules"))) {
            JsonObject out = new JsonObject();
            for (String k : new String[]{"id", "moduleType", "name", "orderNum"}) out.add(k, m.get(k));
            JsonObject config = m.has("configuration") ? m.getAsJsonObject("configuration") : new JsonObject();
            out.addProperty("configuration", config.toString());
            out.add("data", moduleData(m, config));
            modules.add(out);
        }
        data.add("modules", modules);
        return ok(data);
    }

    private static JsonElement moduleData(JsonObject m, JsonObject config) {
        switch (integer(m, "moduleType")) {
            case 21: {
                JsonArray categories = new JsonArray();
                for (JsonObject c : objects(db().getAsJsonArray("categories"))) {
                    JsonObject item = new JsonObject();
                    item.add("categoryId", c.get("id"));
                    item.add("categoryName", c.get("categoryName"));
                    item.addProperty("icon", "");
                    categories.add(item);
                }
                return list("categories", categories);
            }
            case 22: {
                JsonArray banners = new JsonArray();
                for (JsonObject b : objects(m.getAsJsonArray("banners"))) {
                    JsonObject item = b.deepCopy();
                    item.addProperty("bannerUrl", "");
                    item.addProperty("redirectUrl", "");
                    item.addProperty("isAd", false);
                    banners.add(item);
                }
                return banners;
            }
            case 23:
            case 24: {
                List<JsonObject> albums = integer(config, "contentType") == 10 ? guessYouLike() : new ArrayList<>();
                for (JsonObject c : objects(db().getAsJsonArray("columns"))) {
                    if (integer(config, "contentType") == 3 && c.get("id").getAsLong() == config.get("columnId").getAsLong()) albums = columnAlbums(c);
                }
                JsonArray items = new JsonArray();
                for (JsonObject a : albums.subList(0, Math.min(10, albums.size()))) {
                    JsonObject item = new JsonObject();
                    item.add("albumId", a.get("id"));
                    item.add("title", a.get("albumTitle"));
                    if (a.has("shortIntro")) item.add("inShortIntro", a.get("shortIntro"));
                    for (String k : new String[]{"coverUrlMiddle", "coverUrlLarge", "playCount", "isFinished", "isPaid", "isVipFree", "isVipExclusive"}) if (a.has(k)) item.add(k, a.get(k));
                    item.addProperty("totalTrackCount", integer(a, "trackCount"));
                    items.add(item);
                }
                return items;
            }
            case 25: {
                for (JsonObject s : objects(db().getAsJsonArray("scenes"))) {
                    if (s.get("sceneId").getAsLong() == m.get("sceneId").getAsLong()) {
                        JsonObject item = new JsonObject();
                        for (String k : new String[]{"sceneId", "sceneName", "sceneIntro"}) item.add(k, s.get(k));
                        return item;
                    }
                }
                return new JsonObject();
            }
            default:
                return new JsonObject();
        }
    }

    // ---- the user's state ----

    private static SharedPreferencesUtil prefs() throws Failure {
        Context c = Utils.getContext();
        if (c == null) throw new Failure(1001, "the SDK is not initialised: call CommonRequest.getInstanse().init first");
        return SharedPreferencesUtil.getInstance(c);
    }

    /** A kept JSON array; empty when none is kept or the SDK has no context yet. */
    private static JsonArray state(String key) {
        try {
            String json = prefs().getString(key);
            return json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        } catch (Failure e) {
            return new JsonArray();
        }
    }

    /**
     * User state is written to this device's preferences only, so subscriptions, history and
     * records do not carry over to another device the way account state kept by a remote service
     * would.
     */
    private static void save(String key, JsonArray value) throws Failure {
        prefs().saveString(key, value.toString());
    }

    private static boolean contains(JsonArray ids, long id) {
        for (JsonElement e : ids) if (e.getAsLong() == id) return true;
        return false;
    }

    private static boolean bought(long albumId) {
        return contains(state(BOUGHT), albumId);
    }

    /** A signed-in VIP hears the paid episodes of VIP albums. */
    private static boolean vipAccess(JsonObject t) {
        if (!flag(t, "vipFreeListen") && !flag(t, "vipUniqueListen")) return false;
        try {
            return flag(user(), "isVip");
        } catch (Failure e) {
            return false;
        }
    }

    private static List<JsonObject> albumsOf(JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject a = rawAlbum(id.getAsLong());
            if (a != null) out.add(a);
        }
        return out;
    }

    private static JsonElement subscribe(JsonObject a, boolean on) throws Failure {
        long id = a.get("id").getAsLong();
        JsonArray kept = new JsonArray();
        if (on) kept.add(id);
        for (JsonElement e : state(SUBSCRIPTIONS)) if (e.getAsLong() != id) kept.add(e);
        save(SUBSCRIPTIONS, kept);
        return new JsonPrimitive(true);
    }

    private static String uploadHistory(Map<String, String> p) throws Failure {
        JsonObject a = album(p, "album_id"), t = track(p, "track_id");
        if (albumIdOf(t) != a.get("id").getAsLong()) throw new Failure(404, "track " + t.get("dataId") + " is not in album " + a.get("id"));
        JsonObject h = new JsonObject();
        h.addProperty("albumId", a.get("id").getAsLong());
        h.add("albumTitle", a.get("albumTitle"));
        if (a.has("coverUrlMiddle")) h.add("albumCoverUrlMiddle", a.get("coverUrlMiddle"));
        h.add("trackId", t.get("dataId"));
        h.add("trackTitle", t.get("trackTitle"));
        JsonObject record = new JsonObject();
        record.addProperty("contentType", num(p, "content_type", 1));
        record.add("historyAlbum", h);
        record.addProperty("breakSecond", num(p, "break_second", 0));
        record.addProperty("playEndAt", p.containsKey("play_end_at") ? p.get("play_end_at") : String.valueOf(System.currentTimeMillis()));
        JsonArray kept = new JsonArray();
        kept.add(record);
        for (JsonElement e : state(HISTORY)) {
            if (kept.size() < 100 && e.getAsJsonObject().getAsJsonObject("historyAlbum").get("albumId").getAsLong() != a.get("id").getAsLong()) kept.add(e);
        }
        save(HISTORY, kept);
        return "{}";
    }

    /** Browse, exposure and reward-video records are kept (the last 50) as the service would log them. */
    private static String record(String kind, Map<String, String> p, String required) throws Failure {
        if (p.get(required) == null || p.get(required).isEmpty()) throw new Failure(400, required + " is required");
        JsonObject r = new JsonObject();
        r.addProperty("kind", kind);
        r.addProperty("at", System.currentTimeMillis());
        for (Map.Entry<String, String> e : p.entrySet()) r.addProperty(e.getKey(), e.getValue());
        JsonArray kept = state(RECORDS);
        kept.add(r);
        while (kept.size() > 50) kept.remove(0);
        save(RECORDS, kept);
        return "{}";
    }

    /** The signed-in user's record; nobody can sign in with this stand-in, so normally an error. */
    private static JsonObject user() throws Failure {
        AccessTokenManager tokens = AccessTokenManager.getInstanse();
        if (!tokens.hasLogin()) throw new Failure(401, "not logged in");
        for (JsonObject u : objects(db().getAsJsonArray("users"))) {
            if (!u.get("uid").getAsString().equals(tokens.getUid())) continue;
            JsonObject out = u.deepCopy();
            for (JsonElement v : state(VIP)) {
                long until = v.getAsJsonObject().get("expireDate").getAsLong();
                if (v.getAsJsonObject().get("uid").getAsString().equals(tokens.getUid()) && until > System.currentTimeMillis()) {
                    out.addProperty("isVip", true);
                    out.addProperty("expireDate", until);
                }
            }
            return out;
        }
        throw new Failure(404, "user " + tokens.getUid() + " not found");
    }

    // ---- billing: orders are made and stay unpaid ----

    private static JsonObject placeOrder(Map<String, String> p) throws Failure {
        long item = id(p, "pay_content");
        boolean isTrack = "1".equals(p.get("distribute_item_type"));
        JsonObject a = isTrack ? (rawTrack(item) == null ? null : rawAlbum(item / 1000)) : rawAlbum(item);
        if (a == null) throw new Failure(404, (isTrack ? "track " : "album ") + item + " not found");
        if (!flag(a, "isPaid") || isTrack && !paidEpisode(rawTrack(item))) throw new Failure(400, item + " is free");
        JsonObject o = new JsonObject();
        o.addProperty("xima_order_no", "XM" + System.currentTimeMillis() + ORDER_SEQ.incrementAndGet());
        o.addProperty("xima_order_status", 1);
        o.addProperty("order_amount", a.get("price").getAsString());
        o.addProperty("xima_order_created_at", System.currentTimeMillis());
        o.addProperty("xima_order_updated_at", System.currentTimeMillis());
        synchronized (ORDERS) {
            ORDERS.put(o.get("xima_order_no").getAsString(), o);
        }
        return o;
    }

    /** The cashier page of a new order: it shows the order, but takes no payment, so the order stays unpaid. */
    private static String cashier(Map<String, String> p) throws Failure {
        JsonObject o = placeOrder(p);
        String page = "<h3>收银台</h3><p>订单 " + o.get("xima_order_no").getAsString() + "：¥" + o.get("order_amount").getAsString()
                + "</p><p>支付服务不可用</p>";
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("msg", "data:text/html;charset=utf-8," + android.net.Uri.encode(page));
        r.add("data", o);
        return r.toString();
    }

    private static JsonObject order(Map<String, String> p) throws Failure {
        synchronized (ORDERS) {
            JsonObject o = ORDERS.get(p.get("xima_order_no"));
            if (o == null) throw new Failure(404, "order " + p.get("xima_order_no") + " not found");
            return o.deepCopy();
        }
    }
}
