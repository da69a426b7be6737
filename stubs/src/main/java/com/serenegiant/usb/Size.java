package com.serenegiant.usb;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UVC library's frame size (the library is not served): width, height and the
 * frame rates the camera offers for it.
 */
public class Size {
    public int width;
    public int height;
    public int fps = 30;
    public List<Integer> fpsList = new ArrayList<>();

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
        fpsList.add(fps);
    }

    @Override
    public String toString() {
        return width + "x" + height + "@" + fps;
    }
}
