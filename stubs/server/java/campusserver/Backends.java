/*
 * Part of the stand-in for the campus server (tests and local runs): the back ends beside the LMS
 * (S3 configuration object, placement lambdas, GraphQL passport, media upload and its status
 * messages over PubNub, files-api, Kaltura API, thumbnails and playback, Adobe Connect login,
 * SSO login page, file downloads).
 */
package campusserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static campusserver.CampusState.F;
import static campusserver.CampusState.find;
import static campusserver.CampusState.now;

final class Backends {

    /** How long the media service waits for the app to listen on an upload's channel. */
    private static final long LISTEN_WAIT_MILLIS = 60000L;

    private final CampusState s;
    private final PubNubServer mPubNub;
    private final Executor mExecutor;

    Backends(CampusState state, PubNubServer pubNub, Executor executor) {
        s = state;
        mPubNub = pubNub;
        mExecutor = executor;
    }

    // ------------------------------------------------------------------ S3 server configuration

    /** The S3 GetObject the AWS SDK sends (path style): /[s3/]{bucket}/{key}. */
    boolean isS3Object(String path) {
        JsonNode s3 = s.obj("s3");
        String object = "/" + s3.path("bucket").asText() + "/" + s3.path("key").asText();
        return path.equals(object) || path.equals("/s3" + object);
    }

    /** {app name: {platform: ServerConfiguration}}, its lms_services_url pointing at this server. */
    void s3Object(Call c) throws IOException {
        // Only GET and HEAD are answered here, and any other method gets 405, unlike S3, which
        // also serves other object requests such as PUT and DELETE to a caller with the rights.
        if (!c.method.equals("GET") && !c.method.equals("HEAD")) {
            c.text(405, "application/xml", "<Error><Code>MethodNotAllowed</Code></Error>");
            return;
        }
        ObjectNode config = s.obj("server_configuration").deepCopy();
        config.put("lms_services_url", s.base + s.lmsPath().substring(1));
        config.put("lms_token", s.root.path("lms_token").asText());
        JsonNode s3 = s.obj("s3");
        ObjectNode object = F.objectNode();
        object.putObject(s3.path("app_name").asText()).set(s3.path("platform").asText(), config);
        byte[] data = Call.JSON.writerWithDefaultPrettyPrinter().writeValueAsBytes(object);
        Map<String, String> headers = new HashMap<>();
        headers.put("ETag", "\"" + digest("MD5", data) + "\"");
        Call.sendRaw(c.exchange, 200, "application/json", data, headers);
    }

    // ------------------------------------------------------------------ placement lambdas

    /**
     * POST /lambda/{function} (or the Lambda REST path .../functions/{function}/invocations, or
     * /lambda with {"function", "payload"}) with the request JSON; answers the function's result.
     */
    void lambda(Call c) throws IOException {
        JsonNode body = c.bodyJson();
        String function;
        Matcher rest = Pattern.compile(".*/functions/([^/]+)/invocations").matcher(c.path);
        if (rest.matches()) {
            function = rest.group(1);
        } else if (c.path.startsWith("/lambda/")) {
            function = c.path.substring("/lambda/".length());
        } else if (c.header("X-Amz-Function") != null) {
            function = c.header("X-Amz-Function");
        } else {
            function = body == null ? "" : body.path("function").asText();
            body = body == null ? null : body.get("payload");
        }
        switch (function) {
            case "mobileapp_prod_placement_get_statuses":
                c.json(s.obj("placement_statuses"));
                return;
            case "mobileapp_prod_placement_has_action": {
                String status = body == null ? "" : body.path("status").asText();
                boolean action = false;
                for (JsonNode candidate : s.arr("placement_action_statuses")) {
                    action |= candidate.asText().equalsIgnoreCase(status);
                }
                c.json(F.booleanNode(action));
                return;
            }
            default:
                c.json(404, F.objectNode().put("errorMessage", "Function not found: " + function));
        }
    }

    // ------------------------------------------------------------------ GraphQL passport

