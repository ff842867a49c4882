// Stand-in for React Native's com.facebook.react.bridge.Promise: the answer of an asynchronous
// native method to the JavaScript caller.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
