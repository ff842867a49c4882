// Stand-in for React Native's com.facebook.react.ReactApplication (react-android is not served
// here): the Application that owns the React Native host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
