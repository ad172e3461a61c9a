// Stand-in for the storage client's listener callback (the client can't be had here): hands result to target.
package com.google.firebase.storage;

interface ListenerCallback {

    void deliver(Object target, Object result);
}
