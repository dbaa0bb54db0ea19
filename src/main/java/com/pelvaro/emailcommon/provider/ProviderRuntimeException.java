/*
 * An unchecked exception type with no fields, message or constructors of its own.
 */
package com.pelvaro.emailcommon.provider;

public class ProviderRuntimeException extends RuntimeException
{
}
