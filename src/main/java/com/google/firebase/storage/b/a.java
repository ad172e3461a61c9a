/*
 * A final class with no members, so it carries no state or behavior.
 */
package com.google.firebase.storage.b;

public final class a {
}
