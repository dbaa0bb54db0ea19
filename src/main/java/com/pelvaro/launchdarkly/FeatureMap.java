/*
 * Holds flags by key in a lazily created HashMap, and a null map reads as empty: size returns 0,
 * toList returns an empty list and getFlag returns null. putFlag and toList both write the map key
 * into each FeatureValue, so a value's key matches its entry after either call. compareFlags tests
 * equality rather than ordering.
 */
package com.pelvaro.launchdarkly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * POJO representing LaunchDarkly /msdk/eval/users/ response
 *
 */
public class FeatureMap extends JsonModel {

    private HashMap<String, FeatureValue> flags;

    public HashMap<String, FeatureValue> getFlags( ) {
        return flags;
    }

    public List<FeatureValue> toList( ) {
        List<FeatureValue> list = new ArrayList<>();
        if (flags != null) {
            for (String key : flags.keySet()) {
                FeatureValue featureValue = flags.get( key );
                // Stamping the key here lets describe and other list users read each flag's key
                // from the value itself.
                featureValue.setKey( key );
                list.add( featureValue );
            }
        }
        return list;
    }

    public int size( ) {
        return flags != null ? flags.size() : 0;
    }

    public void putFlag( String key, FeatureValue flag ) {
        if (flags == null) {
            flags = new HashMap<>();
        }
        flag.setKey( key );
        flags.put( key, flag );
    }

    /**
     * A key mapped to a null value counts as absent.
     */
    boolean hasFlag( String key ) {
        return this.flags != null && this.flags.get( key ) != null;
    }

    FeatureValue getFlag( String key ) {
        return this.flags != null ? this.flags.get( key ) : null;
    }

    /**
     * Returns 0 for equal and 1 for different. Two null maps give 0 and one null gives 1. Maps of
     * the same size differ when any key of the first is missing from the second, or when values
     * differ by FeatureValue.equals. The size check comes first, so the one-way key loop also
     * catches keys that exist only in the second map.
     */
    public static int compareFlags( FeatureMap map1, FeatureMap map2 ) {
        int nullResult = compareNullable( map1, map2 );
        if (nullResult != -1) {
            return nullResult;
        }

        HashMap<String, FeatureValue> flags1 = map1.getFlags();
        HashMap<String, FeatureValue> flags2 = map2.getFlags();

        nullResult = compareNullable( flags1, flags2 );
        if (nullResult != -1) {
            return nullResult;
        }

        if (flags1.size() != flags2.size()) {
            return 1;
        }

        for (String key : flags1.keySet()) {
            if (!flags2.containsKey( key )) {
                return 1;
            }

            FeatureValue value1 = flags1.get( key );
            FeatureValue value2 = flags2.get( key );

            nullResult = compareNullable( value1, value2 );
            if (nullResult != -1) {
                return nullResult;
            }

            if (!value1.equals( value2 )) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * @param key to be removed
     */
    public void removeFlag( String key ) {
        flags.remove( key );
    }

    /**
     * Lists one "key : value" line per flag in HashMap iteration order; an empty or null map gives
     * an empty string.
     */
    public String describe( ) {
        StringBuilder sb = new StringBuilder();

        for (FeatureValue value : toList()) {
            sb.append( value.getKey() );
            sb.append( " : " );
            sb.append( value.getValue() );
            sb.append( "\n" );
        }

        return sb.toString();
    }

    /**
     * Returns -1 as a sentinel meaning both are non-null and the caller must keep comparing. It
     * returns 0 when both are null and 1 when exactly one is null.
     */
    private static int compareNullable( Object obj1, Object obj2 ) {
        if (obj1 != null && obj2 != null) {
            return -1;
        } else if (obj1 == null && obj2 == null) {
            return 0;
        } else {
            return 1;
        }
    }
}
