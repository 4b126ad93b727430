// Stand-in for the GrowingIO instrumentation marker, because the real analytics service can't be
// had on this machine. It marks methods that report to VdsAgent and has no effect.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface Instrumented {
}
