// Stand-in for React Native's com.facebook.react.ReactInstanceEventListener: told once a React
// context has been created.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
}
