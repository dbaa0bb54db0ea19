/*
 * Declares one no-argument callback method that implementing classes must provide.
 */
package com.privenex.common;

public interface LocaleChangeListener
{
    void onLocaleChanged();
}
