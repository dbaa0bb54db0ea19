/*
 * Declares a reference-counted type that adds no members to RefCounted.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class BinaryPayload extends RefCounted {}
