package com.comm.androidview;

/**
 * 透明主题的 BaseAct
 */
public class BaseActTrans extends BaseAct {
}
