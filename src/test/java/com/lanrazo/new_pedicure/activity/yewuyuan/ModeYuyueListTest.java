/*
 * Checks the address texts ModeYuyueList builds; at sets only its province, city, district and
 * order address, so each assertion varies just those parts.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ModeYuyueListTest {
    private static ModeYuyueList at(String province, String city, String district, String address) {
        ModeYuyueList m = new ModeYuyueList();
        m.province = province;
        m.city = city;
        m.district = district;
        m.orderAddress = address;
        return m;
    }

    @Test
    public void theAppointmentAddressSkipsARepeatedPartAndNeedsOneRegionPart() {
        assertEquals("北京 朝阳 建国路1号", at("北京", "北京", "朝阳", "建国路1号").getAddress());
        assertEquals("广东 深圳 ", at("广东", "深圳", null, null).getSSX());
        assertEquals("海淀 ", at(null, null, "海淀", "x").getSSX());
        // An empty city with no province or district gives the fallback text, even though a street
        // address is set.
        assertEquals("地址未定", at(null, "", null, "建国路1号").getAddress());
    }
}
