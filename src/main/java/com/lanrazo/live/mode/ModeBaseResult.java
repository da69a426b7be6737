package com.lanrazo.live.mode;

/**
 * Result code returned by the live service; 0 success, 1 failure, 5 exit.
 */
public class ModeBaseResult {
    /**
     * 结果信息 0成功 1失败 5退出
     */
    public int result;
}