    /** Answers the query from the caller's account, keeping the fields the query selects. */
    void passport(Call c) throws IOException {
        ObjectNode me = s.caller(c);
        JsonNode body = c.bodyJson();
        ObjectNode answer = F.objectNode();
        if (me == null) {
            answer.putNull("data");
            answer.putArray("errors").addObject().put("message", "user_login_required");
            c.json(answer);
            return;
        }
        if (body == null || !body.path("query").isTextual()) {
            answer.putArray("errors").addObject().put("message", "A query is required");
            c.json(400, answer);
            return;
        }
        GraphQl query = new GraphQl(body.path("query").asText());
        ObjectNode root = F.objectNode();
        root.set("myAccount", me.has("placement_account") ? me.get("placement_account") : F.nullNode());
        answer.set("data", query.project(root));
        c.json(answer);
    }

    // ------------------------------------------------------------------ media upload (Kaltura)

    /**
     * The media upload URL: multipart (channel, service, media_type, datafile[, name]) with the
     * session's upload key as Authorization. Stores the file as a new entry and answers
     * {"upload": {"id", "entry_id", "status", "name"}}; the statuses that follow come over PubNub.
     */
    void mediaUpload(Call c) throws IOException {
        if (!c.method.equals("POST")) {
            c.text(405, "text/plain", "POST only");
            return;
        }
        if (!s.obj("session_settings").path("media_upload_key").asText().equals(c.header("Authorization"))) {
            c.json(401, F.objectNode().put("error", "user_authentication_failed"));
            return;
        }
        Map<String, Part> parts = multipart(c);
        Part file = parts.get("datafile");
        Part channel = parts.get("channel");
        Matcher owner = Pattern.compile("android_test_(\\d+)_.*").matcher(channel == null ? "" : channel.text());
        ObjectNode me = s.caller(c);
        int userId = me != null ? me.path("id").asInt() : owner.matches() ? Integer.parseInt(owner.group(1)) : -1;
        if (file == null || file.data.length == 0 || s.user(userId) == null) {
            c.json(400, F.objectNode().put("error", "datafile and a known channel are required"));
            return;
        }
        String mediaType = parts.containsKey("media_type") ? parts.get("media_type").text() : "image";
        ObjectNode entry = s.arr("entries").addObject();
        entry.put("entry_id", "0_" + UUID.randomUUID().toString().substring(0, 8));
        entry.put("upload_id", String.valueOf(s.nextId()));
        entry.put("userid", userId);
        entry.put("media_type", mediaType);
        entry.put("name", parts.containsKey("name") ? parts.get("name").text() : file.filename);
        entry.put("content_type", file.contentType != null ? file.contentType : mediaType.equals("video") ? "video/mp4" : "image/jpeg");
        entry.put("channel", channel == null ? "" : channel.text());
        entry.put("time", now());
        s.blobs.put("entry/" + entry.path("entry_id").asText(), file.data);
        ObjectNode answer = F.objectNode();
        answer.putObject("upload").put("id", entry.path("upload_id").asText())
                .put("entry_id", entry.path("entry_id").asText()).put("status", "UPLOADED")
                .put("name", entry.path("name").asText());
        c.json(answer);
        mExecutor.execute(() -> report(entry));
    }

