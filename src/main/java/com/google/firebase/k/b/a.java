package com.google.firebase.k.b;

/**
 * Declares no fields or methods, so it carries no state.
 */
public final class a {
}
