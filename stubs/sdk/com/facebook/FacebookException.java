// Stand-in for the Facebook Android SDK, because the real Facebook service can't be had on this
// machine. The stand-in never fails, so none is ever thrown.
package com.facebook;

public class FacebookException extends RuntimeException {
}
