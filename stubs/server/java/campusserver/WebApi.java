/*
 * Part of the stand-in for the campus server (tests and local runs): the web API on the LMS host
 * (api/, webapi/, ap/api/v1/, agora/api/v1/, content/v1/).
 */
package campusserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static campusserver.CampusState.F;
import static campusserver.CampusState.contains;
import static campusserver.CampusState.find;
import static campusserver.CampusState.fullName;
import static campusserver.CampusState.isoDate;
import static campusserver.CampusState.now;

/**
 * The REST calls. Answers are bare JSON in the DTO shapes; a call without a session answers a
 * body holding "user_login_required", which the app's parser reads as LoginRequiredException.
 */
final class WebApi {

    private static final Pattern GD = Pattern.compile(
            "/api/guided_discussions/([^/]+)/courses/([^/]+)/sections/([^/]+)/modules/([^/]+)(/users/([^/]+)(/answers/([^/]+)(/comments(/([^/]+))?)?(/recommendations(/([^/]+))?)?)?)?");

    private final CampusState s;

    WebApi(CampusState state) {
        s = state;
    }

    void handle(Call c) throws IOException {
        String p = c.path;
        if (p.equals("/api/sessions") && c.method.equals("POST")) {
            greenLightLogin(c);
            return;
        }
        if (p.startsWith("/agora/launch/")) {
            launchPage(c, p.substring("/agora/launch/".length()));
            return;
        }
        ObjectNode me = s.caller(c);
        if (me == null) {
            me = jwtUser(c);
        }
        if (me == null) {
            c.json(LmsService.error("user_login_required", "A valid session is required"));
            return;
        }
        JsonNode answer = route(c, p, me);
        if (answer != null && answer.isNull()) {
            return; // answered already (a redirect)
        }
        if (answer == null) {
            c.json(404, F.objectNode().put("error", "not_found").put("path", p));
        } else if (answer.isTextual()) {
            c.text(200, "text/plain", answer.asText());
        } else {
            c.json(answer);
        }
    }

    /** The agora calls carry the JWT (here: the session id) as a jwt_token cookie. */
    private ObjectNode jwtUser(Call c) {
        return s.sessionUser(c.cookie("jwt_token"));
    }

    private JsonNode route(Call c, String p, ObjectNode me) throws IOException {
        String[] seg = p.substring(1).split("/");
        if (p.equals("/api/accounts")) {
            return F.objectNode().put("uuid", me.path("uuid").asText()).put("email", me.path("email").asText());
        }
        if (p.equals("/api/support")) {
            return s.obj("support").deepCopy();
        }
        if (p.equals("/api/portfolio_media") && c.method.equals("POST")) {
            return postMedia(c, me);
        }
        if (p.equals("/api/meetings")) {
            return meetings(c, me);
        }
        if (p.matches("/api/meetings/\\d+/participants")) {
            return participants(Integer.parseInt(seg[2]));
        }
        if (p.matches("/api/courses/\\d+/sections/\\d+/roster")) {
            return roster(Integer.parseInt(seg[2]), Integer.parseInt(seg[4]));
        }
        if (p.matches("/api/users/\\d+/(all_media|videos)/created/desc")) {
            return media(c, Integer.parseInt(seg[2]), seg[3].equals("videos"));
        }
        if (p.equals("/api/notifications")) {
            return notifications(c, me);
        }
        if (p.matches("/api/guided_discussions/[^/]+")) {
            JsonNode discussion = find(s.arr("guided_discussions"), "id", seg[2]);
            return discussion == null ? null : F.objectNode().set("cards", discussion.path("cards").deepCopy());
        }
        Matcher gd = GD.matcher(p);
        if (gd.matches()) {
            return guidedDiscussion(c, gd, me);
        }
        if (p.matches("/api/forms/[^/]+/course/\\d+/user")) {
            return form(c, seg[2], Integer.parseInt(seg[4]), me);
        }
        if (p.matches("/webapi/users/\\d+/events/[^/]+")) {
            return pushEvent(c, seg[4], me);
        }
        if (p.startsWith("/ap/api/v1/")) {
            return grades(c, p, seg, me);
        }
        if (p.startsWith("/agora/")) {
            return agora(c, p, seg, me);
        }
        if (p.startsWith("/content/v1/")) {
            return content(c, p, seg, me);
        }
        return null;
    }

    // ------------------------------------------------------------------ GreenLight sessions

    private void greenLightLogin(Call c) throws IOException {
        JsonNode body = c.bodyJson();
        String email = body == null ? "" : body.path("email").asText();
        for (JsonNode user : s.arr("users")) {
            boolean name = user.path("email").asText().equalsIgnoreCase(email) || user.path("username").asText().equalsIgnoreCase(email);
            if (name && user.path("password").asText().equals(body.path("password").asText())) {
                String session = s.openSession(user.path("id").asInt());
                c.setCookie(CampusState.SESSION_COOKIE + "=" + session + "; Path=/; Max-Age="
                        + body.path("expire_seconds").asLong(7776000L) + "; HttpOnly");
                c.json(F.objectNode().put("uuid", user.path("uuid").asText()).put("email", user.path("email").asText()));
                return;
            }
        }
        c.json(LmsService.error("user_authentication_failed", "Invalid email or password"));
    }

    // ------------------------------------------------------------------ media and notifications

    private JsonNode postMedia(Call c, ObjectNode me) {
        String entry = c.param("entry_id");
        if (entry == null || entry.isEmpty()) {
            return F.objectNode().put("error", "entry_id is required");
        }
        ObjectNode media = s.arr("media").addObject();
        media.put("userid", me.path("id").asInt());
        media.put("entry_id", entry);
        media.put("title", c.param("title") == null ? "" : c.param("title"));
        media.put("media_type", c.param("type") == null ? "photo" : c.param("type"));
        media.put("description", c.param("description") == null ? "" : c.param("description"));
        media.put("time", now());
        media.put("context_id", String.valueOf(s.nextId()));
        return F.objectNode().put("context_id", media.path("context_id").asText());
    }

