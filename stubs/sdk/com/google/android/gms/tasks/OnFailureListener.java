// Stand-in for the Google Play services tasks API, because Play services can't be had on this
// machine.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
