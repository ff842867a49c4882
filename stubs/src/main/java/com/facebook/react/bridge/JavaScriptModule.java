// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule: the marker of
// interfaces whose calls native code sends to JavaScript.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
