/*
 * Holds doctor search filters plus paging, starting at page 1 with 20 results per page.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

public class ModeSearchYishengSend {

    public String provinceCode; //（非必填）
    public String cityCode; //（非必填）
    public String districtCode; //（非必填）
    public String goodAt; //（非必填）
    public String departmentName; //（非必填）
    public String search; //（非必填）
    public int page = 1; //（非必填）
    public int pageSize = 20; //（必填）

    /**
     * Clears the five location and specialty filters and returns to page 1, but keeps the search
     * text and pageSize.
     */
    public void init() {
        provinceCode = null;
        cityCode = null;
        districtCode = null;
        goodAt = null;
        departmentName = null;
        this.page = 1;
    }

    /**
     * Ignores search, page and pageSize, so a set search text alone still gives true.
     */
    public boolean isNull() {
        return provinceCode == null
                && cityCode == null
                && districtCode == null
                && goodAt == null
                && departmentName == null;
    }
}
