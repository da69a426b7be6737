/*
 * Wraps the chat, consultation, message-list and notification-switch HTTP endpoints as static
 * methods, each returning a BaseResponse typed to the model it expects. Every method builds a
 * relative path with any query parameters, resolves it with AbstractService.getWholeUrl, and sends
 * it with OkHttpUtil.sendGet, or with sendPost and a JSON body from GsonUtil.getJson. The response
 * and its target type go to AbstractService.execute. All of this sits inside a lambda handed to
 * AbstractService.bReq, so the request runs only when bReq invokes that lambda. No state is kept
 * between calls apart from the two page-size constants.
 */
package com.rentarex;

import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.chat.ModeChatCheck;
import com.lanrazo.new_pedicure.activity.chat.ModePingjiaCheckRes;
import com.lanrazo.new_pedicure.activity.chat.mode.ModeNoticeSwitch;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeWenzhengStarting;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeHuihuaHuanzhe;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeHuihuaYisheng;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeWenzhengStartInfo;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoReservation;
import com.lanrazo.new_pedicure.mode.msg.MsgModeHuida;
import com.lanrazo.new_pedicure.mode.msg.MsgModePinglun;
import com.lanrazo.new_pedicure.mode.msg.MsgModeReport;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class ChatService {
	/**
	 * Page size sent by getHuidaMsgList and getPinglunMsgList; getReportMsgList uses
	 * size_msg_report instead, and both are 20.
	 */
	public static final int size_msg_pinglun = 20;
	public static final int size_msg_report = 20;

	/**
	 * 检查当前能否聊天
	 *
	 * @param fdid fid
	 */
	public static BaseResponse<ModeChatCheck> checkChatState(String fdid) {
		// The fid is appended to the query string as given, and the response is mapped straight to
		// ModeChatCheck.
		return AbstractService.bReq(() -> AbstractService.execute(
				OkHttpUtil.sendGet(AbstractService.getWholeUrl("/chat/open?fid=" + fdid)), ModeChatCheck.class));
	}

	/**
	 * 查询订单是否可以评价
	 *
	 * @param id 预约id
	 */
	public static BaseResponse<ModePingjiaCheckRes> checkPingjia(String id) {
		// The reservation id is sent as the id query parameter, and the result is read as a
		// ModePingjiaCheckRes.
		return AbstractService.bReq(() ->
				AbstractService.execute(
						OkHttpUtil.sendGet(AbstractService.getWholeUrl("/reservation/comment?id=" + id)),
						ModePingjiaCheckRes.class));
	}

	/**
	 * 获取问答回复列表
	 */
	public static BaseResponse<ArrayList<MsgModeHuida>> getHuidaMsgList(long lastTime) {
		String urlLast = "";
		// A positive lastTime is a paging cursor sent as the time parameter, while zero or a
		// negative value asks for the first page; with lastTime 12345 the path becomes
		// "/msg/question?pageSize=20&time=12345".
		if (lastTime > 0) {
			urlLast = "&time=" + lastTime;
		}
		// The lambda can only capture effectively final locals, and urlLast may be reassigned
		// above, so it is copied here first.
		String finalUrl = urlLast;
		// The page size here comes from size_msg_pinglun, the same constant the comment list uses.
		return AbstractService.bReq(() ->
				AbstractService.execute(
						OkHttpUtil.sendGet(AbstractService.getWholeUrl("/msg/question?pageSize=" + size_msg_pinglun + finalUrl)),
						GsonUtil.typeListParam(MsgModeHuida.class)));
	}

	/**
	 * 获取评论列表
	 */
	public static BaseResponse<ArrayList<MsgModePinglun>> getPinglunMsgList(long lastTime) {
		String urlLast = "";
		// Same cursor rule as getHuidaMsgList: the time parameter is added only for a positive
		// lastTime.
		if (lastTime > 0) {
			urlLast = "&time=" + lastTime;
		}
		String finalUrl = urlLast;
		return AbstractService.bReq(() ->
				AbstractService.execute(
						OkHttpUtil.sendGet(AbstractService.getWholeUrl("/msg/comment?pageSize=" + size_msg_pinglun + finalUrl)),
						GsonUtil.typeListParam(MsgModePinglun.class)));
	}

	/**
	 * 获取报告消息列表
	 */
	public static BaseResponse<ArrayList<MsgModeReport>> getReportMsgList(long lastTime) {
		String urlLast = "";
		// Same cursor rule again, but the page size comes from size_msg_report.
		if (lastTime > 0) {
			urlLast = "&time=" + lastTime;
		}
		String finalUrl = urlLast;
		return AbstractService.bReq(() ->
				AbstractService.execute(
						OkHttpUtil.sendGet(AbstractService.getWholeUrl("/msg/qlz?pageSize=" + size_msg_report + finalUrl)),
						GsonUtil.typeListParam(MsgModeReport.class)));
	}

	/**
	 * 获取通知开关列表
	 */
	public static BaseResponse<ArrayList<ModeNoticeSwitch>> getSwitchList() {
		// Takes no parameters and returns the whole switch list in one request, with no paging.
		return AbstractService.bReq(() ->
				AbstractService.execute(
						OkHttpUtil.sendGet(AbstractService.getWholeUrl("/user/expand/switch/list")),
						GsonUtil.typeListParam(ModeNoticeSwitch.class)));
	}

	/**
	 * 获取所有问诊中列表
	 */
	public static BaseResponse<ArrayList<ModeWenzhengStarting>> getWenzhengAllList(int page) {
		// This list pages by page number, with a literal page size of 20, instead of by a time
		// cursor.
		return AbstractService.bReq(() ->
				AbstractService.execute(
						OkHttpUtil.sendGet(AbstractService.getWholeUrl("/reservation/consult?pageSize=20&page=" + page)),
						GsonUtil.typeListParam(ModeWenzhengStarting.class)));
	}

	/**
	 * 获取问诊状态
	 * /reservation/status
	 */
	public static BaseResponse<ModeWenzhengStartInfo> getWenzhengState(String reservationId) {
		// Returns the same ModeWenzhengStartInfo model as getYuyueState and zixunStart, but from
		// the /reservation/status path.
		return AbstractService.bReq(() ->
				AbstractService.execute(
						OkHttpUtil.sendGet(AbstractService.getWholeUrl("/reservation/status?reservationId=" + reservationId)),
						ModeWenzhengStartInfo.class));
	}


	/**
	 * 获取订单中的用户列表
	 */
	public static BaseResponse<ArrayList<ModeHuihuaHuanzhe>> getYuyueHuanzheList(long lastTime) {
		// The page size is the literal 20, not one of the class constants; for a positive lastTime
		// the whole path is rebuilt with the time parameter appended.
		String url = "/patient/offline/patient/list?pageSize=" + 20;
		if (lastTime > 0) {
			url = "/patient/offline/patient/list?pageSize=" + 20 + "&time=" + lastTime;
		}
		// Effectively final copy for the lambda, since url may be reassigned above.
		String finalUrl = url;
		return AbstractService.bReq(() ->
				AbstractService.execute(
						OkHttpUtil.sendGet(AbstractService.getWholeUrl(finalUrl)),
						GsonUtil.typeListParam(ModeHuihuaHuanzhe.class)));
	}

	/**
	 * 获取预约状态
	 * /patient/offline/reservation/status
	 */
	public static BaseResponse<ModeWenzhengStartInfo> getYuyueState(String id) {
		// Same result model as getWenzhengState, but queried on the offline reservation path.
		return AbstractService.bReq(
				() -> AbstractService.execute(
						OkHttpUtil.sendGet(
								AbstractService.getWholeUrl(
										"/patient/offline/reservation/status?reservationId=" + id)),
						ModeWenzhengStartInfo.class
				));
	}

	/**
	 * 获取订单中的医生列表
	 */
	public static BaseResponse<ArrayList<ModeHuihuaYisheng>> getYuyueYishengList(long lastTime) {
		// Same paging scheme as getYuyueHuanzheList: a literal 20, plus a time cursor only when
		// lastTime is positive.
		String url = "/patient/offline/doctor/list?pageSize=" + 20;
		if (lastTime > 0) {
			url = "/patient/offline/doctor/list?pageSize=" + 20 + "&time=" + lastTime;
		}
		String finalUrl = url;
		return AbstractService.bReq(() ->
				AbstractService.execute(
						OkHttpUtil.sendGet(AbstractService.getWholeUrl(finalUrl)),
						GsonUtil.typeListParam(ModeHuihuaYisheng.class)));
	}

	/**
	 * 一键开关通知 /user/expand/switch
	 */
	public static BaseResponse<Object> setSwitchList(String key, boolean isOpen) {
		// The flag is inverted on the wire: isOpen true sends switchValue 0, and false sends 1.
		int value = 1;
		if (isOpen) {
			value = 0;
		}
		int finalValue = value;
		// The body is the key and value pairs switchName and switchValue; Object.class means the
		// reply data is not mapped to a specific model.
		return AbstractService.bReq(() -> AbstractService.execute(
				OkHttpUtil.sendPost(
						AbstractService.getWholeUrl("/user/expand/switch"),
						GsonUtil.getJson(
								"switchName", key,
								"switchValue", finalValue

						)),
				Object.class
		));
	}

	/**
	 * 主动完结预约 /patient/offline/finish
	 */
	public static BaseResponse<Object> yuyueFinish(String reservationId) {
		// POST whose JSON body carries only reservationId; the reply data is read as Object.
		return AbstractService.bReq(() -> AbstractService.execute(
				OkHttpUtil.sendPost(AbstractService.getWholeUrl("/patient/offline/finish"),
						GsonUtil.getJson(
								"reservationId", reservationId)),
				Object.class));
	}

	/**
	 * 发起预约 /patient/offline/order
	 */
	public static BaseResponse<ModeYishengPageInfoReservation> yuyueStart(String doctorId) {
		// Sends a GET with doctorId as a query parameter; yuyueStartCheck takes the same parameter
		// and result type but calls /patient/offline/status.
		return AbstractService.bReq(() ->
				AbstractService.execute(OkHttpUtil.sendGet(
						AbstractService.getWholeUrl("/patient/offline/order?doctorId=" + doctorId)),
						ModeYishengPageInfoReservation.class));
	}

	/**
	 * 获取用户是否处于预约状态
	 */
	public static BaseResponse<ModeYishengPageInfoReservation> yuyueStartCheck(String doctorId) {
		// Reads the same ModeYishengPageInfoReservation model as yuyueStart, so callers can handle
		// both replies alike.
		return AbstractService.bReq(() ->
				AbstractService.execute(OkHttpUtil.sendGet(
						AbstractService.getWholeUrl("/patient/offline/status?doctorId=" + doctorId)),
						ModeYishengPageInfoReservation.class));
	}

	/**
	 * 主动完结咨询 /reservation/finish
	 * <p>
	 * {
	 * "reservationId":"string",
	 * "targetId":"string"
	 * }
	 */
	public static BaseResponse<Object> zixunFinish(String reservationId, String sourceId) {
		// The caller's sourceId is sent under the JSON key targetId.
		return AbstractService.bReq(() -> AbstractService.execute(
				OkHttpUtil.sendPost(AbstractService.getWholeUrl("/reservation/finish"),
						GsonUtil.getJson(
								"reservationId", reservationId,
								"targetId", sourceId)),
				Object.class));
	}

	/**
	 * 评价 /reservation/comment
	 * <p>
	 * {
	 * "comment": "string",
	 * "reservationId": "string",
	 * "score": 0
	 * }
	 */
	public static BaseResponse<Object> zixunPingjia(String reservationId, String pingjia, float score) {
		// The score is passed to GsonUtil.getJson as a float next to the comment text and
		// reservationId.
		return AbstractService.bReq(() -> AbstractService.execute(
				OkHttpUtil.sendPost(AbstractService.getWholeUrl("/reservation/comment"),
						GsonUtil.getJson(
								"reservationId", reservationId,
								"comment", pingjia,
								"score", score
						)),
				Object.class));
	}

	/**
	 * 回复 /reservation/reply
	 */
	public static BaseResponse<Object> zixunReply(String reservationId) {
		// The body carries only reservationId.
		return AbstractService.bReq(() -> AbstractService.execute(
				OkHttpUtil.sendPost(AbstractService.getWholeUrl("/reservation/reply"),
						GsonUtil.getJson(
								"reservationId", reservationId
						)),
				Object.class));
	}

	/**
	 * 确认下单 /reservation/start
	 */
	public static BaseResponse<ModeWenzhengStartInfo> zixunStart(String targetId) {
		// POST with targetId in the body; the reply is read as a ModeWenzhengStartInfo, the same
		// model the status queries return.
		return AbstractService.bReq(() -> AbstractService.execute(
				OkHttpUtil.sendPost(AbstractService.getWholeUrl("/reservation/start"),
						GsonUtil.getJson(
								"targetId", targetId
						)),
				ModeWenzhengStartInfo.class));
	}
}
