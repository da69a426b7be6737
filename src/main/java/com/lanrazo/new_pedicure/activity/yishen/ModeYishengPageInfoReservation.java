/*
 * Holds one reservation record whose identifier may arrive in either of two fields; getId merges
 * them.
 */
package com.lanrazo.new_pedicure.activity.yishen;

public class ModeYishengPageInfoReservation {
    public int infoStatus;
    public long createTime;
    public String reservationId;
    public String id;
    public int status;

    /**
     * 优先返回 id，为空时返回 reservationId
     */
    public String getId() {
        if (id != null) {
            return id;
        }
        return reservationId;
    }
}
