// Stand-in for the app's HTTP stack handed to the Pangle ad SDK, because the real ad service can't
// be had on this machine: the stand-in SDK makes no requests, so there is nothing to carry.
package net.telnorel.extension.tt.ads;

public final class HttpStack {
}
