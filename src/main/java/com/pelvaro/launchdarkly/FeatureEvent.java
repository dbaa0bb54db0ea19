/*
 * Builds the JSON text of one feature event by hand. toString quotes and escapes the key and any
 * String value, writes Boolean values bare, fixes kind to "feature", and embeds the user's own
 * string form as the user object.
 */
package com.pelvaro.launchdarkly;

/**
 * POJO representing a single feature event sent to the LaunchDarkly mobile/events/bulk endpoint
 *
 */
@SuppressWarnings( "unused" )
public class FeatureEvent extends JsonModel {

    public long creationDate;

    public String key;

    public Object featureKeyValue;

    public LdUser user;

    @Override
    public String toString( ) {

        String value;
        // Only String and Boolean values can be written, so null or any other type throws
        // IllegalArgumentException instead of producing a JSON value here.
        if (featureKeyValue == null) {
            throw new IllegalArgumentException( "featureKeyValue should not be null" );
        } else if (featureKeyValue instanceof String) {
            // Strings are quoted and escaped.
            value = "\"" + escape( (String) featureKeyValue ) + "\"";
        } else if (featureKeyValue instanceof Boolean) {
            value = String.valueOf( featureKeyValue );
        } else {
            throw new IllegalArgumentException( "featureKeyValue is neither String nor Boolean" );
        }

        // key is escaped and inserted inside quotes as well; kind is always "feature".
        return String.format(
                "{\n"
                        + "    \"creationDate\" : " + creationDate + ",\n"
                        + "    \"key\" : \"%s\",\n"
                        + "    \"kind\" : \"%s\",\n"
                        + "    \"featureKeyValue\" : %s,\n"
                        + "    \"user\" : %s\n"
                        + "  }",
                escape( key ), "feature", value, user );
    }

    private static String escape( String s ) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append( '\\' ).append( c );
            } else if (c < 0x20) {
                sb.append( String.format( "\\u%04x", (int) c ) );
            } else {
                sb.append( c );
            }
        }
        return sb.toString();
    }
}
