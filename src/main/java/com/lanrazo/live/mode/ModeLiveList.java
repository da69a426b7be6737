package com.lanrazo.live.mode;

/**
 * Live list item; this imageType hides the parent's field of the same name.
 */
public class ModeLiveList extends ModeLiveHistory {
    public int imageType; // 1正方型  2长方型 3横向
    /**
     * 观众实时数
     */
    public int online;
}
