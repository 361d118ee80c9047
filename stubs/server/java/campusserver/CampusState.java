/*
 * Part of the stand-in for the campus server (tests and local runs): the in-memory state.
 */
package campusserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The state: the seed document (campus-data.json) as a mutable JSON tree, the stored file bytes and
 * the open sessions. Seed times are relative ("minutes_ago", "day_offset"/"hour"/"minute") and
 * become epoch seconds ("time", "start") when the state is (re)seeded.
 */
final class CampusState {

    static final JsonNodeFactory F = JsonNodeFactory.instance;
    static final String SESSION_COOKIE = "session_id";
    static final String LMS_PATH = "/webservice/rest/server.php";

    final String base;
    private final byte[] mSeed;
    ObjectNode root;
    final Map<String, byte[]> blobs = new HashMap<>();
    private final Map<String, Integer> mSessions = new HashMap<>();

    CampusState(byte[] seed, String base) {
        mSeed = seed;
        this.base = base;
        reset();
    }

    synchronized void reset() {
        try {
            root = (ObjectNode) Call.JSON.readTree(mSeed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mSessions.clear();
        blobs.clear();
        absolutizeTimes(root, now());
        for (JsonNode file : arr("files")) {
            if (file.has("text")) {
                blobs.put(file.path("uuid").asText() + "/" + file.path("sources").path(0).path("label").asText("original"),
                        file.path("text").asText().getBytes(StandardCharsets.UTF_8));
            }
        }
        for (JsonNode course : arr("courses")) {
            for (JsonNode file : course.path("files")) {
                blobs.put("course/" + file.path("path").asText(), file.path("text").asText().getBytes(StandardCharsets.UTF_8));
            }
        }
        for (JsonNode entry : arr("entries")) {
            blobs.put("entry/" + entry.path("entry_id").asText(), entry.path("text").asText().getBytes(StandardCharsets.UTF_8));
        }
    }

    String lmsPath() {
        return LMS_PATH;
    }

    // ------------------------------------------------------------------ sessions

    /** Opens a session for the user and returns its id (the session_id cookie value). */
    String openSession(int userId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(id, userId);
        return id;
    }

    String sessionOf(int userId) {
        for (Map.Entry<String, Integer> entry : mSessions.entrySet()) {
            if (entry.getValue() == userId) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The user of an open session, or null. */
    ObjectNode sessionUser(String session) {
        Integer userId = session == null ? null : mSessions.get(session);
        return userId == null ? null : user(userId);
    }

    /**
     * The caller: the user of the session cookie; without one, the user named by a "userid"
     * parameter, if that user has an open session. Null when neither holds.
     */
    ObjectNode caller(Call call) {
        ObjectNode user = sessionUser(call.cookie(SESSION_COOKIE));
        if (user != null) {
            return user;
        }
        int userId = call.intParam("userid", -1);
        if (userId > 0 && mSessions.containsValue(userId)) {
            return user(userId);
        }
        return null;
    }

    // ------------------------------------------------------------------ lookups

    ArrayNode arr(String name) {
        JsonNode node = root.get(name);
        if (node == null || !node.isArray()) {
            node = root.putArray(name);
        }
        return (ArrayNode) node;
    }

    ObjectNode obj(String name) {
        JsonNode node = root.get(name);
        if (node == null || !node.isObject()) {
            node = root.putObject(name);
        }
        return (ObjectNode) node;
    }

    static ObjectNode find(ArrayNode array, String field, Object value) {
        for (JsonNode node : array) {
            if (node.path(field).asText().equals(String.valueOf(value))) {
                return (ObjectNode) node;
            }
        }
        return null;
    }

    static List<ObjectNode> filter(ArrayNode array, String field, Object value) {
        List<ObjectNode> result = new ArrayList<>();
        for (JsonNode node : array) {
            if (node.path(field).asText().equals(String.valueOf(value))) {
                result.add((ObjectNode) node);
            }
        }
        return result;
    }

    static boolean remove(ArrayNode array, JsonNode item) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == item) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    static boolean contains(JsonNode array, int value) {
        for (JsonNode node : array) {
            if (node.asInt() == value) {
                return true;
            }
        }
        return false;
    }

    static void removeValue(ArrayNode array, int value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).asInt() == value) {
                array.remove(i);
            }
        }
    }

