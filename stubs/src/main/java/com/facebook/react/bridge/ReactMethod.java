// Stand-in for React Native's com.facebook.react.bridge.ReactMethod: marks a native module's
// methods JavaScript may call; blocking synchronous ones return their value to JavaScript.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
    boolean isBlockingSynchronousMethod() default false;
}
