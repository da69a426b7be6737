package com.lanrazo.new_pedicure.activity.check.mode;

public class CheckJueseAddMode {


    /**
     * appid :
     * patientid :
     * phonecode :
     * openid :
     * realname :
     * avatar :
     * phone :
     * familyRole : Father
     * age : 24
     * unionid :
     * gender : true
     */

    /**
     * [family role] have on the page, fill in the family member name to pass in
     */
    public String familyRole;


    public String appid;//Terminal ID
    public String phonecode;
    public String openid;
    public String realname;
    public String avatar;
    public String patientid;
    public String phone;
    public int age;
    public String unionid;
    /**
     * Gender is a boolean here, while the other request models use an int.
     */
    public boolean gender;


}
