/*
 * Holds one feedback question: its id, title and input hint text.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

public class ModeFankuiItem {
    public String id;//反馈的ID，用在对应的回复反馈接口
    public String question;//反馈的标题
    public String inputText;//输入信息的提示文字


}
