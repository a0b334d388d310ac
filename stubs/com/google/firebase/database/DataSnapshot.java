/*
 * Stand-in for the Firebase Realtime Database's snapshot (not served here). getValue maps JSON
 * arrays onto lists and JSON objects onto beans, each key through its setter.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> indicator) {
        try {
            return (T) map(value, indicator.type());
        } catch (Exception e) {
            // Failures come out as a RuntimeException here, where the Firebase SDK throws
            // DatabaseException.
            throw new RuntimeException("Cannot read the value as " + indicator.type(), e);
        }
    }

    private static Object map(Object json, Type type) throws Exception {
        if (json == null || json == JSONObject.NULL)
            return null;
        if (type instanceof ParameterizedType) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) json;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                list.add(map(array.get(i), element));
            return list;
        }
        Class<?> cls = (Class<?>) type;
        // Only lists, String, int, long, boolean and beans with setters are mapped. The SDK also
        // maps maps, doubles and public fields, and it rejects a non-string value where String is
        // asked, which toString accepts here.
        if (cls == String.class)
            return json.toString();
        if (cls == int.class || cls == Integer.class)
            return ((Number) json).intValue();
        if (cls == long.class || cls == Long.class)
            return ((Number) json).longValue();
        if (cls == boolean.class || cls == Boolean.class)
            return json;
        JSONObject object = (JSONObject) json;
        Object bean = cls.getConstructor().newInstance();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            for (Method m : cls.getMethods()) {
                if (m.getName().equals(setter) && m.getParameterTypes().length == 1)
                    m.invoke(bean, map(object.get(key), m.getGenericParameterTypes()[0]));
            }
        }
        return bean;
    }
}
