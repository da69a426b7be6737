/*
 * Patient profile with identity, contact, body, address and account fields. getSSX builds a region
 * label, cloneData copies fields into another instance, equals compares only userid and parentid,
 * and isNoChange compares a longer list through StringUtil.noChange. The three lists differ.
 * cloneData skips medicineList, pastHistory, me, authResult, uaType and uaTypeName. isNoChange
 * also skips avatar, patientid, phonecode, weixinuser, verified and the three code fields. A new
 * field has to be added to each list that should cover it.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public class CheckPatient {
    public Date created;
    public String parentid;
    public String headimgurl;
    public int height;
    public double weight;
    public long lastused;
    public String patientid;
    public String realname;
    public String phone;
    public String email;
    public String avatar;

    /**
     * gender, birthday and collect are boxed and can be null. cloneData passes the null through as
     * is.
     */
    public Boolean gender;
    public String userid;

    public Long birthday;
    public Boolean collect;
    public double latestScore;

    public String family_addr;

    public String city,province,region;
    public String cityCode,provinceCode,regionCode;
    public String town;
    public String village;

    public String lifepreferences;
    public String idcard;
    public String openid;
    public String appid;
    public String unionid;
    public boolean verified;
    public boolean weixinuser;
    public String phonecode;
    public String outuserid;
    public int areacode;
    public int authResult;//0待审核，1审核通过，-1未通过
    public String uaTypeName;
    public int uaType;

    public String code;
    public ArrayList<MedicalListMode.SelectMode> medicineList;
    public ArrayList<String> pastHistory;

    public boolean me;


    /**
     * Clears province, city, region and family_addr only. town, village and the three code fields
     * keep their values.
     */
    public void clearAddress(){
        province=null;
        family_addr=null;
        city=null;
        region=null;
    }

    /**
     * A part is used only if it is non-null, longer than one character and not the literal
     * "(null)". city is added only when province is non-null and differs from it, and region only
     * when city is non-null and differs from it. For province "AA", city "AA", region "CC" the
     * result is "AA CC". For "AA", "BB", null it is "AA BB " with a trailing space. With a null
     * province the city is never added.
     */
    public String getSSX(){
        String RETURN="";
        if(province!=null && province.length()>1 && !province.equals("(null)")){
            RETURN+=province+" ";
        }
        if(city!=null && city.length()>1 && !city.equals("(null)")){
            if(province!=null && !province.equals(city)){
                RETURN+=city+" ";
            }
        }
        if(region!=null && region.length()>1 && !region.equals("(null)")){
            if(city!=null && !city.equals(region)){
                RETURN+=region;
            }
        }
        return RETURN;
    }

    public String getMoreAddress(){
        return family_addr;
    }

    /**
     * Copies from this object into the argument, and a null argument is ignored. Reference fields
     * such as created end up shared by both objects.
     */
    public void cloneData(CheckPatient mode){
        if(mode!=null){
            mode.avatar=avatar;
            mode.gender=gender;
            mode.patientid=patientid;
            mode.userid=userid;
            mode.parentid=parentid;
            mode.realname=realname;
            mode.code=code;
            mode.phone=phone;
            mode.phonecode=phonecode;
            mode.email=email;

            mode.family_addr=this.family_addr;

            mode.lastused=lastused;
            mode.created=created;
            mode.headimgurl=headimgurl;
            mode.height=height;
            mode.weight=weight;
            mode.birthday=birthday;
            mode.collect=collect;
            mode.latestScore=latestScore;

            mode.province=province;
            mode.city=city;
            mode.region=region;

            mode.town=town;
            mode.village=village;
            mode.lifepreferences=lifepreferences;
            mode.idcard=idcard;
            mode.openid=openid;
            mode.appid=appid;
            mode.weixinuser=weixinuser;
            mode.verified=verified;
            mode.unionid=unionid;
            mode.outuserid=outuserid;
            mode.areacode=areacode;

            mode.provinceCode=provinceCode;
            mode.cityCode=cityCode;
            mode.regionCode=regionCode;
        }
    }

    /**
     * Equal when userid matches and parentid matches, with both null counting as a match. For
     * example, two patients with null userid and parentid "p1" are equal whatever their patientid.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof CheckPatient){
            CheckPatient m=(CheckPatient)obj;
            boolean a=userid!=null&&m.userid!=null&&userid.equals(m.userid);
            boolean b=userid==null&&m.userid==null;
            boolean c=parentid!=null&&m.parentid!=null &&parentid.equals(m.parentid);
            boolean d=parentid==null&&m.parentid==null;
            return (a||b)&&(c||d);
        }
        return super.equals(obj);
    }

    /**
     * The do-while(false) acts as a breakable block. The first field StringUtil.noChange reports
     * as changed breaks out to return false. mode must be non-null.
     */
    public boolean isNoChange(CheckPatient mode){
        do {
            if(!StringUtil.noChange(mode.userid,this.userid))break;
            if(!StringUtil.noChange(mode.parentid,this.parentid))break;
            if(!StringUtil.noChange(mode.gender,this.gender))break;
            if(!StringUtil.noChange(mode.realname,this.realname))break;
            if(!StringUtil.noChange(mode.code,this.code))break;
            if(!StringUtil.noChange(mode.phone,this.phone))break;
            if(!StringUtil.noChange(mode.email,this.email))break;

            if(!StringUtil.noChange(mode.family_addr,this.family_addr))break;
            if(!StringUtil.noChange(mode.lastused,this.lastused))break;
            if(!StringUtil.noChange(mode.created,this.created))break;
            if(!StringUtil.noChange(mode.headimgurl,this.headimgurl))break;
            if(!StringUtil.noChange(mode.height,this.height))break;
            if(!StringUtil.noChange(mode.weight,this.weight))break;
            if(!StringUtil.noChange(mode.birthday,this.birthday))break;
            if(!StringUtil.noChange(mode.collect,this.collect))break;
            if(!StringUtil.noChange(mode.latestScore,this.latestScore))break;

            if(!StringUtil.noChange(mode.province,this.province))break;
            if(!StringUtil.noChange(mode.city,this.city))break;
            if(!StringUtil.noChange(mode.region,this.region))break;

            if(!StringUtil.noChange(mode.town,this.town))break;
            if(!StringUtil.noChange(mode.village,this.village))break;
            if(!StringUtil.noChange(mode.lifepreferences,this.lifepreferences))break;
            if(!StringUtil.noChange(mode.idcard,this.idcard))break;
            if(!StringUtil.noChange(mode.openid,this.openid))break;
            if(!StringUtil.noChange(mode.appid,this.appid))break;
            if(!StringUtil.noChange(mode.unionid,this.unionid))break;
            if(!StringUtil.noChange(mode.outuserid,this.outuserid))break;
            if(!StringUtil.noChange(mode.areacode,this.areacode))break;


            // Reached only when every listed field passed.
            return true;
        }while (false);
        return false;
    }
}
