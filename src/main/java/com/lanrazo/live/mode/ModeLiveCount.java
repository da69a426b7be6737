/*
 * Wraps a single integer count in its own object.
 */
package com.lanrazo.live.mode;

public class ModeLiveCount {
    public int count;
}
