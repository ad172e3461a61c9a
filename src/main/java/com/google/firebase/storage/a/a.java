/*
 * An empty final class that declares no fields, constructors or methods.
 */
package com.google.firebase.storage.a;

public final class a {
}
