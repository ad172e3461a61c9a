package com.google.firebase.k.a;

/**
 * Declares no fields or methods, so it carries no state.
 */
public final class a {
}
