package com.lanrazo.new_pedicure.mode;

/**
 * Booking tied to a doctor page.
 */
public class ModeYishengPageInfoReservation {
    public String id; // 预约ID
    public String reservationId; // 预约ID
    public int infoStatus; // 信息状态 0:其他 1:正在接诊 2:开始问诊, 3:问诊完成
    public int status; // 预约状态 0:默认 1:进行中 2:已完成 9:已取消
    public long createTime;

    public String getId() {
        // Uses reservationId when id is absent.
        if (id != null) {
            return id;
        }
        return reservationId;
    }
}
