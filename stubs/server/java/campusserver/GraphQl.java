/*
 * Part of the stand-in for the campus server (tests and local runs): reads a GraphQL query
 * document (fields, aliases, fragments) and keeps from a JSON value just what the query selects.
 */
package campusserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static campusserver.CampusState.F;

final class GraphQl {

    private static final Pattern TOKEN = Pattern.compile(
            "\\.\\.\\.|[{}():!$=\\[\\]@]|\"(?:[^\"\\\\]|\\\\.)*\"|[_A-Za-z][_0-9A-Za-z]*|-?\\d+(?:\\.\\d+)?|#[^\\n]*");

    /** A field (name, alias, sub-selection), a fragment spread, or an inline fragment. */
    private static final class Selection {
        String name;
        String alias;
        String spread;
        List<Selection> sub;
    }

    private final List<String> mTokens = new ArrayList<>();
    private final Map<String, List<Selection>> mFragments = new HashMap<>();
    private List<Selection> mOperation = new ArrayList<>();
    private int mPos;

    GraphQl(String document) {
        Matcher m = TOKEN.matcher(document);
        while (m.find()) {
            if (!m.group().startsWith("#")) {
                mTokens.add(m.group());
            }
        }
        while (mPos < mTokens.size()) {
            String token = mTokens.get(mPos);
            if (token.equals("fragment")) {
                String name = mTokens.get(mPos + 1);
                mPos += 4; // fragment Name on Type
                mFragments.put(name, selectionSet());
            } else if (token.equals("{")) {
                mOperation = selectionSet();
            } else if (token.equals("(")) {
                skipGroup("(", ")");
            } else {
                mPos++;
            }
        }
    }

    /** The data of the operation, taken from root. */
    JsonNode project(JsonNode root) {
        return project(root, mOperation);
    }

    private JsonNode project(JsonNode value, List<Selection> selections) {
        if (value == null || value.isNull() || value.isMissingNode()) {
            return F.nullNode();
        }
        if (value.isArray()) {
            ArrayNode array = F.arrayNode();
            for (JsonNode item : value) {
                array.add(project(item, selections));
            }
            return array;
        }
        ObjectNode out = F.objectNode();
        collect(value, selections, out);
        return out;
    }

    private void collect(JsonNode value, List<Selection> selections, ObjectNode out) {
        for (Selection selection : selections) {
            if (selection.spread != null) {
                List<Selection> fragment = mFragments.get(selection.spread);
                if (fragment != null) {
                    collect(value, fragment, out);
                }
            } else if (selection.name == null) {
                collect(value, selection.sub, out);
            } else {
                JsonNode field = value.get(selection.name);
                String key = selection.alias != null ? selection.alias : selection.name;
                if (selection.sub == null) {
                    out.set(key, field == null ? F.nullNode() : field.deepCopy());
                } else if (out.get(key) instanceof ObjectNode && field != null && field.isObject()) {
                    collect(field, selection.sub, (ObjectNode) out.get(key));
                } else {
                    out.set(key, project(field, selection.sub));
                }
            }
        }
    }

    private List<Selection> selectionSet() {
        List<Selection> selections = new ArrayList<>();
        mPos++; // {
        while (mPos < mTokens.size() && !mTokens.get(mPos).equals("}")) {
            Selection selection = new Selection();
            if (mTokens.get(mPos).equals("...")) {
                mPos++;
                if (mTokens.get(mPos).equals("on") || mTokens.get(mPos).equals("{")) {
                    if (mTokens.get(mPos).equals("on")) {
                        // The type condition after "on" is dropped, so an inline fragment's fields
                        // are taken from every object, not only from objects of that type as in
                        // GraphQL.
                        mPos += 2;
                    }
                    selection.sub = selectionSet();
                } else {
                    selection.spread = mTokens.get(mPos++);
                }
            } else {
                selection.name = mTokens.get(mPos++);
                if (mPos < mTokens.size() && mTokens.get(mPos).equals(":")) {
                    selection.alias = selection.name;
                    selection.name = mTokens.get(mPos + 1);
                    mPos += 2;
                }
                if (mPos < mTokens.size() && mTokens.get(mPos).equals("(")) {
                    // Field arguments are skipped and never applied, so a field yields the whole
                    // value under its name whatever arguments it is given, unlike a GraphQL
                    // server.
                    skipGroup("(", ")");
                }
                while (mPos < mTokens.size() && mTokens.get(mPos).equals("@")) {
                    // Directives are skipped too, so a field marked @include(if: false) or
                    // @skip(if: true) is still kept, unlike GraphQL.
                    mPos += 2;
                    if (mTokens.get(mPos).equals("(")) {
                        skipGroup("(", ")");
                    }
                }
                if (mPos < mTokens.size() && mTokens.get(mPos).equals("{")) {
                    selection.sub = selectionSet();
                }
            }
            selections.add(selection);
        }
        mPos++; // }
        return selections;
    }

    private void skipGroup(String open, String close) {
        int depth = 0;
        do {
            String token = mTokens.get(mPos++);
            if (token.equals(open)) {
                depth++;
            } else if (token.equals(close)) {
                depth--;
            }
        } while (depth > 0 && mPos < mTokens.size());
    }
}
