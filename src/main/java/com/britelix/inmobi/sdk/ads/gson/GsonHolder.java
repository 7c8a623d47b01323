/*
 * Wraps one static Gson whose JSON keys come from each field's FieldIdentifier annotation. All
 * instance methods use that static mapper, which init rebuilds with the same setup.
 */
package com.britelix.inmobi.sdk.ads.gson;

import app.annotation.FieldIdentifier;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * The SDK's shared JSON mapper: hands on to Gson, naming each field by its {@link FieldIdentifier}
 * (the field's own name when the annotation is absent or blank).
 */
public class GsonHolder {

    private static final FieldNamingStrategy FIELD_IDENTIFIER_NAMING = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            FieldIdentifier id = f.getAnnotation(FieldIdentifier.class);
            // An annotation with an empty value falls back to the Java name, e.g. a field count
            // marked @FieldIdentifier("") maps to the key "count".
            return id != null && !id.value().isEmpty() ? id.value() : f.getName();
        }
    };

    private static Gson gson = build();

    private static Gson build() {
        return new GsonBuilder().setFieldNamingStrategy(FIELD_IDENTIFIER_NAMING).create();
    }

    /**
     * Rebuilds a mapper with the same naming strategy; appId and reserved are not read.
     */
    public static void init(String appId, boolean reserved) {
        gson = build();
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * Same result as toJson.
     */
    public String mZ(Object src) {
        return toJson(src);
    }
}
