package com.up91.common.android.json;

import com.fuckhtc.gson.JsonDeserializationContext;
import com.fuckhtc.gson.JsonDeserializer;
import com.fuckhtc.gson.JsonElement;
import com.fuckhtc.gson.JsonObject;
import com.fuckhtc.gson.JsonParseException;
import com.fuckhtc.gson.JsonSerializationContext;
import com.fuckhtc.gson.JsonSerializer;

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
        String className = json.getAsJsonObject().get(CLASS_NAME).getAsString();
        try {
            return context.deserialize(json, Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }
}
