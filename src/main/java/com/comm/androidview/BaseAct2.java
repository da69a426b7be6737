package com.comm.androidview;

/**
 * 横屏的 BaseAct
 */
public class BaseAct2 extends BaseAct {
}
