/*
 * A flag's key and value, which are equal to another FeatureValue only when both fields match.
 */
package com.pelvaro.launchdarkly;

/**
 * POJO representing single key value pair returned by LaunchDarkly service
 *
 */
public class FeatureValue extends JsonModel {

    private String key;

    private Object value;

    public String getKey( ) {
        return key;
    }

    public void setKey( String key ) {
        this.key = key;
    }

    public void setValue( Object value ) {
        this.value = value;
    }

    public Object getValue( ) {
        return value;
    }

    /**
     * Any non-FeatureValue, including null, is unequal. For two FeatureValues the key and the
     * value are each compared with valuesEqual.
     */
    @Override
    public boolean equals( Object object ) {
        boolean result = false;
        if (object == null || ( !( object instanceof FeatureValue ) )) {
            result = false;
        } else {
            FeatureValue that = (FeatureValue) object;
            result = valuesEqual( this.key, that.key )
                    && valuesEqual( this.value, that.getValue() );
        }
        return result;
    }

    /**
     * The same reference, including two nulls, counts as equal. A null value1 against a non-null
     * value2 is unequal; otherwise value1's own equals decides.
     */
    private boolean valuesEqual( Object value1, Object value2 ) {
        return value1 == value2 || ( value1 != null && value1.equals( value2 ) );
    }
}
