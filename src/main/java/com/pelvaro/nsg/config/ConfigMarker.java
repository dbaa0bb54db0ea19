package com.pelvaro.nsg.config;

/**
 * Configuration marker interface
 * 
 */
public interface ConfigMarker
{
}
