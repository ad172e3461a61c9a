// Stand-in for the owner through which the storage client's runner q reads its reference (the client can't be had here).
package com.google.firebase.k;

class l {

    final i b;

    l(i reference) {
        this.b = reference;
    }
}
