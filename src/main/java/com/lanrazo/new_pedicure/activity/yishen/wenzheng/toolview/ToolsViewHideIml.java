/*
 * One-method callback, onHide, which takes no arguments and returns nothing.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview;

//吊起视窗隐藏返回
public interface ToolsViewHideIml {
    void onHide();
}
