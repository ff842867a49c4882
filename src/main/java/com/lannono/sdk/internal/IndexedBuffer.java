/*
 * Declares a buffer of indexed elements with counting, lookup, removal, clearing and flushing; the
 * behaviour is left to implementations.
 */
package com.lannono.sdk.internal;

public interface IndexedBuffer {

    void clear();

    boolean isEmpty();

    int count();

    boolean hasNext();

    int indexAt(int index);

    int length();

    void removeAt(int numElements);

    void flush();

}
