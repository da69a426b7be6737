/*
 * User profile with contact, region, membership, device, role and count fields. getSSX formats the
 * region, and getName picks a display name.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

public class UserMyInfo {
    /**
     * Values of role, tested by isYisheng and isYewuyuan.
     */
    public final static int role_yisheng = 1;
    public final static int role_yewuyuan = 2;

    public String realname;
    public String phone;
    public String avatar;

    public String address;
    public String province;
    public String provinceCode;
    public String city;
    public String cityCode;
    public String areacode;
    public String district;
    public String districtCode;
    public String appliked;
    public Boolean gender;

    public long birthday;

    public int userCount;

    public int vipStatus;
    public int userCategory;

    public String vipName;
    public int favorite;// 收藏
    public int fans;// 粉丝数量
    public int topicliked;// 点赞数量
    public int follow;
    public int role;

    public String orgId;// 机构ID

    public int deviceCount;
    public int deviceFreeCount;

    public String deviceName;
    public Long deviceExpiretime;

    public long userExpireTimestamp;

    public int monthRecords;
    public int allRecords;

    public String descr;
    public int usertype;
    public String companyId;

    public int article;

    public int userTotalFreeCount;
    public int userLeftFreeCount;

    public String name;
    public boolean phoneVerified;
    public String userExpiretime;

    /**
     * Appends province, city and district, each followed by a space, skipping any part whose
     * trimmed text equals the last part added. Example: province "A", city "A" and district "B"
     * give "A B ". Parts that fail StringUtil.notNull are skipped, as is a province made only of
     * spaces.
     */
    public String getSSX() {
        String str = "";
        String d = "";
        if (StringUtil.notNull(province) && !"".equals(province.trim())) {
            str += province + " ";
            d = province.trim();
        }
        if (StringUtil.notNull(city) && !d.equals(city.trim())) {
            str += city + " ";
            d = city.trim();
        }
        if (StringUtil.notNull(district) && !d.equals(district.trim())) {
            str += district + " ";
        }
        return str;
    }

    public boolean isYewuyuan() {
        return role == role_yewuyuan;
    }

    public boolean isYisheng() {
        return role == role_yisheng;
    }


    /**
     * Prefers realname, falling back to name when realname fails StringUtil.notNull.
     */
    public String getName() {
        return StringUtil.notNull(realname) ? realname : name;
    }
}
