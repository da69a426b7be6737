/*
 * Sends the app's HTTP calls for hospitals, doctors, patients, case records, feedback,
 * prescriptions and payments through static methods. Most methods first build a path with query
 * parameters, then hand it to getWholeUrl. They run the OkHttpUtil GET, POST or PUT call inside a
 * lambda passed to bReq. The response pack then goes to execute, along with either a model class
 * or a Gson list type built by GsonUtil.typeListParam. The public page-size constants set how many
 * rows the list queries ask for. Nested classes hold the feedback payload and the payment
 * responses.
 */
package com.rentarex;

import android.net.Uri;

import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.ModeDiyongQuan;
import com.lanrazo.new_pedicure.activity.yishen.ModeOrderList;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangData;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangList;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangSearch;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangSearchID;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangSend;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeFankuiList;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeFankuiOkUser;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeHuanzheList;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeIdName;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSearchCity;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSearchGoodAt;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSearchYishengSend;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSendYian;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeTiwenSend;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeWenzhengStarting;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeYianList;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeBinan;
import com.lanrazo.new_pedicure.activity.yiyuan.YiyuanInfoMode;
import com.lanrazo.new_pedicure.activity.yiyuan.YiyuanListMode;
import com.lanrazo.new_pedicure.mode.ModePlanList;
import com.lanrazo.new_pedicure.mode.ModePlanSwitch;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfo;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoReservation;
import com.lanrazo.new_pedicure.mode.YishengListMode;
import com.lanrazo.new_pedicure.mode.YishengMainPageMode;
import com.lanrazo.new_pedicure.mode.YishengTuijianMode;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;

import java.util.ArrayList;

import static com.rentarex.AbstractService.bReq;
import static com.rentarex.AbstractService.execute;
import static com.rentarex.AbstractService.getWholeUrl;

public class YishengService {
    private final static int NullValue = 9999;
    /**
     * Sent as pageSize by searchChufangByFull, so every prescription full-text search page asks
     * for 50 rows.
     */
    public final static int searchChufangSize = 50;
    /**
     * pageSize shared by getYianHuanzheList, getHuanzheList and getFankuiOkHuanzheList.
     */
    public final static int size_yisheng_huanzhe = 20;
    /**
     * pageSize used only by getYianList.
     */
    public final static int size_yisheng_yian = 20;
    /**
     * pageSize shared by getChufangByYisheng and getChufangByHuanzhe.
     */
    public final static int size_chufang_list = 20;

    /**
     * 查询附近医院
     * @param city 城市
     * @param lng 经度
     * @param lat 纬度
     */
    public static BaseResponse<ArrayList<YiyuanListMode>> fujingYiyuan(String city, Double lng, Double lat){
        // Starts empty, so a call with no city and no longitude requests the bare /hospital/list
        // path.
        String params = "";
        // With a city, the city opens the query with '?' and the coordinates follow with '&'. For
        // example, city X, lng 120.1 and lat 30.2 give ?city=X&lng=120.1&lat=30.2.
        if(StringUtil.notNull(city)){
            params = "?city=" + city;
            // Only lng is tested, and lat is appended alongside it.
            if(lng!=null){
                params += "&lng=" + lng + "&lat=" + lat;
            }
        }else{
            // Without a city, the coordinates open the query themselves. For example, lng 120.1
            // and lat 30.2 give ?lng=120.1&lat=30.2.
            if(lng!=null){
                params = "?lng=" + lng + "&lat=" + lat;
            }
        }

        // The lambda can only capture an effectively final local, and params is reassigned above,
        // so it is copied into p first.
        final String p = params;
        return bReq(()->{
            // Here the query string is appended after getWholeUrl, not passed inside the path.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/hospital/list") + p);
            return execute(json, GsonUtil.<ArrayList<YiyuanListMode>>typeListParam(YiyuanListMode.class));
        });
    }

