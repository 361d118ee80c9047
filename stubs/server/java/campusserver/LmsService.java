/*
 * Part of the stand-in for the campus server (tests and local runs): the LMS web service
 * ({lms_services_url}?wstoken=..&return_type=json&wsfunction=twotor_*).
 */
package campusserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static campusserver.CampusState.F;
import static campusserver.CampusState.contains;
import static campusserver.CampusState.find;
import static campusserver.CampusState.fullName;
import static campusserver.CampusState.lmsDate;
import static campusserver.CampusState.now;

/**
 * The twotor_* functions. Each answers {"status":true,"body":[...]}, or {"status":false,
 * "errorcode":...} on an error; a call without a session answers errorcode user_login_required
 * and a wrong password user_authentication_failed (the app's parser turns both into
 * LoginRequiredException, and the login path into FailedLoginException).
 */
final class LmsService {

    private final CampusState s;

    LmsService(CampusState state) {
        s = state;
    }

    void handle(Call c) throws IOException {
        String fn = c.param("wsfunction");
        if (!s.root.path("lms_token").asText().equals(c.param("wstoken"))) {
            c.json(error("invalidtoken", "Invalid token - token not found"));
            return;
        }
        if ("twotor_user_login".equals(fn)) {
            login(c);
            return;
        }
        ObjectNode me = s.caller(c);
        if (me == null) {
            c.json(error("user_login_required", "A valid session is required"));
            return;
        }
        JsonNode body = call(fn == null ? "" : fn, c, me);
        c.json(body.isArray() ? ok((ArrayNode) body) : body);
    }

    private JsonNode call(String fn, Call c, ObjectNode me) {
        switch (fn) {
            case "twotor_course_get_mycourses": return myCourses(c, me);
            case "twotor_course_post_coursework_viewed": return viewed(c, me);
            case "twotor_social_get_mygroups": return myGroups(c, me);
            case "twotor_social_get_groups": return groups(c, me);
            case "twotor_social_group_action": return groupAction(c, me);
            case "twotor_course_get_activity": return activity(c, me);
            case "twotor_course_get_livesessions": return liveSessions(c);
            case "twotor_course_get_mygrades": return myGrades(c, me);
            case "twotor_course_get_coursework_module_data": return moduleData(c, me);
            case "twotor_social_get_wall_feeds": return wall(c, me);
            case "twotor_social_add_like": return likePost(c, me, true);
            case "twotor_social_delete_like_post": return likePost(c, me, false);
            case "twotor_social_add_like_comment": return likeComment(c, me, true);
            case "twotor_social_delete_like_comment": return likeComment(c, me, false);
            case "twotor_social_delete_post": return deletePost(c, me);
            case "twotor_social_delete_comment": return deleteComment(c, me);
            case "twotor_social_get_wall_aux": return wallAux(c, me);
            case "twotor_course_get_coursework_modules": return courseModules(c, me);
            case "twotor_course_get_files": return courseFiles(c);
            case "twotor_course_get_syllabus": return syllabus(c);
            case "twotor_social_get_members": return members(c);
            case "twotor_social_get_contacts": return contacts(c, me);
            case "twotor_social_post_contact_action": return contactAction(c, me);
            case "twotor_social_create_post": return createPost(c, me);
            case "twotor_social_create_comment": return createComment(c, me);
            case "twotor_course_get_coursework_sections": return sections(c, me);
            case "twotor_site_get_support_info": return array(s.obj("support").deepCopy());
            case "twotor_user_get_settings": return settings(me);
            case "twotor_user_post_settings": return saveSettings(c, me);
            case "twotor_course_post_coursework_completion": return completion(c, me);
            case "twotor_user_get_profile": return profile(c, me);
            case "twotor_user_post_profile_data": return saveProfile(c, me);
            default: return error("invalid_function", "Unknown web service function: " + fn);
        }
    }

    // ------------------------------------------------------------------ login

