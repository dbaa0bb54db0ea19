/*
 * Interface exposing a single read-only isEnabled flag to implementers.
 */
package com.pelvaro.common

interface Checkable2 {
    val isEnabled: Boolean
}
