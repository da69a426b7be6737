package com.comm.androidview;

/**
 * 透明主题、横屏的 BaseAct
 */
public class BaseActTrans2 extends BaseAct {
}
