/*
 * Declares an empty class with no fields or methods.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

public class ReportDataHelp {
}
