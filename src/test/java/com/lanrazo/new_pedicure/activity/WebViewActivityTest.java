package com.lanrazo.new_pedicure.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.CookieManager;

import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.rentarex.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The web screen: the login's cookie goes with the app's own pages, not with another site's. */
@RunWith(AppRunner.class)
public class WebViewActivityTest extends FeedTestBase {

    @Test
    public void theLoginCookieIsSetForTheAppsPageAndNotForALinkedSite() throws Exception {
        String login = "QLZ-Authorization=" + LoginUserData.getSessid(app);
        Activity host = Screens.host();
        String site = "http://news.example.org/a/1.html"; // a link in a post, to another site
        WebViewActivity.open(host, site, "网页");
        Screens.start(Screens.next(host));
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie(site)).contains(login));

        String report = Constants.getRrportUrl("r1"); // a page of the app's server
        WebViewActivity.open(host, report, "报告");
        Screens.start(Screens.next(host));
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(report)).contains(login));
    }
}
