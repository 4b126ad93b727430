// Stand-in for the GrowingIO auto-tracking agent, because the real analytics service can't be had
// on this machine. Every report is accepted and dropped.
package com.growingio.android.sdk.autoburry;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public final class VdsAgent {
    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
    }

    public static void onItemSelected(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onOptionsItemSelected(Object owner, MenuItem item) {
    }

    public static void handleClickResult(boolean handled) {
    }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
    }
}
