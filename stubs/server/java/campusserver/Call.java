/*
 * Part of the stand-in for the campus server (tests and local runs): one request and its answer.
 */
package campusserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request as the handlers read it: method, path (repeated slashes folded), query and form
 * parameters, cookies, headers and body; and the ways to answer it.
 */
final class Call {

    static final ObjectMapper JSON = new ObjectMapper();

    final HttpExchange exchange;
    final String method;
    final String path;
    final String rawQuery;
    final byte[] body;
    private final Map<String, List<String>> mParams = new LinkedHashMap<>();

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod().toUpperCase();
        // The app sometimes writes "//" (site + "/content/..."); the request target is then read
        // as a path, not as an authority.
        String target = exchange.getRequestURI().toString();
        int q = target.indexOf('?');
        String rawPath = q < 0 ? target : target.substring(0, q);
        rawQuery = q < 0 ? "" : target.substring(q + 1);
        // URLDecoder does form decoding, so a "+" in the path turns into a space here, whereas in
        // a standard URI path "+" stays a literal plus; a malformed escape leaves the text as
        // sent.
        path = decode(rawPath.replaceAll("/{2,}", "/"));
        body = readAll(exchange.getRequestBody());
        parse(rawQuery);
        String type = header("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            String text = new String(body, StandardCharsets.UTF_8);
            if (!text.trim().startsWith("{") && !text.trim().startsWith("[")) {
                parse(text);
            }
        }
    }

    /** The first value of a query or form parameter, or null. */
    String param(String name) {
        List<String> values = mParams.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    List<String> params(String name) {
        List<String> values = mParams.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    int intParam(String name, int fallback) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    Map<String, List<String>> allParams() {
        return mParams;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A cookie sent in any Cookie header (name=value pairs). */
    String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                // The cookie name is compared ignoring case, unlike RFC 6265, where cookie names
                // are case-sensitive; the first matching pair over all Cookie headers is returned.
                if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON, or null when it is empty or not JSON. */
    JsonNode bodyJson() {
        if (body.length == 0) {
            return null;
        }
        try {
            return JSON.readTree(body);
        } catch (IOException e) {
            return null;
        }
    }

    void json(JsonNode node) throws IOException {
        json(200, node);
    }

    void json(int status, JsonNode node) throws IOException {
        send(status, "application/json; charset=utf-8", JSON.writeValueAsBytes(node));
    }

    void text(int status, String contentType, String text) throws IOException {
        send(status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void send(int status, String contentType, byte[] data) throws IOException {
        sendRaw(exchange, status, contentType, data, null);
    }

    void setCookie(String cookie) {
        exchange.getResponseHeaders().add("Set-Cookie", cookie);
    }

    void redirect(String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        sendRaw(exchange, 302, "text/plain", new byte[0], null);
    }

    static void sendRaw(HttpExchange exchange, int status, String contentType, byte[] data,
                        Map<String, String> headers) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
        }
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.flush();
        }
    }

    private void parse(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            mParams.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
