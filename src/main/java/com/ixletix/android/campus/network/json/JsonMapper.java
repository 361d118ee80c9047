package com.ixletix.android.campus.network.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared Jackson mapper, with helpers between JSON text, trees and objects. Fields the
 * classes don't know are ignored.
 */
public final class JsonMapper {

    private static final String TAG = JsonMapper.class.getSimpleName();

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonMapper() {
    }

    public static ObjectMapper get() {
        return MAPPER;
    }

    public static <T> T objectOrThrow(String json, Class<T> type) throws IOException {
        return MAPPER.readValue(json, type);
    }

    public static <T> T objectOrThrow(String json, TypeReference<T> type) throws IOException {
        return MAPPER.readValue(json, type);
    }

    /**
     * Returns null when the text does not map to the type.
     */
    public static <T> T object(String json, TypeReference<T> type) {
        try {
            return objectOrThrow(json, type);
        } catch (IOException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Returns the JSON text of the object, or null when it cannot be written.
     */
    public static String string(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return null;
        }
    }

    public static JsonNode getNodeFromObject(Object object) {
        return MAPPER.valueToTree(object);
    }

    public static JsonNode getNodeFromJsonString(String json) throws IOException {
        return MAPPER.readTree(json);
    }

    /**
     * Maps a JSON array to a list; throws IllegalArgumentException when the items don't map to
     * the type.
     */
    public static <T> List<T> getListFromNode(JsonNode node, Class<T> type) {
        return MAPPER.convertValue(node, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
    }

    /**
     * Returns the texts of a JSON array's items, or null when the node is not an array.
     */
    public static List<String> getStringListFromNode(JsonNode node) {
        if (node == null || !node.isArray()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (JsonNode item : node) {
            list.add(item.asText());
        }
        return list;
    }
}