    /**
     * The media service's work after an upload: on the upload's PubNub channel it reports the entry
     * UPLOADED, then, the entry being ready (its file is stored and its thumbnail is drawn from it),
     * ENCODED, each as the JSON string of {"id", "entry_id", "status"}. It starts once the app
     * listens on the channel (a message nobody listens for is lost, and the real service takes
     * longer than the app's subscribe), and stops when the state was reset meanwhile.
     */
    private void report(ObjectNode entry) {
        String channel = entry.path("channel").asText();
        String subKey;
        synchronized (s) {
            subKey = s.obj("session_settings").path("pubnub_subscribe_key").asText();
        }
        try {
            if (!mPubNub.awaitSubscriber(subKey, channel, LISTEN_WAIT_MILLIS)) {
                return;
            }
            for (String status : new String[]{"UPLOADED", "ENCODED"}) {
                synchronized (s) {
                    if (find(s.arr("entries"), "entry_id", entry.path("entry_id").asText()) != entry) {
                        return;
                    }
                    entry.put("status", status);
                    ObjectNode message = F.objectNode().put("id", entry.path("upload_id").asText())
                            .put("entry_id", entry.path("entry_id").asText()).put("status", status);
                    mPubNub.publish(subKey, channel, F.textNode(Call.JSON.writeValueAsString(message)), "media-service");
                }
            }
        } catch (InterruptedException e) {
            // the server stops
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ the rest (files, Kaltura, ACP, SSO)

    void handle(Call c) throws IOException {
        String p = c.path;
        if (p.startsWith("/content/files-api/")) {
            filesApi(c, p);
        } else if (p.startsWith("/kaltura/")) {
            kaltura(c, p);
        } else if (p.startsWith("/files/course/")) {
            blob(c, "course/" + p.substring("/files/course/".length()), null);
        } else if (p.matches("/files/grades/[^/]+/[^/]+")) {
            String id = p.split("/")[3];
            for (JsonNode item : s.arr("ap_grades")) {
                JsonNode file = find((ArrayNode) item.path("files"), "id", id);
                if (file != null) {
                    c.send(200, "application/octet-stream", file.path("text").asText().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            c.text(404, "text/plain", "No such file");
        } else if (p.equals("/local/kalturav3/klibrary/action.php")) {
            deleteMedia(c);
        } else if (p.startsWith("/acp")) {
            acpLogin(c);
        } else if (p.equals("/login")) {
            ssoLogin(c);
        } else {
            c.text(404, "text/plain", "Not found");
        }
    }

    private void blob(Call c, String key, String contentType) throws IOException {
        byte[] data = s.blobs.get(key);
        if (data == null) {
            c.text(404, "text/plain", "No such file");
            return;
        }
        c.send(200, contentType == null ? "application/octet-stream" : contentType, data);
    }

    /** Deletes a portfolio item of the caller by its context id; answers OK. */
    private void deleteMedia(Call c) throws IOException {
        ObjectNode me = s.caller(c);
        if (me == null) {
            c.json(LmsService.error("user_login_required", "A valid session is required"));
            return;
        }
        JsonNode media = find(s.arr("media"), "context_id", c.param("kContextId"));
        if (!"delete".equals(c.param("action")) || media == null || media.path("userid").asInt() != me.path("id").asInt()) {
            c.json(LmsService.error("invalid_parameter", "No such media of yours"));
            return;
        }
        CampusState.remove(s.arr("media"), media);
        c.text(200, "text/plain", "OK");
    }

    /**
     * Kaltura: the API (/kaltura/api_v3/), and on the CDN thumbnails of entries (the image itself,
     * or a drawn tile) and the entry bytes, for a flavor of the entry when the path names one
     * (playManifest/entryId/{id}/flavorId/{flavor}/.../a.mp4).
     */
    private void kaltura(Call c, String p) throws IOException {
        if (p.equals("/kaltura/api_v3/")) {
            kalturaApi(c);
            return;
        }
        Matcher m = Pattern.compile(".*/(entry_id|entryId)/([^/]+).*").matcher(p);
        if (!m.matches()) {
            c.text(404, "text/plain", "Not found");
            return;
        }
        String entryId = m.group(2);
        JsonNode entry = find(s.arr("entries"), "entry_id", entryId);
        byte[] data = s.blobs.get("entry/" + entryId);
        Matcher flavor = Pattern.compile(".*/flavorId/([^/]+)/.*").matcher(p);
        if (p.contains("/thumbnail/")) {
            if (data != null && entry != null && entry.path("content_type").asText().startsWith("image/")) {
                c.send(200, entry.path("content_type").asText(), data);
            } else {
                c.send(200, "image/png", tile(entryId));
            }
        } else if (data != null && (!flavor.matches() || find(flavors(entry), "id", flavor.group(1)) != null)) {
            c.send(200, entry == null ? "application/octet-stream" : entry.path("content_type").asText(), data);
        } else {
            c.text(404, "text/plain", "No such entry");
        }
    }

    /**
     * The Kaltura API (format=1, JSON; a refusal is a KalturaAPIException object, as Kaltura sends
     * it): service=session&action=start (partnerId, secret, expiry in seconds) answers a session
     * string, signed with the partner's secret like Kaltura's; service=flavorasset&action=getbyentryid
     * (ks, entryId) answers the entry's flavors, for a session this server started and that has not
     * expired.
     */
    private void kalturaApi(Call c) throws IOException {
        JsonNode settings = s.obj("session_settings");
        String partnerId = settings.path("kaltura_partner_id").asText();
        String secret = settings.path("kaltura_secret").asText();
        String call = c.param("service") + "." + c.param("action");
        if (call.equals("session.start")) {
            if (!partnerId.equals(c.param("partnerId")) || !secret.equals(c.param("secret"))) {
                c.json(kalturaError("START_SESSION_ERROR", "Error while starting session for partner [" + c.param("partnerId") + "]"));
                return;
            }
            // Kaltura's v1 form: base64(sha1(secret + fields) + "|" + fields), the fields being
            // partner;partner;expiry;type;random;user;privileges.
            long expiry = now() + c.intParam("expiry", 86400);
            // The session's type field is always 0, and its user and privileges fields are always
            // empty, whatever the request sends; Kaltura's session.start takes type, userId and
            // privileges and writes them into the session string.
            String fields = partnerId + ";" + partnerId + ";" + expiry + ";0;" + (int) (Math.random() * 100000) + ";;";
            String ks = Base64.getEncoder().encodeToString((digest("SHA-1", (secret + fields).getBytes(StandardCharsets.UTF_8))
                    + "|" + fields).getBytes(StandardCharsets.UTF_8));
            s.arr("kaltura_sessions").addObject().put("ks", ks).put("expiry", expiry);
            c.json(F.textNode(ks));
        } else if (call.equals("flavorasset.getbyentryid")) {
            JsonNode session = find(s.arr("kaltura_sessions"), "ks", c.param("ks"));
            JsonNode entry = find(s.arr("entries"), "entry_id", c.param("entryId"));
            if (session == null || session.path("expiry").asLong() < now()) {
                c.json(kalturaError("INVALID_KS", "Invalid KS \"" + c.param("ks") + "\""));
            } else if (entry == null) {
                c.json(kalturaError("ENTRY_ID_NOT_FOUND", "Entry id \"" + c.param("entryId") + "\" not found"));
            } else {
                ArrayNode answer = F.arrayNode();
                byte[] data = s.blobs.get("entry/" + entry.path("entry_id").asText());
                for (JsonNode flavor : flavors(entry)) {
                    answer.addObject().put("objectType", "KalturaFlavorAsset").put("id", flavor.path("id").asText())
                            .put("entryId", entry.path("entry_id").asText()).put("partnerId", Integer.parseInt(partnerId))
                            .put("tags", flavor.path("tags").asText()).put("fileExt", flavor.path("fileExt").asText())
                            .put("size", data == null ? 0 : (data.length + 1023) / 1024).put("status", 2);
                }
                c.json(answer);
            }
        } else {
            // Every pair other than session.start and flavorasset.getbyentryid is refused here,
            // unlike the Kaltura API, which serves many more services and actions.
            c.json(kalturaError("SERVICE_ACTION_FORBIDDEN", "The access to service [" + call + "] is forbidden"));
        }
    }

    /**
     * The flavors of an entry: those of the seed, or for an uploaded video its one mp4 flavor for
     * mobile playback (an uploaded image has none).
     */
    private static ArrayNode flavors(JsonNode entry) {
        if (entry != null && entry.path("flavors").isArray()) {
            return (ArrayNode) entry.get("flavors");
        }
        ArrayNode flavors = F.arrayNode();
        if (entry != null && entry.path("media_type").asText().equals("video")) {
            flavors.addObject().put("id", entry.path("entry_id").asText().replaceFirst("^0_", "1_"))
                    .put("tags", "mobile,web,mbr").put("fileExt", "mp4");
        }
        return flavors;
    }

    private static ObjectNode kalturaError(String code, String message) {
        return F.objectNode().put("code", code).put("message", message).put("objectType", "KalturaAPIException");
    }

    /** A 64x64 PNG in a colour taken from the name (thumbnails of entries without an image). */
    private static byte[] tile(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() | 0x404040).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ files-api

    private void filesApi(Call c, String p) throws IOException {
        String[] seg = p.substring("/content/files-api/".length()).split("/");
        if (p.equals("/content/files-api/files") && c.method.equals("POST")) {
            sign(c);
            return;
        }
        if (seg[0].equals("upload") && seg.length == 3 && c.method.equals("PUT")) {
            JsonNode file = find(s.arr("files"), "uuid", seg[1]);
            JsonNode source = file == null ? null : find((ArrayNode) file.path("sources"), "id", seg[2]);
            if (source == null || !source.path("signature").asText().equals(c.param("signature"))) {
                c.text(403, "application/xml", "<Error><Code>SignatureDoesNotMatch</Code></Error>");
                return;
            }
            s.blobs.put(seg[1] + "/" + source.path("label").asText(), c.body);
            ((ObjectNode) source).put("content_type", c.header("Content-Type"));
            c.text(200, "text/plain", "");
            return;
        }
        if (p.equals("/content/files-api/metadata")) {
            ArrayNode answer = F.arrayNode();
            for (String uuid : c.params("uuid")) {
                JsonNode file = file(uuid);
                if (file != null) {
                    answer.add(metadata(file));
                }
            }
            c.json(answer);
            return;
        }
        JsonNode file = seg.length > 1 && seg[0].equals("files") ? file(seg[1]) : null;
        if (file == null) {
            c.text(404, "text/plain", "No such file");
            return;
        }
        String label = c.param("label") == null ? "original" : c.param("label");
        if (seg.length == 5 && seg[2].equals("sources") && seg[4].equals("uploaded") && c.method.equals("PUT")) {
            ObjectNode source = find((ArrayNode) file.path("sources"), "id", seg[3]);
            if (source == null || !s.blobs.containsKey(file.path("uuid").asText() + "/" + source.path("label").asText())) {
                c.text(409, "text/plain", "The source has not been uploaded");
                return;
            }
            source.put("uploaded", true);
            c.text(200, "text/plain", "OK");
        } else if (seg.length == 3 && seg[2].equals("metadata")) {
            c.json(metadata(file));
        } else if (seg.length == 3 && seg[2].equals("poster")) {
            byte[] data = s.blobs.get(file.path("uuid").asText() + "/poster");
            c.send(200, "image/png", data != null ? data : tile(file.path("uuid").asText()));
        } else if (seg.length == 4 && seg[2].equals("tracks")) {
            JsonNode track = find((ArrayNode) file.path("tracks"), "uuid", seg[3]);
            if (track == null) {
                c.text(404, "text/plain", "No such track");
            } else {
                c.text(200, "text/vtt", track.path("text").asText());
            }
        } else if (seg.length == 2) {
            JsonNode source = find((ArrayNode) file.path("sources"), "label", label);
            byte[] data = s.blobs.get(file.path("uuid").asText() + "/" + label);
            if (source == null || data == null) {
                c.text(404, "text/plain", "No such source");
            } else {
                c.send(200, source.path("content_type").asText(file.path("content_type").asText()), data);
            }
        } else {
            c.text(404, "text/plain", "Not found");
        }
    }

    private JsonNode file(String idOrUuid) {
        JsonNode file = find(s.arr("files"), "uuid", idOrUuid);
        return file != null ? file : find(s.arr("files"), "id", idOrUuid);
    }

    /** Announces a file to upload: answers its id, uuid and one source with a signed upload URL. */
    private void sign(Call c) throws IOException {
        ObjectNode me = s.caller(c);
        JsonNode body = c.bodyJson();
        if (me == null) {
            c.json(LmsService.error("user_login_required", "A valid session is required"));
            return;
        }
        if (body == null || body.path("name").asText().isEmpty()) {
            c.json(400, F.objectNode().put("error", "name is required"));
            return;
        }
        ObjectNode file = s.arr("files").addObject();
        file.put("id", s.nextId());
        file.put("uuid", UUID.randomUUID().toString());
        file.put("name", body.path("name").asText());
        file.put("content_type", body.path("content_type").asText("application/octet-stream"));
        file.put("size_bytes", body.path("size_bytes").asLong());
        file.put("userid", me.path("id").asInt());
        String name = body.path("name").asText();
        ObjectNode source = file.putArray("sources").addObject();
        source.put("id", s.nextId());
        source.put("label", "original");
        source.put("extension", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        source.put("signature", UUID.randomUUID().toString().replace("-", ""));
        file.putArray("tracks");
        ObjectNode answer = F.objectNode();
        answer.put("id", file.path("id").asInt());
        answer.put("uuid", file.path("uuid").asText());
        answer.putArray("sources").addObject().put("id", source.path("id").asInt()).put("label", "original")
                .put("upload_url", s.base + "content/files-api/upload/" + file.path("uuid").asText() + "/"
                        + source.path("id").asText() + "?signature=" + source.path("signature").asText());
        c.json(answer);
    }

    private static ObjectNode metadata(JsonNode file) {
        ObjectNode answer = F.objectNode();
        answer.put("id", file.path("uuid").asText());
        answer.put("name", file.path("name").asText());
        ArrayNode sources = answer.putArray("sources");
        for (JsonNode source : file.path("sources")) {
            sources.addObject().put("label", source.path("label").asText()).put("extension", source.path("extension").asText())
                    .put("width", source.path("width").asInt()).put("height", source.path("height").asInt());
        }
        ArrayNode tracks = answer.putArray("tracks");
        for (JsonNode track : file.path("tracks")) {
            tracks.addObject().put("uuid", track.path("uuid").asText()).put("label", track.path("label").asText());
        }
        return answer;
    }

    // ------------------------------------------------------------------ Adobe Connect and SSO

    /** ?action=login&login=..&password=..&account-id=..: sets the BREEZESESSION cookie. */
    private void acpLogin(Call c) throws IOException {
        JsonNode user = find(s.arr("users"), "username", c.param("login"));
        boolean ok = "login".equals(c.param("action")) && user != null
                && user.path("acp_password").asText().equals(c.param("password"))
                && s.obj("session_settings").path("acp_account_id").asText().equals(c.param("account-id"));
        if (ok) {
            c.setCookie("BREEZESESSION=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
        }
        c.text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><results><status code=\""
                + (ok ? "ok" : "no-data") + "\"/></results>");
    }

    /**
     * The SSO page: a login form; a right POST sets the session_id cookie and calls the page's
     * login callback (login_cb) on the app's SSOJSInterface.
     */
    private void ssoLogin(Call c) throws IOException {
        String callback = c.param("login_cb") == null ? "mobileEventLoginSuccess" : c.param("login_cb").replaceAll("\\W", "");
        String error = "";
        if (c.method.equals("POST")) {
            for (JsonNode user : s.arr("users")) {
                if (user.path("username").asText().equalsIgnoreCase(String.valueOf(c.param("username")))
                        && user.path("password").asText().equals(c.param("password"))) {
                    String session = s.openSession(user.path("id").asInt());
                    c.setCookie(CampusState.SESSION_COOKIE + "=" + session + "; Path=/; Max-Age="
                            + c.intParam("expire_seconds", 7776000));
                    c.text(200, "text/html", "<html><body><p>Signed in.</p><script>if (window.SSOJSInterface) {"
                            + " SSOJSInterface." + callback + "(); }</script></body></html>");
                    return;
                }
            }
            error = "<p>Invalid username or password.</p>";
        }
        c.text(200, "text/html", "<html><body><form method=\"post\" action=\"login?login_cb=" + callback
                + "&amp;expire_seconds=" + c.intParam("expire_seconds", 7776000) + "\">" + error
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<button type=\"submit\">Sign in</button></form></body></html>");
    }

    // ------------------------------------------------------------------ helpers

    private static final class Part {
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body into its parts by name. */
    private static Map<String, Part> multipart(Call c) {
        Map<String, Part> parts = new HashMap<>();
        String type = c.header("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!b.find()) {
            return parts;
        }
        byte[] boundary = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = indexOf(c.body, boundary, 0); i >= 0; i = indexOf(c.body, boundary, i + boundary.length)) {
            marks.add(i);
        }
        for (int k = 0; k + 1 < marks.size(); k++) {
            int start = marks.get(k) + boundary.length + 2;
            int end = marks.get(k + 1) - 2;
            int headerEnd = indexOf(c.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                continue;
            }
            String headers = new String(c.body, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            Part part = new Part();
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            part.filename = filename.find() ? filename.group(1) : null;
            Matcher contentType = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            part.contentType = contentType.find() ? contentType.group(1).trim() : null;
            part.data = Arrays.copyOfRange(c.body, headerEnd + 4, Math.max(end, headerEnd + 4));
            parts.put(name.group(1), part);
        }
        return parts;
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

    private static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
