package com.lanrazo.live.mode;

/**
 * Live list item; imageType is the parent's (a second field of that name stops Gson parsing it).
 */
public class ModeLiveList extends ModeLiveHistory {
    /**
     * 观众实时数
     */
    public int online;
}
