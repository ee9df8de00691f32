package org.ixvatro.gemo;

/**
 * A width and a height, in pixels.
 */
public class CGSize {

    public int width;

    public int height;

    public CGSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return "CGSize [width=" + width + ", height=" + height + "]";
    }

}
