package com.comm.androidview;

/**
 * 另一份 BaseAct 宿主(清单里单独配置)
 */
public class BaseAct3 extends BaseAct {
}
