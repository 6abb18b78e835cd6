/*
 * Integer rectangle defined by its left and top corner, width and height, all held in mutable
 * public fields.
 */
package com.dorrenix.smartbunny.pokermania;

final class Rect {

    public Rect(int left, int top, int width, int height) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }

    public int left;
    public int top;
    public int width;
    public int height;
}
