/*
 * Wraps one shared Gson instance to turn objects into JSON and JSON text back into objects without
 * throwing to the caller. Both toJson overloads return null if Gson fails. Both fromJson overloads
 * return null for empty input or any parse error, and they handle String, Void and the boxed or
 * primitive number and boolean types by hand instead of through Gson.
 */
package com.vellero.airpurifier.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 基于Gson 的一层封装
 */
public class JsonParser {

    private Gson gson;

    private JsonParser() {
        // Complex map key serialization writes maps with non-primitive keys as arrays of key/value
        // pairs, serializeNulls keeps null fields as explicit nulls, and pretty printing indents
        // the output.
        gson = new GsonBuilder().enableComplexMapKeySerialization()
                .serializeNulls().setPrettyPrinting().create();
    }

    /**
     * Holder is loaded only on the first call here, so the parser is built lazily and once, and
     * JVM class initialization makes that thread-safe.
     */
    public static JsonParser getParser() {
        return Holder.PARSER;
    }

    /**
     * Errors are printed and swallowed, so callers see null instead of an exception.
     */
    public String toJson(Object object) {
        String result = null;
        try {
            result = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String toJson(Object object, Type type) {
        String result = null;
        try {
            result = gson.toJson(object, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJson(String json, Class<T> clz) {
        T result = null;
        // Null and "" both return null before any parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            if (String.class.equals(clz)) {
                // The text is returned unchanged, not decoded, so the JSON string literal "a"
                // comes back with its quote marks.
                result = (T) json;
            } else if (Void.class.equals(clz)) {
                result = null;
            } else if (Boolean.class.equals(clz)
                    || boolean.class.equals(clz)) {
                // Boolean.valueOf never throws: only "true", in any case, gives true, and any
                // other text, such as "1", gives false.
                result = (T) Boolean.valueOf(json);
            } else if (Integer.class.equals(clz) || int.class.equals(clz)) {
                // valueOf throws NumberFormatException on text like "12.5" or " 7", and the
                // general catch below turns that into null.
                result = (T) Integer.valueOf(json);
            } else if (Long.class.equals(clz) || long.class.equals(clz)) {
                result = (T) Long.valueOf(json);
            } else if (Float.class.equals(clz) || float.class.equals(clz)) {
                result = (T) Float.valueOf(json);
            } else if (Double.class.equals(clz) || double.class.equals(clz)) {
                result = (T) Double.valueOf(json);
            } else {
                result = gson.fromJson(json, clz);
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJson(String json, Type type) {
        // Same steps as the Class overload, but type may be a generic Type such as a parameterized
        // List; the equals checks match only plain Class types, so such types reach Gson.
        T result = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            if (String.class.equals(type)) {
                result = (T) json;
            } else if (Void.class.equals(type)) {
                result = null;
            } else if (Boolean.class.equals(type)
                    || boolean.class.equals(type)) {
                result = (T) Boolean.valueOf(json);
            } else if (Integer.class.equals(type) || int.class.equals(type)) {
                result = (T) Integer.valueOf(json);
            } else if (Long.class.equals(type) || long.class.equals(type)) {
                result = (T) Long.valueOf(json);
            } else if (Float.class.equals(type) || float.class.equals(type)) {
                result = (T) Float.valueOf(json);
            } else if (Double.class.equals(type) || double.class.equals(type)) {
                result = (T) Double.valueOf(json);
            } else {
                result = gson.fromJson(json, type);
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private static final class Holder {
        private static final JsonParser PARSER = new JsonParser();
    }
}
