/*
 * Searches specialties on the server and converts between the stored specialty string and lists of
 * ModeShanchang. The string groups names by field: groups are separated by '#', a field from its
 * names by ':', and names by ','. getShangChangList parses that form and getShangChangStr builds
 * it again. The comparator orders entries by sort key, which keeps the entries of one field next
 * to each other before building.
 */
package com.lanrazo.new_pedicure.activity.yishen.ShanchangLinyu;

import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.ListUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.UserService;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;

public class ServerShanchang {

    public static Comparator<ModeShanchang> comparator = new Comparator<ModeShanchang>() {
        @Override
        public int compare(ModeShanchang o1, ModeShanchang o2) {
            return o1.getSortStr().compareTo(o2.getSortStr());
        }
    };

    /**
     * The keyword is URL-encoded and appended to the query string.
     */
    public static BaseResponse<ModeShangChangList> searchShanchangLingyu(String searchKeyWord) {
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/adept/search?search=" + Uri.encode(searchKeyWord));
            String json = OkHttpUtil.sendGet(url);
            return (BaseResponse) UserService.execute(json, BaseResponse.class, ModeShangChangList.class);
        });
    }

    /**
     * Turns the stored string into display text, with one field group per line and the separators
     * changed to full-width forms. For example, "Eye:A,B#Skin:C" becomes "Eye：A，B" and "Skin：C" on
     * two lines. A null argument throws NullPointerException.
     */
    public static String getShanchang(String diseaseNames) {
        return diseaseNames.replaceAll("#", "\n")
                .replaceAll(",", "，")
                .replaceAll(":", "：");
    }

    /**
     * Same conversion as getShanchang, but groups are separated by a space instead of a line
     * break.
     */
    public static String getShanchangNoMoreLine(String diseaseString) {
        return diseaseString.replaceAll("#", " ")
                .replaceAll(",", "，")
                .replaceAll(":", "：");
    }


    public static ArrayList<ModeShanchang> getShangChangList(String shanchangStr) {
        // Returns null, not an empty list, for input that StringUtil.notNull rejects.
        if (!StringUtil.notNull(shanchangStr)) {
            return null;
        }
        // format: field:name,name#field:name
        String[] list = shanchangStr.split("#");
        ArrayList<ModeShanchang> modeShanchangs = new ArrayList<>();
        for (String s : list) {
            String[] fileds = s.split(":");
            String fieldName;
            String shanchangNames;
            // A segment without ':' gets an empty field. For example, "Eye:A,B" gives field "Eye"
            // with names A and B, and "C" gives no field with name C.
            if (fileds.length == 1) {
                fieldName = "";
                shanchangNames = fileds[0];
            } else {
                fieldName = fileds[0];
                shanchangNames = fileds[1];
            }
            String[] shanchangNameParts = shanchangNames.split(",");
            for (String shanchangName : shanchangNameParts) {
                ModeShanchang modeShanchang = new ModeShanchang();
                modeShanchang.diseaseName = shanchangName;
                modeShanchang.setFieldName(fieldName);
                // This call also fixes the cached sort key. An entry with no field and an empty
                // name, such as the middle segment of "A##B", has empty text and is skipped
                // whenever StringUtil.notNull rejects it.
                if (StringUtil.notNull(modeShanchang.toString())) {
                    modeShanchangs.add(modeShanchang);
                }
            }
        }
        return modeShanchangs;
    }

    /**
     * Reverses getShangChangList parsing. For example, [Eye:A, Eye:B, Skin:C] gives
     * "Eye:A,B#Skin:C".
     */
    public static String getShangChangStr(ArrayList<ModeShanchang> selectList) {
        if(ListUtil.isEmpty(selectList)){
            return "";
        }
        // consecutive entries of the same field are joined as field:name,name
        String lastFiled = "";
        StringBuffer sb = new StringBuffer();
        for (ModeShanchang shanchang : selectList) {
            // Only neighbouring entries are merged, so the list must be sorted first. For example,
            // [Eye:A, Skin:C, Eye:B] gives "Eye:A#Skin:C#Eye:B". The length check makes the first
            // entry always open a group, even when its field equals the initial "".
            if (sb.length() != 0 && lastFiled.equals(shanchang.getFieldName())) {
                sb.append(",").append(shanchang.diseaseName);
            } else {
                lastFiled = shanchang.getFieldName();
                if (sb.length() != 0) {
                    sb.append("#");
                }
                // An entry without a field still gets a leading ':', as in ":A", which
                // getShangChangList reads back as an empty field and name A.
                sb.append(lastFiled).append(":").append(shanchang.diseaseName);
            }
        }
        return sb.toString();
    }
}
