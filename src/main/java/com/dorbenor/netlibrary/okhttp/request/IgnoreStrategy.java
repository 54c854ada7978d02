/*
 * A Gson exclusion strategy that never skips whole classes and skips any field carrying Ignore.
 * CommonRequest registers it only for serialization, so it affects outgoing JSON and not parsing.
 */
package com.dorbenor.netlibrary.okhttp.request;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class IgnoreStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(Ignore.class) != null;
    }
}
