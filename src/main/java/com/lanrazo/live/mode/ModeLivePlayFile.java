/*
 * A play file's id, duration, width and height, and transcoding status.
 */
package com.lanrazo.live.mode;

public class ModeLivePlayFile {
    public String fileid;
    public int duration;
    /**
     * 文件状态 2：转码成功, 4：转码失败, 5：转码中
     */
    public int status;
    public int height;
    public int width;
}
