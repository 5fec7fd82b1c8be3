/*
 * Gson adapter that serializes an object by its runtime class and adds a __class property naming
 * that class, then reads the JSON back by loading the named class and deserializing into it, so a
 * field declared with an interface type comes back as the implementation it held.
 */
package com.up91.common.android.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * For a field of an interface type: writes the concrete class's name beside the object's own
 * fields, and builds that class again on reading.
 */
public class InstanceCreater<T> implements JsonSerializer<T>, JsonDeserializer<T> {

    private static final String CLASS_NAME = "__class";

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject obj = context.serialize(src, src.getClass()).getAsJsonObject();
        obj.addProperty(CLASS_NAME, src.getClass().getName());
        return obj;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // The JSON must be an object carrying __class; without it get returns null and the read
        // fails before any class is loaded.
        String className = json.getAsJsonObject().get(CLASS_NAME).getAsString();
        try {
            return context.deserialize(json, Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }
}
