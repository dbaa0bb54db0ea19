package com.valroro.wordprocessor;

/**
 * Kinds of tracked change.
 */
public enum ChangeType {
	_tc_insert_text, // User inserted text
	_tc_delete_text, // User deleted text
	_tc_comment      // User comentary at position in text
}
