/*
 * Static helpers that open a health report page in both the web module and the TV module.
 */
package com.lanrazo.new_pedicure.activity.check.report;

import android.content.Context;

import com.lanrazo.new_pedicure.module.tvlib.TvModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.rentarex.Constants;

public class ResultViewActivity {
    public static final String key_data = "ReportResultMode";

    public static void open(String url, Context mActivity) {
        String title = "健康报告";
        WebModuleHelp.getInstance().open(mActivity,url,title);
        // The TV module gets a null record id here, because only the URL is known.
        TvModuleHelp.getInstance().openReport(mActivity,url,null);
    }

    public static void openReportId(String recordid, Context mActivity) {
        // The report URL is built from the record id, and the id is also passed on to the TV
        // module.
        String url = Constants.getRrportUrl(recordid);
        String title = "健康报告";
        WebModuleHelp.getInstance().open(mActivity,url,title);
        TvModuleHelp.getInstance().openReport(mActivity,url,recordid);
    }
}
