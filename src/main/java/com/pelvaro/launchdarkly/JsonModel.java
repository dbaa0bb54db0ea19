/*
 * Serialises any subclass instance to JSON with Gson, using its runtime class.
 */
package com.pelvaro.launchdarkly;

import com.google.gson.Gson;

public class JsonModel {

    @Override
    public String toString( ) {
        return new Gson().toJson( this, getClass() );
    }

}