    /** The user's portfolio, newest first; the query is "{offset}&{limit}" without names. */
    private JsonNode media(Call c, int userId, boolean videosOnly) {
        String[] values = c.rawQuery.split("&");
        int offset = values.length > 0 && values[0].matches("\\d+") ? Integer.parseInt(values[0]) : 0;
        int limit = values.length > 1 && values[1].matches("\\d+") ? Integer.parseInt(values[1]) : 20;
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode media : s.arr("media")) {
            if (media.path("userid").asInt() != userId || (videosOnly && !"video".equals(media.path("media_type").asText()))) {
                continue;
            }
            ObjectNode row = F.objectNode();
            row.put("entry_id", media.path("entry_id").asText());
            row.put("title", media.path("title").asText());
            row.put("media_type", media.path("media_type").asText());
            row.put("submitted_time", CampusState.format("yyyy-MM-dd'T'HH:mm:ssZ", media.path("time").asLong()));
            row.put("context_id", media.path("context_id").asText());
            row.put("time", media.path("time").asLong());
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.path("time").asLong(), a.path("time").asLong()));
        for (ObjectNode row : rows) {
            row.remove("time");
        }
        return LmsService.page(rows, offset, limit);
    }

    /**
     * GET with a page lists the notifications (total = all of them); GET without one counts the
     * unread ones (the toolbar badge); POST marks them read.
     */
    private JsonNode notifications(Call c, ObjectNode me) {
        List<JsonNode> mine = new ArrayList<>();
        int unread = 0;
        for (JsonNode item : s.arr("notifications")) {
            if (item.path("userid").asInt() == me.path("id").asInt()) {
                mine.add(item);
                if (!item.path("seen").asBoolean()) {
                    unread++;
                }
            }
        }
        mine.sort((a, b) -> Long.compare(b.path("time").asLong(), a.path("time").asLong()));
        ObjectNode answer = F.objectNode();
        ArrayNode list = answer.putArray("notifications");
        if (c.method.equals("POST")) {
            for (JsonNode item : mine) {
                ((ObjectNode) item).put("seen", true);
            }
            answer.put("total", 0);
        } else if (c.param("page") != null) {
            int perPage = c.intParam("itemsPerPage", 20);
            int page = Math.max(c.intParam("page", 1), 1);
            List<ObjectNode> rows = new ArrayList<>();
            for (JsonNode item : mine) {
                rows.add(notificationRow(item));
            }
            list.addAll(LmsService.page(rows, (page - 1) * perPage, perPage));
            answer.put("total", mine.size());
        } else {
            answer.put("total", unread);
        }
        return answer;
    }

    private static ObjectNode notificationRow(JsonNode item) {
        ObjectNode row = F.objectNode();
        row.put("id", item.path("id").asInt());
        row.put("type", item.path("type").asText());
        row.put("create_time", item.path("time").asLong() * 1000L);
        row.putArray("data").add(item.path("data").deepCopy());
        return row;
    }

    /** A push event: the notification it announced (the Api-key header must be the session's). */
    private JsonNode pushEvent(Call c, String eventId, ObjectNode me) {
        if (!s.obj("session_settings").path("api_key").asText().equals(c.header("Api-key"))) {
            return LmsService.error("user_login_required", "Api-key mismatch");
        }
        for (JsonNode item : s.arr("notifications")) {
            if (item.path("id").asText().equals(eventId) && item.path("userid").asInt() == me.path("id").asInt()) {
                return F.objectNode().set("event", notificationRow(item));
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ meetings and roster

    private boolean invited(JsonNode meeting, int userId) {
        if (meeting.path("host_id").asInt() == userId || contains(meeting.path("invitees").path("users"), userId)) {
            return true;
        }
        for (JsonNode groupId : meeting.path("invitees").path("groups")) {
            JsonNode group = group(groupId.asInt());
            if (group != null && contains(group.path("members"), userId)) {
                return true;
            }
        }
        return false;
    }

    private JsonNode group(int id) {
        JsonNode group = find(s.arr("groups"), "groupid", id);
        if (group != null) {
            return group;
        }
        for (JsonNode course : s.arr("courses")) {
            JsonNode g = find((ArrayNode) course.path("groups"), "id", id);
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    /** The caller's meetings between since_ts and until_ts (UTC "yyyy-MM-dd HH:mm"). */
    private JsonNode meetings(Call c, ObjectNode me) {
        long since = parseTs(c.param("since_ts"), Long.MIN_VALUE);
        long until = parseTs(c.param("until_ts"), Long.MAX_VALUE);
        ArrayNode occurrences = F.arrayNode();
        for (JsonNode meeting : s.arr("meetings")) {
            long start = meeting.path("start").asLong();
            if (start < since || start > until || !invited(meeting, me.path("id").asInt())) {
                continue;
            }
            JsonNode host = s.user(meeting.path("host_id").asInt());
            ObjectNode row = occurrences.addObject();
            row.put("id", meeting.path("id").asInt());
            row.put("live_session_id", meeting.path("live_session_id").asInt());
            row.put("name", meeting.path("name").asText());
            row.put("type", meeting.path("type").asText());
            row.put("course_name", meeting.path("course_name").asText());
            row.put("section_name", meeting.path("section_name").asText());
            row.put("start_datetime", start * 1000L);
            row.put("duration", meeting.path("duration").asInt());
            row.put("host", fullName(host));
            row.put("host_id", host.path("id").asInt());
            // A host without a picture has none of the two (the app then reads the host's profile).
            String picture = host.path("picture").asText();
            row.put("host_picture_entry_id", picture.isEmpty() ? null : picture);
            row.put("host_picture_thumbnail_url", picture.isEmpty() ? null : s.pictureUrl(host));
            row.put("meeting_url", meeting.path("meeting_url").asText());
        }
        ObjectNode answer = F.objectNode();
        answer.putObject("meetings").set("occurrences", occurrences);
        return answer;
    }

    private static long parseTs(String value, long fallback) {
        if (value == null) {
            return fallback;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value.replace('+', ' ')).getTime() / 1000L;
        } catch (ParseException e) {
            return fallback;
        }
    }

    /** The invitees of a meeting, named by its live session id (the schedule's occurrences carry both). */
    private JsonNode participants(int liveSessionId) {
        JsonNode meeting = find(s.arr("meetings"), "live_session_id", liveSessionId);
        if (meeting == null) {
            return null;
        }
        ArrayNode answer = F.arrayNode();
        for (JsonNode groupId : meeting.path("invitees").path("groups")) {
            JsonNode group = group(groupId.asInt());
            ObjectNode row = answer.addObject();
            row.put("invitee_id", groupId.asLong());
            row.put("invitee_type", "group");
            row.put("name", group.path("name").asText());
            ArrayNode members = row.putArray("members");
            for (JsonNode id : group.path("members")) {
                members.add(participant(s.user(id.asInt())));
            }
        }
        for (JsonNode id : meeting.path("invitees").path("users")) {
            answer.add(participant(s.user(id.asInt())));
        }
        return answer;
    }

    private ObjectNode participant(JsonNode user) {
        ObjectNode row = F.objectNode();
        row.put("invitee_id", user.path("id").asLong());
        row.put("invitee_type", "user");
        row.put("name", fullName(user));
        row.put("picture_entry_id", user.path("picture").asText());
        row.put("picture_thumbnail_url", s.pictureUrl(user));
        row.put("highest_role", user.path("highest_role").asInt());
        return row;
    }

    private JsonNode roster(int courseId, int groupId) {
        JsonNode course = find(s.arr("courses"), "id", courseId);
        JsonNode group = course == null ? null : find((ArrayNode) course.path("groups"), "id", groupId);
        if (group == null) {
            return null;
        }
        ArrayNode answer = F.arrayNode();
        for (JsonNode id : group.path("members")) {
            JsonNode user = s.user(id.asInt());
            ObjectNode row = answer.addObject();
            row.put("id", user.path("id").asInt());
            row.put("first_name", user.path("firstname").asText());
            row.put("last_name", user.path("lastname").asText());
            row.put("email", user.path("email").asText());
            row.put("role", contains(group.path("instructors"), id.asInt()) ? "teacher" : "student");
            row.put("city", user.path("city").asText());
            row.put("state", user.path("state").asText());
            row.put("current_employer", user.path("current_employer").asText());
            String session = s.sessionOf(user.path("id").asInt());
            row.put("last_access", session == null ? "" : CampusState.lmsDate(now()));
            row.put("thumbnail_image_url", s.pictureUrl(user));
        }
        return answer;
    }

    // ------------------------------------------------------------------ guided discussions

    private static ObjectNode userItem(CampusState s, JsonNode user) {
        return F.objectNode().put("id", user.path("id").asText()).put("name", fullName(user))
                .put("thumbnail_url", s.pictureUrl(user));
    }

    private ObjectNode answers(String discussion, String module, int userId) {
        for (JsonNode row : s.arr("blt_answers")) {
            if (row.path("discussion").asText().equals(discussion) && row.path("moduleid").asText().equals(module)
                    && row.path("userid").asInt() == userId) {
                return (ObjectNode) row;
            }
        }
        return null;
    }

    private ObjectNode thread(String parentId, boolean create) {
        ObjectNode thread = find(s.arr("blt_threads"), "parent_id", parentId);
        if (thread == null && create) {
            thread = s.arr("blt_threads").addObject();
            thread.put("parent_id", parentId);
            thread.putArray("comments");
            thread.putArray("recommendations");
        }
        return thread;
    }

    private JsonNode guidedDiscussion(Call c, Matcher m, ObjectNode me) {
        String discussion = m.group(1);
        String module = m.group(4);
        String answerId = m.group(8);
        String commentId = m.group(11);
        boolean recommendation = m.group(12) != null;
        String recommendationId = m.group(14);
        if (find(s.arr("guided_discussions"), "id", discussion) == null) {
            return null;
        }
        if (m.group(5) == null) {
            return discussionResults(discussion, m, me);
        }
        if (answerId == null) {
            if (c.method.equals("POST")) {
                return saveAnswers(c, m, me);
            }
            ObjectNode mine = answers(discussion, module, Integer.parseInt(m.group(6)));
            ObjectNode answer = F.objectNode();
            answer.set("cards", mine == null ? F.arrayNode() : mine.path("cards").deepCopy());
            answer.put("submitted", mine != null && mine.path("submitted").asBoolean());
            return answer;
        }
        ObjectNode thread = thread(answerId, true);
        if (recommendation) {
            ObjectNode target = commentId == null ? thread : find((ArrayNode) thread.path("comments"), "id", commentId);
            if (target == null) {
                return null;
            }
            ArrayNode recommendations = target.withArray("recommendations");
            if (c.method.equals("DELETE")) {
                JsonNode existing = find(recommendations, "id", recommendationId);
                if (existing == null) {
                    return null;
                }
                CampusState.remove(recommendations, existing);
                return F.objectNode().put("id", recommendationId);
            }
            ObjectNode added = recommendations.addObject();
            added.put("id", "r" + s.nextId());
            added.put("user_id", me.path("id").asText());
            return F.objectNode().put("id", added.path("id").asText());
        }
        if (c.method.equals("DELETE")) {
            ObjectNode comment = find((ArrayNode) thread.path("comments"), "id", commentId);
            if (comment == null || comment.path("user_id").asInt() != me.path("id").asInt()) {
                return null;
            }
            comment.put("deleted", true);
            return F.objectNode().put("comment_id", commentId);
        }
        JsonNode body = c.bodyJson();
        if (body == null) {
            return LmsService.error("invalid_parameter", "A JSON body is required");
        }
        ObjectNode comment = thread.withArray("comments").addObject();
        comment.put("id", "c" + s.nextId());
        comment.put("body", body.path("body").asText(""));
        comment.set("attachments", body.path("attachments").isArray() ? body.get("attachments").deepCopy() : F.arrayNode());
        comment.put("user_id", me.path("id").asInt());
        comment.put("permissions", body.path("permissions").asText(""));
        comment.put("timestamp", body.path("timestamp").asLong(now()));
        comment.putArray("recommendations");
        comment.put("deleted", false);
        return F.objectNode().put("comment_id", comment.path("id").asText());
    }

    private JsonNode saveAnswers(Call c, Matcher m, ObjectNode me) {
        JsonNode body = c.bodyJson();
        if (body == null || !body.path("cards").isArray()) {
            return LmsService.error("invalid_parameter", "cards are required");
        }
        ObjectNode row = answers(m.group(1), m.group(4), me.path("id").asInt());
        // Each save sends every card and carries the time the app made it: one made before the
        // stored save is stale (the app sends saves in parallel) and changes nothing.
        String madeAt = c.param("timestamp");
        if (row != null && madeAt != null && row.path("saved_at").asLong() > Long.parseLong(madeAt)) {
            ObjectNode current = F.objectNode();
            current.set("cards", row.path("cards").deepCopy());
            current.put("submitted", row.path("submitted").asBoolean());
            return current;
        }
        if (row == null) {
            row = s.arr("blt_answers").addObject();
            row.put("discussion", m.group(1));
            row.put("moduleid", m.group(4));
            row.put("userid", me.path("id").asInt());
        }
        row.put("courseid", m.group(2));
        row.put("sectionid", m.group(3));
        ArrayNode cards = body.get("cards").deepCopy();
        for (JsonNode card : cards) {
            if (card.path("id").asText("").isEmpty()) {
                ((ObjectNode) card).put("id", "k" + s.nextId());
            }
            for (JsonNode answer : card.path("answers")) {
                if (answer.path("id").asText("").isEmpty()) {
                    ((ObjectNode) answer).put("id", "a" + s.nextId());
                }
            }
        }
        row.set("cards", cards);
        row.put("saved_at", madeAt == null ? 0 : Long.parseLong(madeAt));
        row.put("submitted", body.path("submitted").asBoolean());
        ObjectNode answer = F.objectNode();
        answer.set("cards", cards.deepCopy());
        answer.put("submitted", row.path("submitted").asBoolean());
        return answer;
    }

    /** Everyone's answers to the discussion in this module, with the comment threads on them. */
    private JsonNode discussionResults(String discussion, Matcher m, ObjectNode me) {
        ObjectNode answer = F.objectNode();
        ArrayNode results = answer.putArray("results");
        ArrayNode threads = answer.putArray("comments");
        for (JsonNode row : s.arr("blt_answers")) {
            if (!row.path("discussion").asText().equals(discussion) || !row.path("moduleid").asText().equals(m.group(4))) {
                continue;
            }
            JsonNode user = s.user(row.path("userid").asInt());
            ObjectNode result = results.addObject();
            result.put("guided_discussion_id", discussion);
            result.put("course_id", m.group(2));
            result.put("section_id", m.group(3));
            result.put("module_id", m.group(4));
            result.put("user_id", user.path("id").asText());
            result.set("user", userItem(s, user));
            result.set("cards", row.path("cards").deepCopy());
            result.put("submitted", row.path("submitted").asBoolean());
            for (JsonNode card : row.path("cards")) {
                for (JsonNode given : card.path("answers")) {
                    JsonNode thread = thread(given.path("id").asText(), false);
                    if (thread != null) {
                        threads.add(threadRow(thread));
                    }
                }
            }
        }
        return answer;
    }

    private ObjectNode threadRow(JsonNode thread) {
        ObjectNode row = F.objectNode();
        row.put("parent_id", thread.path("parent_id").asText());
        ArrayNode comments = row.putArray("comments");
        for (JsonNode comment : thread.path("comments")) {
            ObjectNode item = comments.addObject();
            item.put("id", comment.path("id").asText());
            item.put("body", comment.path("body").asText());
            item.set("attachments", comment.path("attachments").deepCopy());
            item.set("user", userItem(s, s.user(comment.path("user_id").asInt())));
            item.put("permissions", comment.path("permissions").asText());
            item.put("timestamp", comment.has("timestamp") ? comment.path("timestamp").asLong() : comment.path("time").asLong());
            item.put("num_recommendations", comment.path("recommendations").size());
            item.set("recommendations", recommendationRows(comment.path("recommendations")));
            item.put("deleted", comment.path("deleted").asBoolean());
        }
        row.put("num_recommendations", thread.path("recommendations").size());
        row.set("recommendations", recommendationRows(thread.path("recommendations")));
        return row;
    }

    private ArrayNode recommendationRows(JsonNode recommendations) {
        ArrayNode rows = F.arrayNode();
        for (JsonNode recommendation : recommendations) {
            rows.addObject().put("id", recommendation.path("id").asText())
                    .put("user_id", recommendation.path("user_id").asText())
                    .set("user", userItem(s, s.user(recommendation.path("user_id").asInt())));
        }
        return rows;
    }

    // ------------------------------------------------------------------ input forms

    private JsonNode form(Call c, String formId, int courseId, ObjectNode me) {
        JsonNode form = find(s.arr("forms"), "_id", formId);
        if (form == null) {
            return null;
        }
        ObjectNode saved = null;
        for (JsonNode row : s.arr("form_answers")) {
            if (row.path("form").asText().equals(formId) && row.path("courseid").asInt() == courseId
                    && row.path("userid").asInt() == me.path("id").asInt()) {
                saved = (ObjectNode) row;
            }
        }
        if (c.method.equals("POST")) {
            JsonNode body = c.bodyJson();
            if (body == null || !body.path("questions").isArray()) {
                return LmsService.error("invalid_parameter", "questions are required");
            }
            if (saved == null) {
                saved = s.arr("form_answers").addObject();
                saved.put("form", formId);
                saved.put("courseid", courseId);
                saved.put("userid", me.path("id").asInt());
            }
            ObjectNode answers = saved.putObject("answers");
            for (JsonNode question : body.get("questions")) {
                if (find((ArrayNode) form.path("questions"), "_id", question.path("_id").asText()) != null
                        && question.hasNonNull("answer")) {
                    answers.set(question.path("_id").asText(), question.get("answer"));
                }
            }
            return F.objectNode().put("_id", formId).put("saved", answers.size());
        }
        ObjectNode answer = form.deepCopy();
        for (JsonNode question : answer.path("questions")) {
            JsonNode given = saved == null ? null : saved.path("answers").get(question.path("_id").asText());
            if (given != null) {
                ((ObjectNode) question).set("answer", given);
            }
        }
        return answer;
    }

    // ------------------------------------------------------------------ academic product (grades)

    private List<JsonNode> gradeItems(int courseId, int sectionId, int userId) {
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode item : s.arr("ap_grades")) {
            if (item.path("courseid").asInt() == courseId && item.path("sectionid").asInt() == sectionId
                    && item.path("userid").asInt() == userId) {
                items.add(item);
            }
        }
        return items;
    }

    private JsonNode grades(Call c, String p, String[] seg, ObjectNode me) {
        int userId = me.path("id").asInt();
        if (p.equals("/ap/api/v1/common/current_user")) {
            ObjectNode answer = F.objectNode();
            answer.putObject("data").put("id", me.path("uuid").asText()).put("type", "users").putObject("attributes")
                    .put("tenantUuid", s.root.path("tenant_uuid").asText()).put("uuid", me.path("uuid").asText());
            return answer;
        }
        if (p.equals("/ap/api/v1/common/jwt_token")) {
            String session = c.cookie(CampusState.SESSION_COOKIE);
            return F.objectNode().put("token", s.sessionUser(session) != null ? session : s.sessionOf(userId));
        }
        if (p.matches("/ap/api/v1/common/courses/\\d+/sections/\\d+/students/\\d+/(grades|score_to_date)")) {
            if (Integer.parseInt(seg[9]) != userId) {
                return LmsService.error("user_login_required", "Grades of another student");
            }
            List<JsonNode> items = gradeItems(Integer.parseInt(seg[5]), Integer.parseInt(seg[7]), userId);
            return seg[10].equals("grades") ? gradeBook(items) : scoreToDate(items);
        }
        if (p.matches("/ap/api/v1/common/files/\\d+/download_url")) {
            // The URL ends with the file's name, as a storage link does.
            for (JsonNode item : s.arr("ap_grades")) {
                JsonNode file = find((ArrayNode) item.path("files"), "id", seg[5]);
                if (file != null) {
                    return F.objectNode().put("fileUrl", s.base + "files/grades/" + seg[5] + "/"
                            + file.path("fileName").asText());
                }
            }
            return null;
        }
        Matcher focus = Pattern.compile("/ap/api/v1/faculty/grade_items/([^/]+)/students/(\\d+)/focus/(\\w+)").matcher(p);
        if (!focus.matches()) {
            return null;
        }
        JsonNode item = null;
        for (JsonNode candidate : s.arr("ap_grades")) {
            if (candidate.path("id").asText().equals(focus.group(1)) && candidate.path("userid").asInt() == userId) {
                item = candidate;
            }
        }
        if (item == null) {
            return null;
        }
        ObjectNode answer = F.objectNode();
        ArrayNode included = answer.putArray("included");
        switch (focus.group(3)) {
            case "aio":
                if (item.has("student_text")) {
                    included.addObject().put("type", "moodle_assignment_submissions").putObject("attributes")
                            .put("studentText", item.path("student_text").asText())
                            .put("submissionState", item.path("submission_state").asText("submitted"));
                }
                // fall through: the AIO focus also carries the responses
            case "response":
                if (item.hasNonNull("feedback")) {
                    included.addObject().put("type", "ap_grade_item_responses").putObject("attributes")
                            .put("feedback", item.path("feedback").asText())
                            .put("groupResponse", item.path("isGroupGradeble").asBoolean());
                }
                return answer;
            case "submission_files": {
                ArrayNode data = answer.putArray("data");
                for (JsonNode file : item.path("files")) {
                    ObjectNode row = data.addObject();
                    row.putObject("attributes").put("notificationCount", 0);
                    row.putObject("relationships").putObject("file").putObject("data")
                            .put("id", file.path("id").asText()).put("type", "files");
                    included.addObject().put("id", file.path("id").asText()).put("type", "files").putObject("attributes")
                            .put("fileName", file.path("fileName").asText())
                            .put("apiDownloadUrl", "ap/api/v1/common/files/" + file.path("id").asText() + "/download_url")
                            .put("timeModified", file.path("time").asLong())
                            .put("notificationCount", 0);
                }
                return answer;
            }
            case "live_session":
                answer.putObject("data").putObject("attributes")
                        .put("timeAttended", item.path("live_session").path("timeAttended").asText());
                included.addObject().put("type", "live_sessions").putObject("attributes")
                        .put("timeStart", item.path("live_session").path("start").asLong());
                return answer;
            default:
                return null;
        }
    }

    /** JSON:API: one data row per grade item, related to the item and (when graded) the response. */
    private static JsonNode gradeBook(List<JsonNode> items) {
        ObjectNode answer = F.objectNode();
        ArrayNode data = answer.putArray("data");
        ArrayNode included = answer.putArray("included");
        for (JsonNode item : items) {
            String id = item.path("id").asText();
            ObjectNode row = data.addObject();
            row.put("id", "g" + id).put("type", "grade_book_common_grades");
            ObjectNode relationships = row.putObject("relationships");
            relationships.putObject("apGradeItem").putObject("data").put("id", id).put("type", "ap_grade_items");
            ObjectNode attributes = included.addObject().put("id", id).put("type", "ap_grade_items").putObject("attributes");
            attributes.put("id", id);
            attributes.put("name", item.path("name").asText());
            attributes.put("itemType", item.path("itemType").asText());
            attributes.put("fullCreditScore", item.path("fullCreditScore").floatValue());
            attributes.put("percentOfCourse", item.path("percentOfCourse").floatValue());
            attributes.put("isGroupGradeble", item.path("isGroupGradeble").asBoolean());
            attributes.put("creditNoCredit", item.path("creditNoCredit").asBoolean());
            attributes.put("dropped", item.path("dropped").asBoolean());
            if (item.hasNonNull("score")) {
                relationships.putObject("apGradeItemResponse").putObject("data").put("id", "r" + id)
                        .put("type", "ap_grade_item_responses");
                ObjectNode response = included.addObject().put("id", "r" + id).put("type", "ap_grade_item_responses")
                        .putObject("attributes");
                response.put("score", item.path("score").floatValue());
                response.put("feedback", item.path("feedback").asText(""));
                response.put("published", true);
                response.put("publishedUpdatedAt", isoDate(item.path("time").asLong()));
                float full = item.path("fullCreditScore").floatValue();
                response.put("percentToDate", full == 0 ? 0f : item.path("score").floatValue() / full * 100f);
            }
        }
        return answer;
    }

    /** The weighted share of the points reached so far, over the graded items. */
    private static JsonNode scoreToDate(List<JsonNode> items) {
        double weight = 0;
        double reached = 0;
        for (JsonNode item : items) {
            if (item.hasNonNull("score") && !item.path("dropped").asBoolean() && item.path("fullCreditScore").asDouble() > 0) {
                weight += item.path("percentOfCourse").asDouble();
                reached += item.path("percentOfCourse").asDouble() * item.path("score").asDouble()
                        / item.path("fullCreditScore").asDouble();
            }
        }
        ObjectNode answer = F.objectNode();
        ObjectNode data = answer.putObject("data").put("type", "grade_book_common_grades_score_to_dates");
        ObjectNode attributes = data.putObject("attributes");
        if (weight > 0) {
            attributes.put("scoreToDate", (float) (reached / weight));
        } else {
            attributes.putNull("scoreToDate");
        }
        return answer;
    }

    // ------------------------------------------------------------------ agora (Zoom meetings)

    private JsonNode agora(Call c, String p, String[] seg, ObjectNode me) throws IOException {
        Matcher m = Pattern.compile("/agora/api/v1/tenants/[^/]+/users/([^/]+)/(zoom_zpk_token|meetings)(/(\\d+)/launch)?").matcher(p);
        if (!m.matches() || !m.group(1).equals(me.path("uuid").asText())) {
            return null;
        }
        if (m.group(2).equals("zoom_zpk_token")) {
            return F.objectNode().put("token", "zpk-" + s.sessionOf(me.path("id").asInt()));
        }
        if (m.group(4) != null) {
            c.redirect(s.base + "agora/launch/" + m.group(4));
            return F.nullNode();
        }
        boolean upcoming = "mobile_upcoming".equals(c.param("subset"));
        List<ObjectNode> rows = new ArrayList<>();
        List<JsonNode> recordings = new ArrayList<>();
        for (JsonNode meeting : s.arr("meetings")) {
            long end = meeting.path("start").asLong() + meeting.path("duration").asLong();
            if (!invited(meeting, me.path("id").asInt()) || upcoming != (end >= now())) {
                continue;
            }
            ObjectNode row = F.objectNode();
            row.put("id", meeting.path("id").asText()).put("type", "meetings");
            row.putObject("attributes").put("startTime", isoDate(meeting.path("start").asLong()))
                    .put("topic", meeting.path("name").asText()).put("watchUrl", "");
            ArrayNode related = row.putObject("relationships").putObject("recordings").putArray("data");
            for (JsonNode recording : meeting.path("recordings")) {
                related.addObject().put("id", recording.path("id").asText()).put("type", "recordings");
                recordings.add(recording);
            }
            rows.add(row);
        }
        int perPage = c.intParam("per_page", 20);
        int page = Math.max(c.intParam("page", 1), 1);
        ObjectNode answer = F.objectNode();
        answer.set("data", LmsService.page(rows, (page - 1) * perPage, perPage));
        ArrayNode included = answer.putArray("included");
        for (JsonNode recording : recordings) {
            included.addObject().put("id", recording.path("id").asText()).put("type", "recordings").putObject("attributes")
                    .put("startTime", isoDate(recording.path("start").asLong()))
                    .put("watchUrl", recording.path("watch_url").asText());
        }
        answer.putObject("meta").put("total", rows.size());
        return answer;
    }

    /** The page a meeting launch redirects to; it holds the zoomus:// join link. */
    private void launchPage(Call c, String meetingId) throws IOException {
        JsonNode meeting = find(s.arr("meetings"), "id", meetingId);
        if (meeting == null) {
            c.text(404, "text/plain", "No such meeting");
            return;
        }
        c.text(200, "text/html", "<html><body><script>var url = 'zoomus://zoom.us/join?confno="
                + meeting.path("zoom_id").asText() + "';</script></body></html>");
    }

    // ------------------------------------------------------------------ content service (segments)

    private JsonNode content(Call c, String p, String[] seg, ObjectNode me) {
        if (p.matches("/content/v1/segments/[^/]+") && c.method.equals("GET")) {
            JsonNode segment = find(s.arr("segments"), "uuid", seg[3]);
            if (segment == null) {
                segment = find(s.arr("segments"), "id", seg[3]);
            }
            if (segment == null) {
                return null;
            }
            ObjectNode answer = F.objectNode();
            answer.putObject("segment").put("id", segment.path("id").asInt()).set("elements", segment.path("elements").deepCopy());
            ArrayNode submissions = answer.putArray("submissions");
            for (JsonNode submission : s.arr("segment_submissions")) {
                if (submission.path("segment_id").asInt() == segment.path("id").asInt()
                        && submission.path("user_uuid").asText().equals(me.path("uuid").asText())) {
                    submissions.add(submissionRow(submission));
                }
            }
            return answer;
        }
        if (p.matches("/content/v1/segments/\\d+/submissions") && c.method.equals("PUT")) {
            JsonNode body = c.bodyJson();
            if (body == null) {
                return LmsService.error("invalid_parameter", "A JSON body is required");
            }
            for (JsonNode answer : body.path("submissions")) {
                ObjectNode submission = submission(Integer.parseInt(seg[3]), answer.path("element_id").asInt(), me);
                if (submission != null) {
                    applyAnswer(submission, answer);
                }
            }
            return F.textNode("OK");
        }
        Matcher m = Pattern.compile("/content/v1/segments/(\\d+)/elements/(\\d+)/submissions(/(\\d+))?").matcher(p);
        if (m.matches()) {
            int segmentId = Integer.parseInt(m.group(1));
            int elementId = Integer.parseInt(m.group(2));
            if (m.group(4) != null && c.method.equals("PUT")) {
                ObjectNode submission = find(s.arr("segment_submissions"), "id", m.group(4));
                if (submission == null || !submission.path("user_uuid").asText().equals(me.path("uuid").asText())) {
                    return null;
                }
                JsonNode body = c.bodyJson();
                applyAnswer(submission, body == null ? F.objectNode() : body);
                return submissionRow(submission);
            }
            if (c.method.equals("POST")) {
                ObjectNode submission = submission(segmentId, elementId, me);
                return submission == null ? null : submissionRow(submission);
            }
            ArrayNode answer = F.arrayNode();
            for (JsonNode submission : s.arr("segment_submissions")) {
                if (submission.path("segment_id").asInt() == segmentId && submission.path("element_id").asInt() == elementId) {
                    answer.add(submissionRow(submission));
                }
            }
            return answer;
        }
        if (p.equals("/content/v1/users") || p.equals("/content/v1/users/")) {
            ArrayNode answer = F.arrayNode();
            for (String uuid : c.params("uuid")) {
                JsonNode user = s.userByUuid(uuid);
                if (user != null) {
                    answer.addObject().put("uuid", uuid).put("name", fullName(user)).put("thumbnail_url", s.pictureUrl(user));
                }
            }
            return answer;
        }
        if (p.equals("/content/v1/comments/v1/items") || p.equals("/content/v1/comments/v1/items/")) {
            ArrayNode answer = F.arrayNode();
            for (String uuid : c.params("uuid")) {
                JsonNode item = find(s.arr("ch_items"), "uuid", uuid);
                if (item != null) {
                    answer.add(itemRow(item));
                }
            }
            return answer;
        }
        if (p.matches("/content/v1/comments/v1/items/[^/]+/comments") && c.method.equals("POST")) {
            JsonNode body = c.bodyJson();
            if (body == null || body.path("html").asText().trim().isEmpty()) {
                return LmsService.error("invalid_parameter", "html is required");
            }
            ObjectNode item = item(seg[5]);
            ObjectNode comment = item.withArray("comments").addObject();
            comment.put("id", s.nextId());
            comment.put("uuid", "cm-" + comment.path("id").asText());
            comment.put("html", body.path("html").asText());
            comment.put("user_uuid", me.path("uuid").asText());
            comment.put("time", now());
            comment.put("deleted", 0);
            comment.putArray("recommendations");
            // The answer carries the item with just the new comment, whose uuid the app keeps.
            ObjectNode row = itemRow(item);
            ArrayNode created = F.arrayNode();
            created.add(row.path("comments").get(row.path("comments").size() - 1));
            row.set("comments", created);
            return LmsService.array(row);
        }
        if (p.equals("/content/v1/comments/v1/recommendations") && c.method.equals("PUT")) {
            JsonNode body = c.bodyJson();
            String uuid = body == null ? "" : body.path("uuid").asText();
            ObjectNode target = find(s.arr("ch_items"), "uuid", uuid);
            ObjectNode item = target;
            String parentType = "item";
            if (target == null) {
                for (JsonNode candidate : s.arr("ch_items")) {
                    ObjectNode comment = find((ArrayNode) candidate.path("comments"), "uuid", uuid);
                    if (comment != null) {
                        target = comment;
                        item = (ObjectNode) candidate;
                        parentType = "comment";
                    }
                }
            }
            if (target == null) {
                item = item(uuid);
                target = item;
            }
            ArrayNode recommendations = target.withArray("recommendations");
            JsonNode own = find(recommendations, "user_uuid", me.path("uuid").asText());
            if (own != null) {
                CampusState.remove(recommendations, own);
            } else {
                ObjectNode added = recommendations.addObject();
                added.put("id", s.nextId());
                added.put("uuid", "rc-" + added.path("id").asText());
                added.put("parent_id", target.path("id").asInt());
                added.put("parent_type", parentType);
                added.put("user_uuid", me.path("uuid").asText());
            }
            return itemRow(item);
        }
        return null;
    }

    /** The caller's submission for an element of the segment, created (viewed) when missing. */
    private ObjectNode submission(int segmentId, int elementId, ObjectNode me) {
        JsonNode segment = find(s.arr("segments"), "id", segmentId);
        if (segment == null || find((ArrayNode) segment.path("elements"), "id", elementId) == null) {
            return null;
        }
        for (JsonNode submission : s.arr("segment_submissions")) {
            if (submission.path("element_id").asInt() == elementId && submission.path("segment_id").asInt() == segmentId
                    && submission.path("user_uuid").asText().equals(me.path("uuid").asText())) {
                return (ObjectNode) submission;
            }
        }
        ObjectNode submission = s.arr("segment_submissions").addObject();
        submission.put("id", s.nextId());
        submission.put("uuid", "sub-" + submission.path("id").asText());
        submission.put("segment_id", segmentId);
        submission.put("element_id", elementId);
        submission.put("user_uuid", me.path("uuid").asText());
        submission.put("time", now());
        submission.put("viewed", 1);
        submission.put("completed", 0);
        submission.put("attempts", 0);
        submission.put("correct", 0);
        submission.putArray("answer_submissions");
        return submission;
    }

    /**
     * Stores an answer: "{}" completes the card; {"answer": text} keeps the text; {"answers":
     * [{answer_option_id, value}]} keeps the chosen options, checked against the element's options.
     */
    private void applyAnswer(ObjectNode submission, JsonNode body) {
        JsonNode element = null;
        for (JsonNode segment : s.arr("segments")) {
            if (segment.path("id").asInt() == submission.path("segment_id").asInt()) {
                element = find((ArrayNode) segment.path("elements"), "id", submission.path("element_id").asInt());
            }
        }
        submission.put("viewed", 1);
        if (body.has("answer") || body.has("answers")) {
            submission.put("attempts", submission.path("attempts").asInt() + Math.max(body.path("additional_attempts").asInt(0), 1));
            submission.put("time", now());
        }
        if (body.has("answer")) {
            submission.put("value", body.path("answer").asText());
            submission.putArray("answer_submissions");
            submission.put("correct", 1);
        } else if (body.has("answers")) {
            ArrayNode given = submission.putArray("answer_submissions");
            boolean allCorrect = body.path("answers").size() > 0;
            for (JsonNode answer : body.path("answers")) {
                JsonNode option = element == null ? null
                        : find((ArrayNode) element.path("answer_options"), "id", answer.path("answer_option_id").asInt());
                boolean correct = option != null && (answer.hasNonNull("value")
                        ? matches(option.path("response").asText(), answer.path("value").asText())
                        : option.path("correct").asInt() == 1);
                allCorrect &= correct;
                ObjectNode row = given.addObject();
                row.put("answer_option_id", answer.path("answer_option_id").asInt());
                row.put("value", answer.path("value").asText(""));
                row.put("correct", correct ? 1 : 0);
            }
            submission.put("correct", allCorrect ? 1 : 0);
            submission.put("value", "");
        }
        submission.put("completed", 1);
    }

    /** A typed answer matches when it equals one of the comma separated keys (case ignored). */
    private static boolean matches(String keys, String value) {
        for (String key : keys.split(",")) {
            if (key.trim().equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    private static ObjectNode submissionRow(JsonNode submission) {
        ObjectNode row = F.objectNode();
        row.put("id", submission.path("id").asInt());
        row.put("user_uuid", submission.path("user_uuid").asText());
        row.put("element_id", submission.path("element_id").asInt());
        row.put("value", submission.path("value").asText(""));
        row.put("created_at", isoDate(submission.path("time").asLong()));
        row.put("uuid", submission.path("uuid").asText());
        row.put("completed", submission.path("completed").asInt());
        row.put("viewed", submission.path("viewed").asInt());
        row.put("attempts", submission.path("attempts").asInt());
        row.put("correct", submission.path("correct").asInt());
        row.set("answer_submissions", submission.path("answer_submissions").deepCopy());
        return row;
    }

    private ObjectNode item(String uuid) {
        ObjectNode item = find(s.arr("ch_items"), "uuid", uuid);
        if (item == null) {
            item = s.arr("ch_items").addObject();
            item.put("id", s.nextId());
            item.put("uuid", uuid);
            item.put("time", now());
            item.putArray("comments");
            item.putArray("recommendations");
        }
        return item;
    }

    private static ObjectNode itemRow(JsonNode item) {
        ObjectNode row = F.objectNode();
        row.put("id", item.path("id").asInt());
        row.put("uuid", item.path("uuid").asText());
        row.put("deleted", 0);
        row.put("created_at", isoDate(item.path("time").asLong()));
        row.put("last_modified_at", isoDate(item.path("time").asLong()));
        ArrayNode comments = row.putArray("comments");
        for (JsonNode comment : item.path("comments")) {
            ObjectNode r = comments.addObject();
            r.put("id", comment.path("id").asInt());
            r.put("uuid", comment.path("uuid").asText());
            r.put("deleted", comment.path("deleted").asInt());
            r.put("created_at", isoDate(comment.path("time").asLong()));
            r.put("last_modified_at", isoDate(comment.path("time").asLong()));
            r.put("video_ref", comment.path("video_ref").asText(""));
            r.put("html", comment.path("html").asText());
            r.put("user_uuid", comment.path("user_uuid").asText());
            r.set("recommendations", comment.path("recommendations").deepCopy());
        }
        row.set("recommendations", item.path("recommendations").deepCopy());
        return row;
    }
}
