/*
 * Maps message type strings to payload classes and to the short tags shown in place of a message's
 * body. Both getMsgObject overloads look first in WenzhengHelp.jsonTempData, keyed by the raw
 * content string, and parse the content with GsonUtil only when nothing is held there. The _top,
 * _center and _bottom constants name prescription-detail rows and are not handled by either lookup
 * method.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengHelp;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

public class ModeTypeHelp {

    public static final String type_text="TEXT";//文字
    public static final String type_image="IMAGE";//图片
    public static final String type_mingpian="PERSONCARD";//名片
    public static final String type_voice="VOICE";//语音
    public static final String type_lbs="LBS";//位置
    public static final String type_smallvideo="SMALL_VIDEO";//小视频
    public static final String type_report="REPORT";//报告
    public static final String type_chufang="PRESCRIPTION";//处方
    public static final String type_binan="CARD";//病案
    public static final String type_fuzhu_jiancha="HEALTHREPORT";//辅助检查
    public static final String type_jiankang_xinxi="NOTICE";//健康信息

    //处方详细专用
    public static final String type_chufang_top="PRESCRIPTION_top";//处方顶部
    public static final String type_chufang_center="PRESCRIPTION_center";//处方中心
    public static final String type_chufang_bottom="PRESCRIPTION_bottom";//处方底部


    /**
     * A cached entry wins over clazz; the content is parsed only on a miss, and the parsed result
     * is not stored back into jsonTempData.
     */
    public static <T> T getMsgObject(ModeMsgBase msg, Class<T> clazz){
        Object o= WenzhengHelp.jsonTempData.get(msg.content);
        if(o==null){
            o= GsonUtil.jsonToBean(msg.content,clazz);
        }
        return (T) o;
    }

    /**
     * On a cache miss, types with no branch here, such as PERSONCARD, HEALTHREPORT or NOTICE,
     * yield null; type must be non-null, since equals is called on it.
     */
    public static Object getMsgObject(ModeMsgBase msg,String type){
        Object o= WenzhengHelp.jsonTempData.get(msg.content);
        if(o==null){
            if(type.equals(ModeTypeHelp.type_text)) {
                o=GsonUtil.jsonToBean(msg.content,ModeText.class);
            }else if(type.equals(ModeTypeHelp.type_image)) {
                o=GsonUtil.jsonToBean(msg.content,ModeImage.class);
            }else if(type.equals(ModeTypeHelp.type_voice)) {
                o=GsonUtil.jsonToBean(msg.content,ModeVoice.class);
            }else if(type.equals(ModeTypeHelp.type_lbs)) {
                o=GsonUtil.jsonToBean(msg.content,ModeLbs.class);
            }else if(type.equals(ModeTypeHelp.type_smallvideo)) {
                o=GsonUtil.jsonToBean(msg.content,ModeShortVideo.class);
            }else if(type.equals(ModeTypeHelp.type_binan)) {
                o=GsonUtil.jsonToBean(msg.content,ModeBinan.class);
            }else if(type.equals(ModeTypeHelp.type_chufang)) {
                o=GsonUtil.jsonToBean(msg.content,ModeChufang.class);
            }else if(type.equals(ModeTypeHelp.type_report)) {
                o=GsonUtil.jsonToBean(msg.content,ModeWenzhengReportChild.class);
            }
        }

        return o;
    }

    /**
     * TEXT maps to an empty string, and any unlisted type, for example PRESCRIPTION_top, falls
     * through to the upgrade prompt; a null type throws NullPointerException.
     */
    public static final String getTypeMsgFlag(String type ){

        if(type.equals(ModeTypeHelp.type_text)){
            return "";
        }
        if(type.equals(ModeTypeHelp.type_image)){
            return "[图片]";
        }
        if(type.equals(ModeTypeHelp.type_voice)){
            return "[语音]";
        }
        if(type.equals(ModeTypeHelp.type_lbs)){
            return "[位置]";
        }
        if(type.equals(ModeTypeHelp.type_smallvideo)){
            return "[视频]";
        }
        if(type.equals(ModeTypeHelp.type_binan)){
            return "[医案卡]";
        }
        if(type.equals(ModeTypeHelp.type_chufang)){
            return "[处方]";
        }
        if(type.equals(ModeTypeHelp.type_report)){
            return "[报告]";
        }

        if(type.equals(ModeTypeHelp.type_mingpian)){
            return "[医生名片]";
        }
        if(type.equals(ModeTypeHelp.type_fuzhu_jiancha)){
            return "[辅助检查]";
        }
        if(type.equals(ModeTypeHelp.type_jiankang_xinxi)){
            return "[健康信息]";
        }
        return "当前版本无法识别的消息，请升级到最新版本";
    }
}
