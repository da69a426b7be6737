package com.lanrazo.new_pedicure.activity.yishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.comm.okhttp.OkHttpUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import okhttp3.ResponseBody;

/** Rating a consultation: no text sends nothing; text and stars are sent for the order; a failed send keeps the screen. */
@RunWith(AppRunner.class)
public class PingjiaActTest extends FeedTestBase {

    @Test
    public void ratingIsSentForTheOrder() throws Exception {
        Intent it = new Intent();
        it.putExtra("id", "r1");
        Activity act = start(PingjiaAct.class, it);
        assertEquals("请输入评价内容", String.valueOf(((EditText) act.findViewById(R.id.wenzheng_pingjia_edittext)).getHint()));
        assertEquals("0/300", ((android.widget.TextView) act.findViewById(R.id.wenzheng_pingjia_tvcount)).getText().toString()); // before any key

        act.findViewById(R.id.wenzheng_pingjia_send).performClick();
        assertFalse(act.isFinishing());

        ((EditText) act.findViewById(R.id.wenzheng_pingjia_edittext)).setText("很耐心");
        ((RatingBar) act.findViewById(R.id.wenzheng_pingjia_bar)).setRating(4);
        act.findViewById(R.id.wenzheng_pingjia_send).performClick();
        waitFor(act::isFinishing);
        assertTrue(act.isFinishing());
        JsonObject sent = comment();
        assertEquals("r1", sent.get("reservationId").getAsString());
        assertEquals("很耐心", sent.get("comment").getAsString());
        assertEquals(4f, sent.get("score").getAsFloat(), 0f);
    }

    @Test
    public void failedRatingKeepsTheScreenOpen() throws Exception {
        Intent it = new Intent();
        it.putExtra("id", "r1");
        Activity act = start(PingjiaAct.class, it);
        ((EditText) act.findViewById(R.id.wenzheng_pingjia_edittext)).setText("很耐心");
        backend.stop();
        act.findViewById(R.id.wenzheng_pingjia_send).performClick();
        waitFor(() -> "评论提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("评论提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
    }

    private JsonObject comment() {
        OkHttpUtil.HttpResponsePack pack = OkHttpUtil.sendGet(Constants.URL + "/reservation/comment?id=r1");
        try (ResponseBody body = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(pack)) {
            return JsonParser.parseString(body.string()).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
