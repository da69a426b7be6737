/*
 * Follow flag together with the current fans count.
 */
package com.lanrazo.live.mode;

public class ModeLiveFansState {
    public boolean follow;
    public int fansCount;
}
