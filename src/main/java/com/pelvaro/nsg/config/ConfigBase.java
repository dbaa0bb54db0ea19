/*
 * Empty abstract base class, holding no state, that ClientConfig extends.
 */
package com.pelvaro.nsg.config;

public abstract class ConfigBase {

    public ConfigBase(){

    }
}
