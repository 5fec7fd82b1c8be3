package com.up91.common.android.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a Microsoft-style JSON date, /Date(1380000000000+0800)/: the milliseconds since the epoch
 * (the zone after them does not change the instant).
 */
public class MSStyleDateSeserializer implements JsonDeserializer<Date> {

    /**
     * Group 1 is the signed milliseconds and group 2 the ignored zone. "/Date(-1000)/" is one
     * second before the epoch.
     */
    private static final Pattern PATTERN = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // matches() needs the whole string to fit, so no text may come before or after.
        Matcher m = PATTERN.matcher(json.getAsString());
        if (!m.matches()) {
            throw new JsonParseException("Not a date: " + json);
        }
        // Digits beyond the long range throw NumberFormatException here, not JsonParseException.
        return new Date(Long.parseLong(m.group(1)));
    }
}