    /**
     * 附近医院
     * @param city 城市
     */
    public static BaseResponse<ArrayList<YiyuanListMode>> fujingYiyuan(String city){
        // Passes null for both coordinates, so only the city is sent, and only when it is
        // non-empty.
        return fujingYiyuan(city, null, null);
    }

    /**
     * 获取医院信息
     * @param hospitalID 医院ID
     * @param lng 经度
     * @param lat 纬度
     * @return 信息
     */
    public static BaseResponse<YiyuanInfoMode> getYiyuanInfo(String hospitalID, Double lng, Double lat){
        // hospitalid is always sent. Coordinates are optional.
        String params = "?hospitalid=" + hospitalID;
        // Coordinates are added only when both are present and differ. So lng 116.4 with lat 39.9
        // is sent, while lng 0.0 with lat 0.0 is left out as if no position were known.
        if(lng!=null && lat!=null && lng.doubleValue()!=lat.doubleValue()){
            params += "&lng=" + lng + "&lat=" + lat;
        }

        // Copied into a final local so the lambda can capture it.
        final String p = params;
        return bReq(()-> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/hospital/detail") + p);
            return execute(json, YiyuanInfoMode.class);
        });
    }

    /**
     * 医生主页信息
     */
    public static BaseResponse<YishengMainPageMode> mainPage(String doctorID){
        return bReq(()-> {
            // The doctor ID is appended as a path segment, not as a query parameter as in the
            // methods below.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/home/") + doctorID);
            return execute(json, YishengMainPageMode.class);
        });
    }

    /**
     * 医生主页信息
     */
    public static BaseResponse<ModeYishengPageInfo> yishengPageInfo(String doctorID){
        return bReq(()-> {
            // Same result model as yishengPageInfoSimple, but read from the homepage endpoint.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/homepage?doctorid=" + doctorID));
            return execute(json, ModeYishengPageInfo.class);
        });
    }

    public static BaseResponse<ModeYishengPageInfo> yishengPageInfoSimple(String doctorID){
        return bReq(()-> {
            // Reads the profile endpoint into the same ModeYishengPageInfo model used by
            // yishengPageInfo.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/profile?doctorid=" + doctorID));
            return execute(json, ModeYishengPageInfo.class);
        });
    }

    /**
     * 获取指定城市的医生列表
     * @param province 省
     * @param city 市
     * @param type 分页
     */
    public static BaseResponse<ArrayList<YishengListMode>> yishengList(String province, String city, int type, String id){
        // Province, city and the page number taken from type are always sent. deptid is added only
        // when id is non-empty.
        String params = "?province=" + province + "&city=" + city + "&page=" + type;
        if(StringUtil.notNull(id)){
            params += "&deptid=" + id;
        }

        final String p = params;
        return bReq(()->{
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/list") + p);
            return execute(json, GsonUtil.<ArrayList<YishengListMode>>typeListParam(YishengListMode.class));
        });
    }

    /**
     * 获取预约医生需要信息
     */
    public static BaseResponse<ModeYishengPageInfoReservation> yuyueStart(String doctorID){
        return bReq(()->{
            // Fetches the booking data for the doctor. yuyueStartCheck reads the same model from
            // the status endpoint.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/patient/offline/order?doctorId=" + doctorID));
            return execute(json, ModeYishengPageInfoReservation.class);
        });
    }

    /**
     * 获取预约医生需要信息
     */
    public static BaseResponse<ModeYishengPageInfoReservation> yuyueStartCheck(String doctorID){
        return bReq(()->{
            // Same model as yuyueStart, but from the offline status endpoint.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/patient/offline/status?doctorId=" + doctorID));
            return execute(json, ModeYishengPageInfoReservation.class);
        });
    }

    /**
     * 获取推荐医生
     */
    public static BaseResponse<ArrayList<YishengTuijianMode>> yishengListTuijian(int num){
        return bReq(()->{
            // num sets how many recommended doctors are requested.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/recommend/doctors?num=" + num));
            return execute(json, GsonUtil.<ArrayList<YishengTuijianMode>>typeListParam(YishengTuijianMode.class));
        });
    }

    /**
     * 获取医生列表，chuxu 为 1、2、3 时获取咨询医生
     * @param page 分页
     * @param chuxu 类型
     */
    public static BaseResponse<ArrayList<YishengTuijianMode>> yishengList(int page, int chuxu){
        // chuxu values 1, 2 and 3 all pick the /consult sub-path, and any other value picks the
        // plain list. For example, chuxu 2 with page 3 gives /doctor/list/consult?page=3, and
        // chuxu 0 gives /doctor/list?page=3. url is final, so the lambda captures it directly.
        final String url = getWholeUrl("/doctor/list" + (chuxu == 1? "/consult?page=" + page : chuxu == 2? "/consult?page=" + page : chuxu == 3 ? "/consult?page=" + page : "?page=" + page));
        return bReq(()->{
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return execute(json, GsonUtil.<ArrayList<YishengTuijianMode>>typeListParam(YishengTuijianMode.class));
        });
    }

    /**
     * 医生查询患者的问情列表
     * @param time 分页时间标识，大于1000时才传入
     * @param isTalk true:图文列表 false:全部预约列表
     */
    public static BaseResponse<ArrayList<ModeOrderList>> getWenzhengDingdan(long time, boolean isTalk){
        // pageSize is the literal 20 here, not one of the class constants.
        String url;
        // isTalk true picks the talk list endpoint, and false picks the full reservation list.
        if(isTalk){
            url = getWholeUrl("/reservation/talk/list?pageSize=20");
        }else{
            url = getWholeUrl("/reservation/list?pageSize=20");
        }
        // A time of 1000 or less is treated as the first page and left out. For example, 5000 adds
        // &time=5000.
        if(time > 1000){
            url += ("&time=" + time);
        }

        final String u = url;
        return bReq(()->{
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(u);
            return execute(json, GsonUtil.<ArrayList<ModeOrderList>>typeListParam(ModeOrderList.class));
        });
    }


    /**
     * 获取进行中的咨询列表
     */
    public static BaseResponse<ArrayList<ModeWenzhengStarting>> getWenzhengStartList(){
        return bReq(()->{
            // Takes no parameters: the whole in-progress list comes back in one response.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/reservation/consult/underway"));
            return execute(json, GsonUtil.<ArrayList<ModeWenzhengStarting>>typeListParam(ModeWenzhengStarting.class));
        });
    }

    /**
     * 医生端查询自己的医案列表
     * @param search 搜索关键字
     */
    public static BaseResponse<ArrayList<ModeYianList>> getYianList(int page, String search){
        String url;
        // The search text is passed through Uri.encode, so spaces and non-ASCII characters are
        // escaped. For example, a b becomes a%20b. With no search text, only pageSize and page are
        // sent.
        if(StringUtil.notNull(search)){
            url = getWholeUrl("/doctor/process/disease/list?pageSize=" + size_yisheng_yian + "&page=" + page + "&search=" + Uri.encode(search));
        }else{
            url = getWholeUrl("/doctor/process/disease/list?pageSize=" + size_yisheng_yian + "&page=" + page);
        }

        final String u = url;
        return bReq(()->{
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(u);
            return execute(json, GsonUtil.<ArrayList<ModeYianList>>typeListParam(ModeYianList.class));
        });
    }

    /**
     * 医生端查询患有某疾病的患者列表
     * @param time 分页时间标识，大于1000时才传入
     * @param realname 姓名
     * @param diseaseName 疾病名
     */
    public static BaseResponse<ArrayList<ModeHuanzheList>> getYianHuanzheList(long time, String diseaseName, String realname){
        String url;
        // Four URL variants come from two tests: whether realname is non-empty and whether time
        // exceeds 1000. diseaseName is always encoded and sent.
        if(StringUtil.notNull(realname)){
            if(time > 1000){
                url = getWholeUrl("/doctor/process/disease/patient?pageSize=" + size_yisheng_huanzhe + "&time=" + time + "&diseaseName=" + Uri.encode(diseaseName) + "&realname=" + Uri.encode(realname));
            }else{
                // This first-page branch with a name also sends an empty search parameter, which
                // the other three branches do not.
                url = getWholeUrl("/doctor/process/disease/patient?pageSize=" + size_yisheng_huanzhe + "&search=&diseaseName=" + Uri.encode(diseaseName) + "&realname=" + Uri.encode(realname));
            }
        }else{
            if(time > 1000){
                url = getWholeUrl("/doctor/process/disease/patient?pageSize=" + size_yisheng_huanzhe + "&time=" + time + "&diseaseName=" + Uri.encode(diseaseName));
            }else{
                url = getWholeUrl("/doctor/process/disease/patient?pageSize=" + size_yisheng_huanzhe + "&diseaseName=" + Uri.encode(diseaseName));
            }
        }

        final String u = url;
        return bReq(()->{
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(u);
            return execute(json, GsonUtil.<ArrayList<ModeHuanzheList>>typeListParam(ModeHuanzheList.class));
        });
    }

    /**
     * 查询医生端患者列表
     * @param time 分页时间标识，大于1000时才传入
     * @param search 搜索关键字
     */
    public static BaseResponse<ArrayList<ModeHuanzheList>> getHuanzheList(long time, String search){
        String url;
        // Same four-way choice as getYianHuanzheList, keyed on a non-empty search text and time >
        // 1000. For example, an empty search with time 0 gives only ?pageSize=20.
        if(StringUtil.notNull(search)){
            if(time > 1000){
                url = getWholeUrl("/doctor/process/patient/list?pageSize=" + size_yisheng_huanzhe + "&time=" + time + "&search=" + Uri.encode(search));
            }else{
                url = getWholeUrl("/doctor/process/patient/list?pageSize=" + size_yisheng_huanzhe + "&search=" + Uri.encode(search));
            }
        }else{
            if(time > 1000){
                url = getWholeUrl("/doctor/process/patient/list?pageSize=" + size_yisheng_huanzhe + "&time=" + time);
            }else{
                url = getWholeUrl("/doctor/process/patient/list?pageSize=" + size_yisheng_huanzhe);
            }
        }

        final String u = url;
        return bReq(()->{
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(u);
            return execute(json, GsonUtil.<ArrayList<ModeHuanzheList>>typeListParam(ModeHuanzheList.class));
        });
    }

    /**
     * 更新反馈问题
     * @param question 问题内容
     */
    public static BaseResponse<String> updateWenti(String question){
        return bReq(()->{
            // The question travels in the query string of a GET, encoded with Uri.encode.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/process/feedback/question?question=" + Uri.encode(question)));
            return execute(json, String.class);
        });
    }

    /**
     * 提交最终的问题列表
     * @param questions 问题列表
     */
    public static BaseResponse<ArrayList<String>> updateWentis(ArrayList<String> questions){
        return bReq(()->{
            // POST body is built by GsonUtil.getJsonList from the key questions and the list. The
            // response is read as a list of strings.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(getWholeUrl("/doctor/process/question/final"), GsonUtil.getJsonList("questions", questions));
            return execute(json, GsonUtil.<ArrayList<String>>typeListParam(String.class));
        });
    }

    /**
     * 获取反馈信息的患者列表
     */
    public static BaseResponse<ArrayList<ModeHuanzheList>> getFankuiHuanzheList(){
        return bReq(()->{
            // No parameters; the whole list is fetched in one request.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/process/patient/feedback/list"));
            return execute(json, GsonUtil.<ArrayList<ModeHuanzheList>>typeListParam(ModeHuanzheList.class));
        });
    }

    /**
     * 提交提问内容
     * @param send 提问内容
     */
    public static BaseResponse<Object> sendWentiYisheng(ModeTiwenSend send){
        return bReq(()->{
            // send is serialized by GsonUtil.objectToJson into the POST body. The result is typed
            // as Object because no specific response model is requested.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(getWholeUrl("/patient/online/case/desc"), GsonUtil.objectToJson(send));
            return execute(json, Object.class);
        });
    }

    /**
     * 获取医生患者已经反馈列表信息
     * @param timeID 分页时间标识，大于0时才传入
     */
    public static BaseResponse<ArrayList<ModeFankuiOkUser>> getFankuiOkHuanzheList(long timeID){
        String url;
        // The threshold here is timeID > 0, not the > 1000 used elsewhere, so a timeID of 1 is
        // already sent as &time=1.
        if(timeID > 0){
            url = getWholeUrl("/doctor/process/feedback/patient/list?pageSize=" + size_yisheng_huanzhe + "&time=" + timeID);
        }else{
            url = getWholeUrl("/doctor/process/feedback/patient/list?pageSize=" + size_yisheng_huanzhe);
        }

        final String u = url;
        return bReq(()->{
            final OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(u);
            return execute(json, GsonUtil.<ArrayList<ModeFankuiOkUser>>typeListParam(ModeFankuiOkUser.class));
        });
    }

    /**
     * Returns the feedback question list wrapped in a single ModeFankuiList object, not an
     * ArrayList.
     */
    public static BaseResponse<ModeFankuiList> getFankuiWentiList(){
        return bReq(()->{
            final OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/process/feedback/question/list"));
            return execute(json, ModeFankuiList.class);
        });
    }


    /**
     * 发送反馈问题
     * @param sendMode 问题列表和患者ID列表
     */
    public static BaseResponse<Object> sendWenti(WentiFankuiSendMode sendMode){
        return bReq(()->{
            // The WentiFankuiSendMode fields questions and patientids are what objectToJson turns
            // into the POST body.
            final OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(getWholeUrl("/doctor/process/feedback/sendMsg"), GsonUtil.objectToJson(sendMode));
            return execute(json, Object.class);
        });
    }


    /**
     * 查看医生的服药方案内容
     * @param doctorID 医生ID
     */
    public static BaseResponse<ArrayList<ModePlanList>> getPlanList(String doctorID){
        return bReq(()->{
            // Patient-side read of the doctor's plan list. updatePlanList writes the same
            // ModePlanList items from the doctor side.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/patient/online/doctor/plan?doctorId=" + doctorID));
            return execute(json, GsonUtil.<ArrayList<ModePlanList>>typeListParam(ModePlanList.class));
        });
    }

    /**
     * 查询医生的咨询状态
     * @param doctorID 医生ID
     */
    public static BaseResponse<ModePlanSwitch> getPlanSwitch(String doctorID){
        return bReq(()->{
            // Reads the doctor's consult status into ModePlanSwitch.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/patient/online/doctor/consult/status?doctorId=" + doctorID));
            return execute(json, ModePlanSwitch.class);
        });
    }


    /**
     * 医生端更新服药方案内容
     * @param planLists 新的服药列表
     */
    public static BaseResponse<Object> updatePlanList(ArrayList<ModePlanList> planLists){

        return bReq(()->{
            // Unlike the POST calls here, this PUT passes the media type explicitly as
            // OkHttpUtil.JSON. The whole list is serialized as one JSON array.
            OkHttpUtil.HttpResponsePack json2 = OkHttpUtil.sendPut(getWholeUrl("/doctor/process/plan"), GsonUtil.objectToJson(planLists), OkHttpUtil.JSON);
            return execute(json2, Object.class);
        });
    }



    /**
     * 获取患者的医案列表
     */
    public static BaseResponse<ArrayList<ModeSendYian>> getHuanzheYianList(String patientId){
        return bReq(()->{
            // Lists the archives of one patient. getYianMoreInfo fetches a single archive by its
            // ID.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/process/disease/patient/archives?patientId=" + patientId));
            return execute(json, GsonUtil.<ArrayList<ModeSendYian>>typeListParam(ModeSendYian.class));
        });
    }

    /**
     * 查询医案的详细信息
     * @param archiveId 医案ID
     */
    public static BaseResponse<ModeSendYian> getYianMoreInfo(String archiveId){
        return bReq(()->{
            // Fetches one archive's full detail into the same ModeSendYian model that sendYian
            // posts.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/process/archive/detail?archiveId=" + archiveId));
            return execute(json, ModeSendYian.class);
        });
    }

    /**
     * 新增医案
     */
    public static BaseResponse<Object> sendYian(ModeSendYian yian){
        return bReq(()->{
            // The whole record is serialized as the POST body.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(getWholeUrl("/doctor/process/patient/add"), GsonUtil.objectToJson(yian));
            return execute(json, Object.class);
        });
    }

    /**
     * 获取问询信息
     * @param sourceId 预约ID
     */
    public static BaseResponse<ModeBinan> getTiwenInfo(String sourceId){
        return bReq(()->{
            // show=true is always sent. The reservation ID selects whose description is returned.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/patient/online/selfDesc?show=true&reservationId=" + sourceId));
            return execute(json, ModeBinan.class);
        });
    }

    /**
     * 获取常用处方列表
     */
    public static BaseResponse<ArrayList<ModeIdName>> getSaveChuFangList(){
        return bReq(()->{
            // Each saved prescription comes back as a ModeIdName item.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/process/prescription/list"));
            return execute(json, GsonUtil.<ArrayList<ModeIdName>>typeListParam(ModeIdName.class));
        });
    }

    /**
     * 保存处方
     */
    public static BaseResponse<Object> saveChufang(ModeChufangData data){
        return bReq(()->{
            // The body comes from data.getSaveJson(), not from GsonUtil.objectToJson as in the
            // other POST calls.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(getWholeUrl("/doctor/process/prescription/save"), data.getSaveJson());
            return execute(json, Object.class);
        });
    }


    /**
     * 删除列表处方
     */
    public static BaseResponse<Object> removeSaveChuFangList(ArrayList<String> ids){
        return bReq(()->{
            // The IDs to delete are sent as a JSON array in a POST body.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(getWholeUrl("/doctor/process/prescription/delete"), GsonUtil.objectToJson(ids));
            return execute(json, Object.class);
        });
    }


    /**
     * 获取处方列表
     * @param isYisheng true:医生端的处方列表，false:患者端处方列表
     * @param time 分页时间标识，大于1000时才传入
     */
    public static BaseResponse<ArrayList<ModeChufangList>> getChufangList(boolean isYisheng, long time, String search){
        // Selects the doctor or patient history endpoint. Both share the same paging and search
        // rules.
        if(isYisheng){
            return getChufangByYisheng(time, search);
        }else{
            return getChufangByHuanzhe(time, search);
        }
    }

    public static BaseResponse<ArrayList<ModeChufangList>> getChufangByYisheng(long time, String search){
        // The path and query are built as a relative string first, and getWholeUrl is applied once
        // after all parameters are added. For example, an empty search with time 5000 gives
        // ...history/list?pageSize=20&time=5000.
        String url = "/doctor/process/prescription/history/list?pageSize=" + size_chufang_list;
        // time is sent only when it exceeds 1000, and search only when it is non-empty. Either one
        // may appear without the other.
        if(StringUtil.notNull(search)){
            if(time > 1000){
                url += ("&time=" + time + "&search=" + Uri.encode(search));
            }else{
                url += ("&search=" + Uri.encode(search));
            }
        }else{
            if(time > 1000){
                url += ("&time=" + time);
            }
        }

        final String u = getWholeUrl(url);
        return bReq(()->{
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(u);
            return execute(json, GsonUtil.<ArrayList<ModeChufangList>>typeListParam(ModeChufangList.class));
        });
    }

    public static BaseResponse<ArrayList<ModeChufangList>> getChufangByHuanzhe(long time, String search){
        // Mirrors getChufangByYisheng but uses the patient history path.
        String url = "/patient/online/prescription/history/list?pageSize=" + size_chufang_list;
        if(StringUtil.notNull(search)){
            if(time > 1000){
                url += ("&time=" + time + "&search=" + Uri.encode(search));
            }else{
                url += ("&search=" + Uri.encode(search));
            }
        }else{
            if(time > 1000){
                url += ("&time=" + time);
            }
        }

        final String u = getWholeUrl(url);
        return bReq(()->{
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(u);
            return execute(json, GsonUtil.<ArrayList<ModeChufangList>>typeListParam(ModeChufangList.class));
        });
    }

    /**
     * 处方全文信息查询
     * @param content 关键字
     * @param isAll true：查询所有处方数据(type=0) false:查询医生自己的处方数据(type=1)
     */
    public static BaseResponse<ArrayList<ModeChufangSearch>> searchChufangByFull(String content, boolean isAll, int page){
        // page and pageSize (searchChufangSize, 50) are always sent.
        String url = "/doctor/process/prescription/search?page=" + page + "&pageSize=" + searchChufangSize;
        // isAll selects the type parameter, type=0 when true and type=1 when false. content is
        // encoded and sent in both cases.
        if(isAll){
            url += ("&type=0&search=" + Uri.encode(content));
        }else{
            url += ("&type=1&search=" + Uri.encode(content));
        }

        // u is still a relative path here, and getWholeUrl is called inside the lambda.
        final String u = url;
        return bReq(()->{
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl(u));
            return execute(json, GsonUtil.<ArrayList<ModeChufangSearch>>typeListParam(ModeChufangSearch.class));
        });
    }

    /**
     * 根据ID获取处方信息
     * @param id id
     */
    public static BaseResponse<ModeChufangSearchID> searchChufangByID(String id){
        return bReq(()-> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/process/doctorSelf/prescription?id=" + id));
            return execute(json, ModeChufangSearchID.class);
        });
    }

    /**
     * 发送处方
     */
    public static BaseResponse<Object> sendChufang(ModeChufangSend chufang, String sourceId){
        return bReq(()-> {
            // The reservation ID goes in the query string, and the prescription goes in the JSON
            // body.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(getWholeUrl("/reservation/post/prescription?reservationId=" + sourceId), GsonUtil.objectToJson(chufang));
            return execute(json, Object.class);
        });
    }

    /**
     * 出诊状态设置
     */
    public static BaseResponse<Object> chuZhengSetting(boolean isWo){
        return bReq(()-> {
            // The boolean is sent as status=1 for true and status=0 for false, through a GET.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/doctor/process/stop?status=" + (isWo ? 1 : 0)));
            return execute(json, Object.class);
        });
    }

    /**
     * 获取抵用券
     */
    public static BaseResponse<ArrayList<ModeDiyongQuan>> diyongQuan(){
        return bReq(()-> {
            // No parameters; the response is read as a list of ModeDiyongQuan.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/reservation/findCoupon"));
            return execute(json, GsonUtil.<ArrayList<ModeDiyongQuan>>typeListParam(ModeDiyongQuan.class));
        });
    }


    /**
     * 患者端查询擅长列表
     */
    public static BaseResponse<ModeSearchGoodAt> getSearchDocGoodAt(){
        return bReq(()-> {
            // Returns one ModeSearchGoodAt object rather than a list.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/patient/online/search/goodAt/list"));
            return execute(json, ModeSearchGoodAt.class);
        });
    }

    /**
     * 患者端 搜索医生的城市列表
     */
    public static BaseResponse<ArrayList<ModeSearchCity>> getSearchDocCity(){
        return bReq(()-> {
            // Fetches the city list offered for doctor search.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/patient/online/search/city/list"));
            return execute(json, GsonUtil.<ArrayList<ModeSearchCity>>typeListParam(ModeSearchCity.class));
        });
    }

    /**
     * 患者端 搜索医生查询
     */
    public static BaseResponse<ArrayList<YishengTuijianMode>> yishengSearch(ModeSearchYishengSend data){
        return bReq(()-> {
            // The search criteria travel in the POST body. Results use the same YishengTuijianMode
            // list model as yishengListTuijian.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(getWholeUrl("/patient/online/search/doctor"), GsonUtil.objectToJson(data));
            return execute(json, GsonUtil.<ArrayList<YishengTuijianMode>>typeListParam(YishengTuijianMode.class));
        });
    }

    /**
     * POST payload for sendWenti. Its public fields are what objectToJson serializes.
     */
    public final static class WentiFankuiSendMode{
        /**
         * Question texts to send.
         */
        public ArrayList<String> questions;
        /**
         * IDs of the patients who receive the questions.
         */
        public ArrayList<String> patientids;
    }

    //生成订单
    public static BaseResponse<ZixunWxPayMode> payZixunTuwenWx(String doctorID, String buycardID)
    {
        return bReq(()->{
            // payType is fixed to WXPAY. cardId is appended only when buycardID is non-null, so an
            // empty string is still sent as &cardId=.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/reservation/buy?payType=WXPAY&doctorid=" + doctorID + ((buycardID != null) ? ("&cardId=" + buycardID):"")));
            return execute(json, ZixunWxPayMode.class);
        });
    }

    public static BaseResponse<ZixunZFBPayMode> payZixunTuwenZFB(String doctorID, String buycardID)
    {
        return bReq(()->{
            // Same order request as payZixunTuwenWx, but with payType ALIPAY, and the response is
            // read as ZixunZFBPayMode.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(getWholeUrl("/reservation/buy?payType=ALIPAY&doctorid=" + doctorID + ((buycardID != null) ? ("&cardId=" + buycardID):"")));
            return execute(json, ZixunZFBPayMode.class);
        });
    }


    /**
     * Response of the WXPAY order request. The fields needed for payment sit in the nested
     * payData.
     */
    public static class ZixunWxPayMode{
        public String orderid;
        public int paied;
        public ZixunWxPayDataMode payData;
    }

    /**
     * Hands the payment fields to AppPayHelp through the WxPayIml getters. Some getters map to
     * differently named fields: getSign returns paySign, and getPackageValue returns packageStr.
     */
    public static class ZixunWxPayDataMode implements AppPayHelp.WxPayIml{
        public String appid;
        public String nonceStr;
        public String packageStr;
        public String partnerid;
        public String paySign;
        public String prepayid;
        public String timeStamp;

        @Override
        public String getAppId() {
            return appid;
        }

        @Override
        public String getSign() {
            return paySign;
        }

        @Override
        public String getPackageValue() {
            return packageStr;
        }

        @Override
        public String getTimeStamp() {
            return timeStamp;
        }

        @Override
        public String getNonceStr() {
            return nonceStr;
        }

        @Override
        public String getPartnerId() {
            return partnerid;
        }

        @Override
        public String getPrepayId() {
            return prepayid;
        }
    }


    /**
     * Response of the ALIPAY order request. Unlike the WXPAY response, payData here is a single
     * string, returned unchanged by getPayStr.
     */
    public static class ZixunZFBPayMode implements AppPayHelp.ZFBPayIml {
        public String orderid;
        public int paied;
        public String payData;

        @Override
        public String getPayStr() {
            return payData;
        }
    }

    //设备购买订单的支付结果：status 1 待支付，2 已支付
    public static class PayRes {
        public int status;
    }
    /**
     * Does the same bReq, execute and getWholeUrl work as the methods above, written as one
     * expression with class-qualified calls instead of the static imports.
     */
    public static BaseResponse<PayRes> checkPayRes(String orderid) {
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/package/pay/status?orderid=" + orderid)), PayRes.class));
    }
}
