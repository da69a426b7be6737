/*
 * Response holding the patient id returned after adding a member.
 */
package com.lanrazo.new_pedicure.activity.check;

public class CheckJiatingAddResMode {
    public String patientid;//患者ID 新增子成员成功后，返回子成员id
}