    ObjectNode user(int id) {
        return find(arr("users"), "id", id);
    }

    ObjectNode userByUuid(String uuid) {
        return find(arr("users"), "uuid", uuid);
    }

    static String fullName(JsonNode user) {
        return user == null ? "" : user.path("firstname").asText() + " " + user.path("lastname").asText();
    }

    /** The picture URL of a user (a Kaltura thumbnail of the picture entry), or "". */
    String pictureUrl(JsonNode user) {
        String entry = user == null ? "" : user.path("picture").asText();
        return entry.isEmpty() ? "" : thumbnailUrl(entry);
    }

    String thumbnailUrl(String entryId) {
        JsonNode settings = obj("session_settings");
        return base + "kaltura/p/" + settings.path("kaltura_partner_id").asText() + "/sp/"
                + settings.path("kaltura_subpartner_id").asText() + "/thumbnail/entry_id/" + entryId + "/width/200";
    }

    /** The {userid, firstname, fullname, picture, picture_thumbnail_url} row of a user. */
    ObjectNode member(JsonNode user) {
        ObjectNode row = F.objectNode();
        row.put("userid", user.path("id").asInt());
        row.put("firstname", user.path("firstname").asText());
        row.put("fullname", fullName(user));
        row.put("picture", user.path("picture").asText());
        row.put("picture_thumbnail_url", pictureUrl(user));
        return row;
    }

    /** Adds a notification for a user (shown by GET api/notifications, counted until read). */
    void notify(int userId, String type, ObjectNode data) {
        ObjectNode item = arr("notifications").addObject();
        item.put("id", nextId());
        item.put("userid", userId);
        item.put("type", type);
        item.put("time", now());
        item.put("seen", false);
        item.set("data", data);
    }

    int nextId() {
        int id = root.path("next_id").asInt(10000);
        root.put("next_id", id + 1);
        return id;
    }

    // ------------------------------------------------------------------ time

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** "yyyy-MM-dd'T'HH:mm:ss" in UTC (the LMS date form; the session's timezone is UTC). */
    static String lmsDate(long seconds) {
        return format("yyyy-MM-dd'T'HH:mm:ss", seconds);
    }

    /** "yyyy-MM-dd'T'HH:mm:ss.SSS" in UTC (guided discussion and content service dates). */
    static String isoDate(long seconds) {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSS", seconds);
    }

    static String format(String pattern, long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000L));
    }

    /** Turns the relative seed times into epoch seconds, everywhere in the tree. */
    private static void absolutizeTimes(JsonNode node, long now) {
        if (node.isObject()) {
            ObjectNode object = (ObjectNode) node;
            if (object.has("minutes_ago")) {
                object.put("time", now - object.get("minutes_ago").asLong() * 60L);
                object.remove("minutes_ago");
            }
            if (object.has("day_offset")) {
                Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
                day.setTimeInMillis(now * 1000L);
                day.add(Calendar.DATE, object.get("day_offset").asInt());
                day.set(Calendar.HOUR_OF_DAY, object.path("hour").asInt(0));
                day.set(Calendar.MINUTE, object.path("minute").asInt(0));
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                object.put("start", day.getTimeInMillis() / 1000L);
                object.remove("day_offset");
                object.remove("hour");
                object.remove("minute");
            }
            Iterator<JsonNode> children = object.elements();
            while (children.hasNext()) {
                absolutizeTimes(children.next(), now);
            }
        } else if (node.isArray()) {
            for (JsonNode child : node) {
                absolutizeTimes(child, now);
            }
        }
    }
}
