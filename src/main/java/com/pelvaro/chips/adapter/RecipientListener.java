package com.pelvaro.chips.adapter;

/**
 * Listener handed to a recipient adapter together with its context (RecipientDropdownAdapter2);
 * no caller asks anything of it yet.
 */
public interface RecipientListener {
}
