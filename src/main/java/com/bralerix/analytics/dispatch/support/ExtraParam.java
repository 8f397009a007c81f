/*
 * Immutable key/value pair that ReportItem writes into params after the map, so a matching key
 * replaces the map's value.
 */
package com.bralerix.analytics.dispatch.support;

/**
 * A key and a value that a caller adds to an event.
 */
public class ExtraParam {
    public final String key;
    public final String value;

    public ExtraParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