    private void login(Call c) throws IOException {
        String username = c.param("username");
        ObjectNode user;
        if (username != null) {
            user = null;
            for (JsonNode candidate : s.arr("users")) {
                if (candidate.path("username").asText().equalsIgnoreCase(username.trim())
                        && candidate.path("password").asText().equals(c.param("password"))) {
                    user = (ObjectNode) candidate;
                }
            }
            if (user == null) {
                c.json(error("user_authentication_failed", "Invalid username or password"));
                return;
            }
        } else {
            // GreenLight / SSO: the session cookie alone identifies the user.
            user = s.sessionUser(c.cookie(CampusState.SESSION_COOKIE));
            if (user == null) {
                c.json(error("user_login_required", "No valid session"));
                return;
            }
        }
        String session = c.cookie(CampusState.SESSION_COOKIE);
        if (username != null || session == null) {
            session = s.openSession(user.path("id").asInt());
            c.setCookie(CampusState.SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
        }
        c.json(ok(array(loginResponse(user, session))));
    }

    /** The LoginResponse: the user, the session and the URLs of this server. */
    ObjectNode loginResponse(JsonNode user, String session) {
        ObjectNode r = s.obj("session_settings").deepCopy();
        r.put("sessionid", session);
        r.put("id", user.path("id").asInt());
        r.put("username", user.path("username").asText());
        r.put("firstname", user.path("firstname").asText());
        r.put("lastname", user.path("lastname").asText());
        r.put("uuid", user.path("uuid").asText());
        r.put("highest_role", user.path("highest_role").asInt());
        r.put("picture", user.path("picture").asText());
        r.put("picture_thumbnail_url", s.pictureUrl(user));
        r.put("message", "Login successful");
        r.put("site", s.base);
        r.put("lms_content_base_url", s.base);
        r.put("www_user_program_root", s.base);
        r.put("www_alias", s.base.replaceFirst("^https?://", "").replaceAll("/$", ""));
        r.put("api_url", s.base + "webapi/");
        r.put("media_upload_url", s.base + "upload");
        r.put("acp_server_url", s.base + "acp/api/xml");
        r.put("acp_username", user.path("username").asText());
        r.put("acp_password", user.path("acp_password").asText());
        r.put("kaltura_cdn_base_url", s.base + "kaltura/");
        r.put("kaltura_api_base_url", s.base + "kaltura/");
        return r;
    }

    // ------------------------------------------------------------------ courses

    private List<ObjectNode> myCourseList(JsonNode me) {
        List<ObjectNode> result = new ArrayList<>();
        for (JsonNode course : s.arr("courses")) {
            if (!myCourseGroups(course, me).isEmpty()) {
                result.add((ObjectNode) course);
            }
        }
        return result;
    }

    private static List<JsonNode> myCourseGroups(JsonNode course, JsonNode me) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode group : course.path("groups")) {
            if (contains(group.path("members"), me.path("id").asInt())) {
                result.add(group);
            }
        }
        return result;
    }

    private JsonNode myCourses(Call c, JsonNode me) {
        String category = c.param("category");
        ArrayNode body = F.arrayNode();
        for (ObjectNode course : myCourseList(me)) {
            if (category != null && !"all".equals(category) && !category.equals(course.path("category").asText())) {
                continue;
            }
            ObjectNode row = body.addObject();
            row.put("id", course.path("id").asInt());
            row.put("fullname", course.path("fullname").asText());
            row.put("shortname", course.path("shortname").asText());
            row.put("has_syllabus", course.path("syllabus").asText().isEmpty() ? "0" : "1");
            row.put("useAcademicProduct", course.path("useAcademicProduct").asText());
            row.put("completionEnabled", course.path("completionEnabled").asInt());
            ArrayNode groups = row.putArray("groups");
            if (c.intParam("getgroups", 0) == 1) {
                for (JsonNode group : myCourseGroups(course, me)) {
                    ObjectNode g = groups.addObject();
                    g.put("id", group.path("id").asInt());
                    g.put("name", group.path("name").asText());
                    ArrayNode instructors = g.putArray("instructors");
                    for (JsonNode id : group.path("instructors")) {
                        JsonNode teacher = s.user(id.asInt());
                        instructors.addObject().put("firstname", teacher.path("firstname").asText())
                                .put("lastname", teacher.path("lastname").asText());
                    }
                }
            }
        }
        return body;
    }

    private ObjectNode course(int id) {
        return find(s.arr("courses"), "id", id);
    }

    /** The module with its course and section: {course, section, module, sectionnum}. */
    private ObjectNode locate(int moduleId) {
        for (JsonNode course : s.arr("courses")) {
            int num = 0;
            for (JsonNode section : course.path("sections")) {
                for (JsonNode module : section.path("modules")) {
                    if (module.path("moduleid").asInt() == moduleId) {
                        ObjectNode where = F.objectNode();
                        where.set("course", course);
                        where.set("section", section);
                        where.set("module", module);
                        where.put("sectionnum", num);
                        return where;
                    }
                }
                num++;
            }
        }
        return null;
    }

    private ObjectNode progress(JsonNode me, int moduleId, boolean create) {
        for (JsonNode row : s.arr("progress")) {
            if (row.path("userid").asInt() == me.path("id").asInt() && row.path("moduleid").asInt() == moduleId) {
                return (ObjectNode) row;
            }
        }
        if (!create) {
            return null;
        }
        ObjectNode row = s.arr("progress").addObject();
        row.put("userid", me.path("id").asInt());
        row.put("moduleid", moduleId);
        row.put("completionstatus", 0);
        return row;
    }

    /** A CourseModulesDTO row: the module with the caller's completion and last view. */
    private ObjectNode moduleRow(JsonNode module, int sectionId, JsonNode me) {
        ObjectNode row = F.objectNode();
        row.put("moduleid", module.path("moduleid").asInt());
        row.put("moduletype", module.path("moduletype").asText());
        row.put("instancename", module.path("instancename").asText());
        row.put("sectionid", sectionId);
        JsonNode progress = progress(me, module.path("moduleid").asInt(), false);
        row.put("completionstatus", progress == null ? 0 : progress.path("completionstatus").asInt());
        row.put("completionAuto", module.path("completionAuto").asInt(0));
        row.put("availabilityinfo", module.path("availabilityinfo").asText(""));
        row.put("activity", progress != null && progress.has("time") ? "viewed" : "");
        row.put("viewed", progress != null && progress.has("time") ? lmsDate(progress.path("time").asLong()) : "");
        return row;
    }

    private JsonNode viewed(Call c, JsonNode me) {
        if (locate(c.intParam("moduleid", -1)) == null) {
            return error("invalid_parameter", "No such module");
        }
        progress(me, c.intParam("moduleid", -1), true).put("time", now());
        return done();
    }

    private JsonNode completion(Call c, JsonNode me) {
        ObjectNode where = locate(c.intParam("moduleid", -1));
        if (where == null || where.path("course").path("id").asInt() != c.intParam("courseid", -1)) {
            return error("invalid_parameter", "No such module in the course");
        }
        ObjectNode progress = progress(me, c.intParam("moduleid", -1), true);
        progress.put("completionstatus", c.intParam("value", 0) == 1 ? 1 : 0);
        return array(F.objectNode().put("moduleid", progress.path("moduleid").asInt())
                .put("completionstatus", progress.path("completionstatus").asInt()));
    }

    /**
     * The course's sections. A section's id is its number: its position in this list, by which the
     * app indexes the list.
     */
    private JsonNode sections(Call c, JsonNode me) {
        JsonNode course = course(c.intParam("courseid", -1));
        ArrayNode body = F.arrayNode();
        if (course == null) {
            return body;
        }
        int num = 0;
        for (JsonNode section : course.path("sections")) {
            ObjectNode row = body.addObject();
            row.put("sectionid", num);
            row.put("name", section.path("name").asText());
            row.put("summary", section.path("summary").asText());
            int total = 0;
            int done = 0;
            ArrayNode modules = row.putArray("modules");
            for (JsonNode module : section.path("modules")) {
                ObjectNode m = moduleRow(module, num, me);
                if (c.intParam("get_modules", 1) == 1) {
                    modules.add(m);
                }
                if (!"label".equals(module.path("moduletype").asText())) {
                    total++;
                    done += m.path("completionstatus").asInt();
                }
            }
            row.put("percentage_complete", String.valueOf(total == 0 ? 0 : done * 100 / total));
            num++;
        }
        return body;
    }

    private JsonNode courseModules(Call c, JsonNode me) {
        JsonNode course = course(c.intParam("courseid", -1));
        ArrayNode body = F.arrayNode();
        if (course == null) {
            return body;
        }
        int num = c.intParam("sectionid", -1);
        for (JsonNode module : course.path("sections").path(num).path("modules")) {
            body.add(moduleRow(module, num, me));
        }
        return body;
    }

    private JsonNode activity(Call c, JsonNode me) {
        JsonNode course = course(c.intParam("courseid", -1));
        ArrayNode body = F.arrayNode();
        if (course == null) {
            return body;
        }
        int num = 0;
        for (JsonNode section : course.path("sections")) {
            ObjectNode row = body.addObject();
            row.put("sectionid", num);
            row.put("name", section.path("name").asText());
            ArrayNode modules = row.putArray("modules");
            for (JsonNode module : section.path("modules")) {
                if (!"label".equals(module.path("moduletype").asText())) {
                    modules.add(moduleRow(module, num, me));
                }
            }
            num++;
        }
        return body;
    }

    private JsonNode moduleData(Call c, JsonNode me) {
        ObjectNode where = locate(c.intParam("moduleid", -1));
        if (where == null) {
            return error("invalid_parameter", "No such module");
        }
        JsonNode module = where.get("module");
        if ("routing".equals(c.param("data_type"))) {
            return array(F.objectNode().put("courseid", where.path("course").path("id").asInt())
                    .put("sectionnum", where.path("sectionnum").asInt()));
        }
        ObjectNode row = F.objectNode();
        row.put("name", module.path("instancename").asText());
        row.put("intro", module.path("intro").asText(""));
        row.put("content", module.path("content").asText(""));
        row.put("modulesubtype", module.path("modulesubtype").asText(""));
        row.put("availabilityinfo", module.path("availabilityinfo").asText(""));
        row.put("availablefrom", module.path("availablefrom").asText(""));
        row.put("availableuntil", module.path("availableuntil").asText(""));
        return array(row);
    }

    private JsonNode myGrades(Call c, JsonNode me) {
        JsonNode course = course(c.intParam("courseid", -1));
        ArrayNode body = F.arrayNode();
        if (course == null) {
            return body;
        }
        int num = 0;
        for (JsonNode section : course.path("sections")) {
            for (JsonNode module : section.path("modules")) {
                JsonNode grade = module.path("grades").path(me.path("id").asText());
                if (module.has("grades")) {
                    ObjectNode row = body.addObject();
                    row.put("moduleid", module.path("moduleid").asInt());
                    row.put("moduletype", module.path("moduletype").asText());
                    row.put("instancename", module.path("instancename").asText());
                    row.put("grade", grade.path("grade").asText("-"));
                    row.put("grade_percentage", grade.path("grade_percentage").asText("-"));
                    row.put("sectionnum", num);
                    row.put("availabilityinfo", module.path("availabilityinfo").asText(""));
                }
            }
            num++;
        }
        return body;
    }

    private JsonNode liveSessions(Call c) {
        ArrayNode body = F.arrayNode();
        JsonNode course = course(c.intParam("courseid", -1));
        int groupId = c.intParam("groupid", 0);
        boolean recordings = c.intParam("recording_flag", 0) == 1;
        for (JsonNode session : s.arr("live_sessions")) {
            if (course != null && session.path("courseid").asInt() != course.path("id").asInt()) {
                continue;
            }
            if (groupId > 0 && session.path("groupid").asInt() != groupId) {
                continue;
            }
            if (recordings && session.path("recording").asInt() != 1) {
                continue;
            }
            if (course == null && groupId <= 0) {
                continue;
            }
            long start = session.path("start").asLong();
            long duration = session.path("duration").asLong();
            JsonNode host = s.user(session.path("host_id").asInt());
            ObjectNode row = body.addObject();
            row.put("name", session.path("name").asText());
            row.put("actionlink", session.path("meeting_url").asText());
            row.put("eventtype", recordings ? "recording" : "livesession");
            row.put("timestart", start);
            row.put("timeduration", duration);
            row.put("timeperiodformatted", CampusState.format("h:mm a", start) + " - "
                    + CampusState.format("h:mm a", start + duration) + " UTC");
            row.put("timeserver", now());
            row.put("ufirstname", host.path("firstname").asText());
            row.put("upicture", host.path("picture").asText());
            row.put("userThumbnail", s.pictureUrl(host));
        }
        return body;
    }

    private JsonNode courseFiles(Call c) {
        JsonNode course = course(c.intParam("courseid", -1));
        ArrayNode body = F.arrayNode();
        if (course == null) {
            return body;
        }
        for (JsonNode file : course.path("files")) {
            body.addObject().put("filename", file.path("filename").asText())
                    .put("fileurl", s.base + "files/course/" + file.path("path").asText());
        }
        return body;
    }

    private JsonNode syllabus(Call c) {
        JsonNode course = course(c.intParam("courseid", -1));
        if (course == null || course.path("syllabus").asText().isEmpty()) {
            return F.arrayNode();
        }
        ObjectNode row = F.objectNode();
        row.putArray("syllabus").addObject().put("content", course.path("syllabus").asText())
                .put("modulesubtype", "");
        return array(row);
    }

    // ------------------------------------------------------------------ groups

    /** A social group (academic / community) or a course group, by id. */
    private JsonNode anyGroup(int id) {
        JsonNode group = find(s.arr("groups"), "groupid", id);
        if (group != null) {
            return group;
        }
        for (JsonNode course : s.arr("courses")) {
            for (JsonNode g : course.path("groups")) {
                if (g.path("id").asInt() == id) {
                    return g;
                }
            }
        }
        return null;
    }

    private boolean isMember(int groupId, int userId) {
        JsonNode group = anyGroup(groupId);
        return group != null && contains(group.path("members"), userId);
    }

    private ObjectNode groupRow(JsonNode group, JsonNode me) {
        ObjectNode row = F.objectNode();
        row.put("groupid", group.path("groupid").asInt());
        row.put("grouptype", group.path("grouptype").asText());
        row.put("name", group.path("name").asText());
        row.put("picture", group.path("picture").asText());
        row.put("is_member", contains(group.path("members"), me.path("id").asInt()) ? 1 : 0);
        row.put("description", group.path("description").asText());
        row.put("whoshouldjoin", group.path("whoshouldjoin").asText());
        JsonNode owner = s.user(group.path("ownerid").asInt());
        row.put("ownerid", group.path("ownerid").asInt());
        row.put("ownername", fullName(owner));
        row.put("ownerpicture", s.pictureUrl(owner));
        return row;
    }

    private JsonNode myGroups(Call c, JsonNode me) {
        String type = c.param("grouptype");
        ArrayNode body = F.arrayNode();
        for (JsonNode group : s.arr("groups")) {
            if ((type == null || type.isEmpty() || type.equals(group.path("grouptype").asText()))
                    && contains(group.path("members"), me.path("id").asInt())) {
                body.add(groupRow(group, me));
            }
        }
        return body;
    }

    /** Search: searchfield "0" looks the query up as a group id, any other as part of the name. */
    private JsonNode groups(Call c, JsonNode me) {
        String type = c.param("grouptype");
        String query = c.param("query") == null ? "" : c.param("query").trim().toLowerCase();
        boolean byId = "0".equals(c.param("searchfield"));
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode group : s.arr("groups")) {
            if (type != null && !type.isEmpty() && !type.equals(group.path("grouptype").asText())) {
                continue;
            }
            boolean match = byId ? group.path("groupid").asText().equals(query)
                    : group.path("name").asText().toLowerCase().contains(query);
            if (match) {
                found.add(groupRow(group, me));
            }
        }
        return page(found, c.intParam("offset", 0), c.intParam("limit", 50));
    }

    private JsonNode groupAction(Call c, JsonNode me) {
        JsonNode group = find(s.arr("groups"), "groupid", c.intParam("group_id", -1));
        if (group == null) {
            return error("invalid_parameter", "No such group");
        }
        ArrayNode members = (ArrayNode) group.path("members");
        int id = me.path("id").asInt();
        if ("join".equals(c.param("action"))) {
            if (!contains(members, id)) {
                members.add(id);
                int owner = group.path("ownerid").asInt();
                if (owner != id) {
                    ObjectNode data = F.objectNode();
                    data.put("message_name", "wallnotif-joinsgroup-memberjoined-dynamic");
                    data.put("poster_fullname", fullName(me));
                    data.put("group_name", group.path("name").asText());
                    data.putArray("filterdata").addObject().put("groupid", group.path("groupid").asInt())
                            .put("grouptype", group.path("grouptype").asText())
                            .put("groupName", group.path("name").asText());
                    s.notify(owner, "joins-group", data);
                }
            }
        } else if ("remove".equals(c.param("action"))) {
            CampusState.removeValue(members, id);
        } else {
            return error("invalid_parameter", "Unknown action");
        }
        return done();
    }

    private JsonNode members(Call c) {
        JsonNode group = anyGroup(c.intParam("groupid", -1));
        ArrayNode body = F.arrayNode();
        if (group == null) {
            return body;
        }
        for (JsonNode id : group.path("members")) {
            body.add(s.member(s.user(id.asInt())));
        }
        return body;
    }

    // ------------------------------------------------------------------ wall

    private boolean isContact(int a, int b) {
        for (JsonNode pair : s.arr("contacts")) {
            if (pair.path("accepted").asBoolean() && ((pair.path("from").asInt() == a && pair.path("to").asInt() == b)
                    || (pair.path("from").asInt() == b && pair.path("to").asInt() == a))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the caller may see (read) a wall: profiles of self and contacts, groups they are in. */
    private boolean canRead(String type, int context, int me) {
        switch (type) {
            case "profile":
                return context == me || isContact(context, me);
            case "course_group":
            case "academic_group":
            case "community_group": {
                JsonNode group = anyGroup(context);
                return group != null && (contains(group.path("members"), me) || "community_group".equals(type));
            }
            default:
                return false;
        }
    }

    private boolean canWrite(String type, int context, int me) {
        if ("profile".equals(type)) {
            return canRead(type, context, me);
        }
        JsonNode group = anyGroup(context);
        return group != null && contains(group.path("members"), me);
    }

    private JsonNode wall(Call c, JsonNode me) {
        int id = me.path("id").asInt();
        String type = c.param("wall_type") == null ? "home" : c.param("wall_type");
        int context = c.intParam("wall_context_id", 0);
        if ("profile".equals(type) && context <= 0) {
            context = id;
        }
        int feedItem = c.intParam("wall_feed_item_id", 0);
        List<ObjectNode> posts = new ArrayList<>();
        for (JsonNode post : s.arr("wall_posts")) {
            String postType = post.path("wall_type").asText();
            int postContext = post.path("wall_context_id").asInt();
            if (feedItem > 0) {
                if (post.path("wall_feed_item_id").asInt() == feedItem && canRead(postType, postContext, id)) {
                    posts.add((ObjectNode) post);
                }
            } else if ("home".equals(type)) {
                if (canRead(postType, postContext, id) && (!"community_group".equals(postType)
                        || isMember(postContext, id))) {
                    posts.add((ObjectNode) post);
                }
            } else if (postType.equals(type) && postContext == context) {
                posts.add((ObjectNode) post);
            }
        }
        posts.sort((a, b) -> Long.compare(b.path("time").asLong(), a.path("time").asLong()));
        boolean readable = "home".equals(type) || feedItem > 0 || canRead(type, context, id);
        ObjectNode row = F.objectNode();
        boolean owner = ("profile".equals(type) && context == id) || "home".equals(type)
                || (anyGroup(context) != null && anyGroup(context).path("ownerid").asInt() == id);
        row.put("isOwner", owner ? 1 : 0);
        row.put("canRead", readable ? 1 : 0);
        row.put("canWrite", "home".equals(type) || canWrite(type, context, id) ? 1 : 0);
        // Announcements come as one group, and only when asked for.
        if (c.intParam("include_announcements", 0) == 1) {
            ArrayNode announcements = row.putArray("announcements");
            ArrayNode list = F.arrayNode();
            for (JsonNode announcement : s.arr("announcements")) {
                int groupId = announcement.path("groupid").asInt();
                boolean mine = isMember(groupId, id);
                if (mine && ("home".equals(type) || ("course_group".equals(type) && groupId == context))) {
                    list.add(announcementRow(announcement));
                }
            }
            announcements.addObject().put("count", list.size()).set("list", list);
        }
        if (readable) {
            ArrayNode rows = row.putArray("wall_posts");
            for (JsonNode post : page(posts, c.intParam("offset", 0), c.intParam("limit", 20))) {
                rows.add(postRow(post, id));
            }
        } else {
            row.put("error", "profile".equals(type) ? "Only contacts can see this wall" : "Join the group to see its wall");
        }
        return array(row);
    }

    private ObjectNode announcementRow(JsonNode announcement) {
        ObjectNode row = F.objectNode();
        row.put("posterData", fullName(s.user(announcement.path("poster_id").asInt())));
        row.put("timemodified", announcement.path("time").asLong());
        row.put("date_updated", lmsDate(announcement.path("time").asLong()));
        row.put("post_text", announcement.path("post_text").asText());
        row.put("post_content_type", announcement.path("post_content_type").asText(""));
        row.put("url", announcement.path("url").asText(""));
        row.put("file_name", announcement.path("file_name").asText(""));
        row.put("file_data", announcement.path("file_data").asText(""));
        row.put("attachment_entry_id", announcement.path("attachment_entry_id").asText(""));
        row.put("attachment_title", announcement.path("attachment_title").asText(""));
        return row;
    }

    private String wallName(String type, int context) {
        if ("profile".equals(type)) {
            return fullName(s.user(context));
        }
        JsonNode group = anyGroup(context);
        return group == null ? "" : group.path("name").asText();
    }

    private ObjectNode postRow(JsonNode post, int me) {
        JsonNode poster = s.user(post.path("poster_id").asInt());
        String type = post.path("wall_type").asText();
        int context = post.path("wall_context_id").asInt();
        long time = post.path("time").asLong();
        ObjectNode row = F.objectNode();
        row.put("wall_feed_item_id", post.path("wall_feed_item_id").asInt());
        row.put("wall_post_id", post.path("wall_post_id").asInt());
        row.put("wall_instance_id", context);
        row.put("wall_feed_type", type);
        row.put("wall_name", wallName(type, context));
        row.put("wall_url", "");
        row.put("create_user_id", poster.path("id").asInt());
        row.put("posterData_id", poster.path("id").asInt());
        row.put("posterData_fullname", fullName(poster));
        row.put("posterData_picture", poster.path("picture").asText());
        row.put("posterData_picture_thumbnail_url", s.pictureUrl(poster));
        row.put("posterData_access", 1);
        JsonNode group = anyGroup(context);
        boolean instructor = "course_group".equals(type) && group != null
                && contains(group.path("instructors"), poster.path("id").asInt());
        row.put("posterData_instructor_role", instructor ? 1 : 0);
        row.put("post_text", post.path("post_text").asText());
        row.put("post_name_message", "");
        row.put("post_content_type", post.path("post_content_type").asText(""));
        row.put("url", post.path("url").asText(""));
        row.put("attachment_entry_id", post.path("attachment_entry_id").asText(""));
        row.put("attachment_title", post.path("attachment_title").asText(""));
        row.put("file_name", post.path("file_name").asText(""));
        row.put("file_data", post.path("file_data").asText(""));
        row.put("file_found", post.has("file_data") ? "1" : "");
        row.put("picture_data", post.path("picture_data").asText(""));
        row.put("video_data", "");
        int course = 0;
        if ("course_group".equals(type)) {
            for (JsonNode candidate : s.arr("courses")) {
                for (JsonNode g : candidate.path("groups")) {
                    if (g.path("id").asInt() == context) {
                        course = candidate.path("id").asInt();
                    }
                }
            }
        }
        row.put("lms_course_id", course);
        row.put("lms_course_group_id", "course_group".equals(type) ? context : 0);
        row.put("lms_coursework_section", 0);
        row.put("iLike", contains(post.path("likes"), me) ? 1 : 0);
        row.put("num_of_likes", post.path("likes").size());
        int comments = post.path("comments").size();
        row.put("num_of_comments", comments);
        long updated = time;
        for (JsonNode comment : post.path("comments")) {
            updated = Math.max(updated, comment.path("time").asLong());
        }
        row.put("date_created", lmsDate(time));
        row.put("date_updated", lmsDate(updated));
        row.put("date_created_timestamp", time);
        row.put("date_updated_timestamp", updated);
        row.put("date_created_formatted", CampusState.format("MMM d, yyyy h:mm a", time));
        row.put("date_updated_formatted", CampusState.format("MMM d, yyyy h:mm a", updated));
        return row;
    }

    private ObjectNode post(Call c) {
        return find(s.arr("wall_posts"), "wall_feed_item_id", c.intParam("wall_feed_item_id", -1));
    }

    private JsonNode createPost(Call c, JsonNode me) {
        int id = me.path("id").asInt();
        String type = c.param("wall_type");
        int context = c.intParam("wall_context_id", 0);
        if ("home".equals(type) || type == null) {
            type = "profile";
        }
        if ("profile".equals(type) && context <= 0) {
            context = id;
        }
        if (!canWrite(type, context, id)) {
            return error("nopermissions", "You can't post on this wall");
        }
        String text = c.param("post_text") == null ? "" : c.param("post_text");
        String attachment = c.param("wall_attachment");
        if (text.trim().isEmpty() && attachment == null) {
            return error("invalid_parameter", "The post is empty");
        }
        ObjectNode post = s.arr("wall_posts").addObject();
        post.put("wall_feed_item_id", s.nextId());
        post.put("wall_post_id", s.nextId());
        post.put("wall_type", type);
        post.put("wall_context_id", context);
        post.put("poster_id", id);
        post.put("post_text", text);
        post.put("post_content_type", c.param("post_content_type") == null ? "" : c.param("post_content_type"));
        if (attachment != null) {
            post.put("attachment_entry_id", attachment);
            JsonNode media = find(s.arr("media"), "entry_id", attachment);
            post.put("attachment_title", media == null ? "" : media.path("title").asText());
        }
        post.put("time", now());
        post.putArray("likes");
        post.putArray("comments");
        if ("profile".equals(type) && context != id) {
            ObjectNode data = wallData(post);
            data.put("message_name", "wallnotif-postcommentmywall-post");
            data.put("poster_fullname", fullName(me));
            s.notify(context, "post-comment-mywall", data);
        }
        return array(F.objectNode().put("wall_feed_item_id", post.path("wall_feed_item_id").asInt())
                .put("wall_post_id", post.path("wall_post_id").asInt()));
    }

    private static ObjectNode wallData(JsonNode post) {
        ObjectNode data = F.objectNode();
        data.put("wall_feed_item_id", post.path("wall_feed_item_id").asInt());
        data.put("wall_context_id", post.path("wall_context_id").asInt());
        data.put("wall_type", post.path("wall_type").asText());
        return data;
    }

    private JsonNode deletePost(Call c, JsonNode me) {
        ObjectNode post = post(c);
        if (post == null) {
            return error("invalid_parameter", "No such post");
        }
        int id = me.path("id").asInt();
        boolean ownWall = "profile".equals(post.path("wall_type").asText()) && post.path("wall_context_id").asInt() == id;
        if (post.path("poster_id").asInt() != id && !ownWall) {
            return error("nopermissions", "Only the author can delete the post");
        }
        CampusState.remove(s.arr("wall_posts"), post);
        return done();
    }

    private JsonNode likePost(Call c, JsonNode me, boolean like) {
        ObjectNode post = post(c);
        if (post == null) {
            return error("invalid_parameter", "No such post");
        }
        ArrayNode likes = post.withArray("likes");
        int id = me.path("id").asInt();
        if (like && !contains(likes, id)) {
            likes.add(id);
        } else if (!like) {
            CampusState.removeValue(likes, id);
        }
        return done();
    }

    private ObjectNode comment(JsonNode post, int commentId) {
        return post == null ? null : find((ArrayNode) post.path("comments"), "commentId", commentId);
    }

    private JsonNode createComment(Call c, JsonNode me) {
        ObjectNode post = post(c);
        String text = c.param("comment_text");
        if (post == null || text == null || text.trim().isEmpty()) {
            return error("invalid_parameter", "No such post or empty comment");
        }
        ObjectNode comment = post.withArray("comments").addObject();
        comment.put("commentId", s.nextId());
        comment.put("poster_id", me.path("id").asInt());
        comment.put("commentText", text);
        comment.put("time", now());
        comment.putArray("likes");
        int author = post.path("poster_id").asInt();
        if (author != me.path("id").asInt()) {
            ObjectNode data = wallData(post);
            String type = post.path("wall_type").asText();
            int context = post.path("wall_context_id").asInt();
            data.put("poster_fullname", fullName(me));
            if ("profile".equals(type)) {
                data.put("message_name", "wallnotif-postcommentprofilewall-commentmypost-dynamic");
                data.putArray("filterdata").addObject().put("profileid", context).put("profileName", wallName(type, context));
            } else {
                data.put("message_name", "wallnotif-commentsmypost-group-dynamic");
                data.put("group_name", wallName(type, context));
                data.putArray("filterdata").addObject().put("groupid", context).put("groupName", wallName(type, context));
            }
            s.notify(author, "comments-mypost", data);
        }
        return array(F.objectNode().put("comment_id", comment.path("commentId").asInt()));
    }

    private JsonNode deleteComment(Call c, JsonNode me) {
        ObjectNode post = post(c);
        ObjectNode comment = comment(post, c.intParam("comment_id", -1));
        if (comment == null) {
            return error("invalid_parameter", "No such comment");
        }
        int id = me.path("id").asInt();
        if (comment.path("poster_id").asInt() != id && post.path("poster_id").asInt() != id) {
            return error("nopermissions", "Only the author can delete the comment");
        }
        CampusState.remove((ArrayNode) post.path("comments"), comment);
        return done();
    }

    private JsonNode likeComment(Call c, JsonNode me, boolean like) {
        ObjectNode comment = comment(post(c), c.intParam("comment_id", -1));
        if (comment == null) {
            return error("invalid_parameter", "No such comment");
        }
        ArrayNode likes = comment.withArray("likes");
        int id = me.path("id").asInt();
        if (like && !contains(likes, id)) {
            likes.add(id);
        } else if (!like) {
            CampusState.removeValue(likes, id);
        }
        return done();
    }

    private JsonNode wallAux(Call c, JsonNode me) {
        ObjectNode post = post(c);
        if (post == null) {
            return error("invalid_parameter", "No such post");
        }
        int id = me.path("id").asInt();
        ObjectNode row = F.objectNode();
        ArrayNode comments = row.putArray("comments");
        for (JsonNode comment : post.path("comments")) {
            JsonNode poster = s.user(comment.path("poster_id").asInt());
            ObjectNode r = comments.addObject();
            r.put("commentId", comment.path("commentId").asInt());
            r.put("commentText", comment.path("commentText").asText());
            r.put("posterDataId", poster.path("id").asInt());
            r.put("posterDataFullName", fullName(poster));
            r.put("posterDataPicture", poster.path("picture").asText());
            r.put("posterDataPictureThumbnailUrl", s.pictureUrl(poster));
            r.put("dateUpdated", lmsDate(comment.path("time").asLong()));
            r.put("iLike", contains(comment.path("likes"), id) ? 1 : 0);
            r.put("numOfLikes", comment.path("likes").size());
        }
        ArrayNode likes = row.putArray("likes");
        for (JsonNode liker : post.path("likes")) {
            JsonNode user = s.user(liker.asInt());
            likes.addObject().put("userId", user.path("id").asInt()).put("fullName", fullName(user))
                    .put("picture", user.path("picture").asText()).put("picture_thumbnail_url", s.pictureUrl(user));
        }
        return array(row);
    }

    // ------------------------------------------------------------------ contacts and profile

    private ObjectNode request(int from, int to) {
        for (JsonNode pair : s.arr("contacts")) {
            if (pair.path("from").asInt() == from && pair.path("to").asInt() == to) {
                return (ObjectNode) pair;
            }
        }
        return null;
    }

    /** The contact state of target as the viewer sees it ("contact", "sent", "approve", "not contact"). */
    private String requestState(int viewer, int target) {
        if (isContact(viewer, target)) {
            return "contact";
        }
        if (request(viewer, target) != null) {
            return "sent";
        }
        if (request(target, viewer) != null) {
            return "approve";
        }
        return "not contact";
    }

    private JsonNode contacts(Call c, JsonNode me) {
        int target = c.intParam("targetuserid", me.path("id").asInt());
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode user : s.arr("users")) {
            if (user.path("id").asInt() != target && isContact(target, user.path("id").asInt())) {
                rows.add(s.member(user));
            }
        }
        ObjectNode row = F.objectNode();
        row.put("total", rows.size());
        row.set("contacts", page(rows, c.intParam("offset", 0), c.intParam("limit", 20)));
        return array(row);
    }

    private JsonNode contactAction(Call c, JsonNode me) {
        int id = me.path("id").asInt();
        int other = c.intParam("contactid", -1);
        JsonNode user = s.user(other);
        if (user == null || other == id) {
            return error("invalid_parameter", "No such user");
        }
        String action = c.param("action");
        ObjectNode theirs = request(other, id);
        ObjectNode data = F.objectNode();
        data.put("message_name", "add".equals(action) && theirs == null ? "request-contact" : "confirm-contact");
        data.put("profilename", fullName(me));
        data.putArray("filterdata").addObject().put("profileid", id).put("profileName", fullName(me));
        if ("add".equals(action) || ("confirm".equals(action) && theirs != null)) {
            if (theirs != null) {
                theirs.put("accepted", true);
                s.notify(other, "confirm-contact", data);
            } else if (request(id, other) == null && !isContact(id, other)) {
                ObjectNode pair = s.arr("contacts").addObject();
                pair.put("from", id);
                pair.put("to", other);
                pair.put("accepted", false);
                s.notify(other, "request-contact", data);
            }
        } else if ("ignore".equals(action) && theirs != null) {
            CampusState.remove(s.arr("contacts"), theirs);
        } else {
            return error("invalid_parameter", "Nothing to " + action);
        }
        return array(F.objectNode().put("status", requestState(id, other)));
    }

    private static final String[] PROFILE_FIELDS = {"firstname", "lastname", "dob", "gender", "contact_phone",
            "contact_email", "contact_twitter", "contact_aim", "contact_yahoo", "contact_skype", "contact_msn",
            "contact_gtalk", "contact_linkedin", "contact_url", "city", "state", "country", "picture", "video"};

    private JsonNode profile(Call c, JsonNode me) {
        int target = c.intParam("targetuserid", me.path("id").asInt());
        JsonNode user = s.user(target);
        if (user == null) {
            return error("invalid_parameter", "No such user");
        }
        ObjectNode row = F.objectNode();
        row.put("userid", target);
        for (String field : PROFILE_FIELDS) {
            row.put(field, user.path(field).asText(""));
        }
        row.put("picture_thumbnail_url", s.pictureUrl(user));
        List<String> courses = new ArrayList<>();
        for (ObjectNode course : myCourseList(user)) {
            courses.add(course.path("fullname").asText());
        }
        row.put("courses", String.join(", ", courses));
        List<String> groups = new ArrayList<>();
        for (JsonNode group : s.arr("groups")) {
            if (contains(group.path("members"), target)) {
                groups.add(group.path("name").asText());
            }
        }
        row.put("social_groups", String.join(", ", groups));
        row.put("profile_request_state", target == me.path("id").asInt() ? "" : requestState(me.path("id").asInt(), target));
        JsonNode availability = user.path("contact_availability_ng");
        row.put("contact_availability", availability.size() > 0 ? availability.get(0).toString() : "");
        row.set("contact_availability_ng", availability.isArray() ? availability.deepCopy() : F.arrayNode());
        row.set("personal_info", user.path("personal_info").isArray() ? user.get("personal_info").deepCopy() : F.arrayNode());
        row.set("educational_info", user.path("educational_info").isArray() ? user.get("educational_info").deepCopy() : F.arrayNode());
        return array(row);
    }

    /** Applies the posted fields: the plain ones, personalinfoN / eduinfoN slots, contact_availability. */
    private JsonNode saveProfile(Call c, JsonNode me) {
        ObjectNode user = (ObjectNode) me;
        for (Map.Entry<String, List<String>> entry : c.allParams().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().get(0);
            if (key.equals("lastname") && !s.obj("session_settings").path("profile_edit_lastname").asText().endsWith("1")) {
                continue;
            }
            if (java.util.Arrays.asList(PROFILE_FIELDS).contains(key)) {
                user.put(key, value);
            } else if (key.matches("personalinfo\\d")) {
                slots(user, "personal_info").put("data_" + key.substring(12), value);
            } else if (key.matches("eduinfo\\d")) {
                slots(user, "educational_info").put("data_" + key.substring(7), value);
            } else if (key.equals("contact_availability")) {
                try {
                    user.putArray("contact_availability_ng").add(Call.JSON.readTree(value));
                } catch (IOException e) {
                    return error("invalid_parameter", "contact_availability is not JSON");
                }
            }
        }
        return array(F.objectNode().put("status", "updated"));
    }

    private static ObjectNode slots(ObjectNode user, String name) {
        ArrayNode array = user.withArray(name);
        if (array.size() == 0) {
            array.addObject();
        }
        return (ObjectNode) array.get(0);
    }

    // ------------------------------------------------------------------ settings

    private JsonNode settings(JsonNode me) {
        ArrayNode list = F.arrayNode();
        JsonNode own = me.path("notification_settings");
        for (JsonNode type : s.arr("notification_types")) {
            ObjectNode row = type.deepCopy();
            for (JsonNode saved : own) {
                if (saved.path("type").asText().equals(type.path("type").asText())) {
                    row.put("online", saved.path("online").asInt());
                    row.put("email", saved.path("email").asInt());
                    row.put("push", saved.path("push").asInt());
                }
            }
            list.add(row);
        }
        ObjectNode row = F.objectNode();
        row.set("notifications", list);
        return array(row);
    }

    private JsonNode saveSettings(Call c, JsonNode me) {
        JsonNode posted;
        try {
            posted = Call.JSON.readTree(c.param("notify_opts_json") == null ? "" : c.param("notify_opts_json"));
        } catch (IOException e) {
            posted = null;
        }
        if (posted == null || !posted.isArray()) {
            return error("invalid_parameter", "notify_opts_json must be a JSON list");
        }
        ArrayNode own = ((ObjectNode) me).withArray("notification_settings");
        for (JsonNode item : posted) {
            String type = item.path("type").asText();
            if (find(s.arr("notification_types"), "type", type) == null) {
                continue;
            }
            ObjectNode row = find(own, "type", type);
            if (row == null) {
                row = own.addObject().put("type", type);
            }
            row.put("online", item.path("online").asInt());
            row.put("email", item.path("email").asInt());
            row.put("push", item.path("push").asInt());
        }
        return done();
    }

    // ------------------------------------------------------------------ answers

    static ObjectNode ok(ArrayNode body) {
        ObjectNode answer = F.objectNode();
        answer.put("status", true);
        answer.set("body", body);
        return answer;
    }

    static ObjectNode error(String code, String message) {
        ObjectNode answer = F.objectNode();
        answer.put("status", false);
        answer.put("errorcode", code);
        answer.put("message", message);
        return answer;
    }

    /** The answer of a write that returns nothing (BaseResponse<Void> needs one body element). */
    private static ArrayNode done() {
        return array(F.objectNode().put("result", "ok"));
    }

    static ArrayNode array(JsonNode item) {
        ArrayNode array = F.arrayNode();
        array.add(item);
        return array;
    }

    static ArrayNode page(List<? extends JsonNode> items, int offset, int limit) {
        ArrayNode array = F.arrayNode();
        Iterator<? extends JsonNode> it = items.iterator();
        for (int i = 0; it.hasNext(); i++) {
            JsonNode item = it.next();
            if (i >= Math.max(offset, 0) && array.size() < (limit <= 0 ? Integer.MAX_VALUE : limit)) {
                array.add(item);
            }
        }
        return array;
    }
}
