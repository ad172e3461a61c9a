package com.google.firebase.k;

/**
 * Declares no fields or methods, so it carries no state.
 */
final class t {
}
