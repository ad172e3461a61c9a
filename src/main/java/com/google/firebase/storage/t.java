/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.google.firebase.storage;

final class t {
}
