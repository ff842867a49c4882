/*
 * Mutable holder for a row and column index, both starting at zero.
 */
package com.lannono.sdk.internal;

public final class RowColumn {
    public int row;
    public int column;
}
