/*
 * Data holder for a patient's health record: three string lists filled from the server reply.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.jiankang;

import java.util.ArrayList;

public class ModeJiankangXinxi {
    public ArrayList<String> familyDisease;
    public ArrayList<String> healthQuestion;
    public ArrayList<String> allergy;
}
