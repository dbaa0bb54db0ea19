/*
 * Invalid-line error with only the implicit no-argument constructor, so it carries no message.
 */
package com.pelvaro.vcard.exception;

public class VCardInvalidCommentLineException extends VCardInvalidLineException {
}
