package com.lanrazo.live.mode;

import java.util.ArrayList;

/**
 * Body of a new advance notice; startTime is a millisecond timestamp.
 */
public class ModeLiveSendAdd {
    /**
     * 直播预告封面规则  0 无封面  1 正方  2 长型
     */
    public int imageType; // 1正方型  2长方型 3横向
    public String title;
    public String content;
    public String image;
    public long startTime;
    public ArrayList<String> details;
}
