/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pelvaro.mdx.lib;

class UnusedHolder {
}
