/*
 * Plain data holder for one consultation order row, with status, refund and cancel fields and
 * their timestamps; getType returns the same fixed label for every order.
 */
package com.lanrazo.new_pedicure.activity.yishen;

public class ModeOrderList {

	public String id;
	public String realname;
	public String doctorId;    //医生ID
	public String avatar;      //头像
	public int scheduleType;
	public int status;
	public int commentStatus;
	public double payMoney;

	public long startTime;
	public long replyTime;
	public long finishTime;
	public long createTime;

	public int refundStatus;
	public long refundTime;
	public String refundRemark;

	public long cancelTime;
	public String cancelRemark;

	public String getType() {
		return "图文问诊";
	}
}
