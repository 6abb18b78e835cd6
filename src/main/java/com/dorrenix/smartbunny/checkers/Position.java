/*
 * Plain mutable row/column pair; Board caches one instance per square.
 */
package com.dorrenix.smartbunny.checkers;

public final class Position
{
    public int row;
    public int column;

    public Position(int row, int column)
    {
        this.row = row;
        this.column = column;
    }
}
