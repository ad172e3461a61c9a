// Stand-in for the owner through which the storage client's RequestRunner reads its reference (the client can't be had here).
package com.google.firebase.storage;

class ReferenceOwner {

    final StorageReference storageRef;

    ReferenceOwner(StorageReference reference) {
        this.storageRef = reference;
    }
}
