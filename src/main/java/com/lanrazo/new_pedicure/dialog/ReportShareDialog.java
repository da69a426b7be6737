/*
 * Gets a list of report share menu entries, either passed in or fetched on a BackgroundThreadUtil
 * thread, and lists their names in a bottom selection dialog that is built through
 * HandlerUtil.post. The entry the user picks goes to exe. For menuType "0", exe submits the
 * entry's url; for "1", it calls one of ShareReportMenuData's share helpers or forwards to chat.
 * The report id, the menu list and the item names stay on the instance between calls, so a later
 * URL- or rid-based showShare reopens the first dialog instead of fetching again.
 */
package com.lanrazo.new_pedicure.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.ShareReportMenuData;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.module.weblib.WebModuleService;
import com.rentarex.CheckService;

import java.util.ArrayList;

public class ReportShareDialog {
    private final Context context;
    private final View rootView;
    /**
     * Created by showDialog. Once it is non-null, the URL- and rid-based showShare skip the fetch
     * and reopen it with the cached sexItems.
     */
    private BottomSelectDialog sexSelectDialog;

    private String[] sexItems = null;
    private ArrayList<ShareReportMenuData> reportMenuData;
    /**
     * Report id read by zhuanfa. It is set from the rid argument or parsed from a URL, and it
     * keeps an earlier value when a later URL has no "rid=".
     */
    private String s_rid;

    public ReportShareDialog(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }


    /**
     * shareType 2 takes priority over platformType. Otherwise platformType 0, 1 and 2 pick the
     * three targets. Any other platformType, like any menuType other than "0" or "1", does
     * nothing.
     */
    private void exe(ShareReportMenuData reportMenuData) {
        if (reportMenuData.menuType.equals("0")) {
            CommModuleService.callReportMenuApi(reportMenuData.menuData.url);
            LogUtil.showToast("请求已提交");
        } else if (reportMenuData.menuType.equals("1")) {
            if (reportMenuData.menuData.shareType == 2) {
                ShareReportMenuData.shareProgram(context, reportMenuData.menuData, reportMenuData.menuData.descr);
            } else {
                if (reportMenuData.menuData.platformType == 0) {
                    ShareReportMenuData.shareWx(context, reportMenuData.menuData, reportMenuData.menuData.descr);
                } else if (reportMenuData.menuData.platformType == 1) {
                    ShareReportMenuData.shareWxFriend(context, reportMenuData.menuData, reportMenuData.menuData.descr);
                } else if (reportMenuData.menuData.platformType == 2) {
                    zhuanfa(reportMenuData.menuData.descr, reportMenuData.menuData.webPageUrl);
                }
            }
        }
    }

    /**
     * Each call builds a new dialog, replacing the cached one and its items. sexItems stays
     * index-aligned with reportMenuData, so a picked index maps to its entry.
     */
    private void showDialog(ArrayList<ShareReportMenuData> result) {
        reportMenuData = result;
        sexItems = new String[reportMenuData.size()];
        for (int i = 0; i < reportMenuData.size(); i++) {
            ShareReportMenuData sexData = reportMenuData.get(i);
            sexItems[i] = sexData.menuName;
        }
        sexSelectDialog = new BottomSelectDialog(context, index -> {
            exe(reportMenuData.get(index));
        });
        sexSelectDialog.setTitle("请选择您的操作");
        sexSelectDialog.showDialog(sexItems, rootView);
    }


    /**
     * Each entry that has menuData gets defDes or defImg wherever StringUtil.notNull rejects its
     * description or image URL. Unlike the other overloads, this one always builds a new dialog.
     */
    public void showShare(ArrayList<ShareReportMenuData> result, String defDes, String defImg) {
        reportMenuData = result;
        for (ShareReportMenuData sexData : reportMenuData) {
            if (sexData.menuData != null) {
                if (!StringUtil.notNull(sexData.menuData.descr)) {
                    sexData.menuData.descr = defDes;
                }
                if (!StringUtil.notNull(sexData.menuData.imageUrl)) {
                    sexData.menuData.imageUrl = defImg;
                }
            }
        }
        HandlerUtil.post(() -> {
            showDialog(reportMenuData);
        });
    }

    public void showShare(String url, String defDes, String defImg) {
        // Takes the value after "rid=" up to the next "&", e.g.
        // "a?rid=5&x=1" gives "5".
        if (url.contains("rid=")) {
            s_rid = url.substring(url.indexOf("rid=") + 4);
            if (s_rid.contains("&")) {
                s_rid = s_rid.substring(0, s_rid.indexOf("&"));
            }
        }
        // Only the first call fetches. Later calls show the existing dialog with its old items,
        // even if the URL differs.
        if (sexSelectDialog == null) {
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<ShareReportMenuData>> response = WebModuleService.getWebviewMenuData(url);
                // A null response, null data or an empty list all show a toast instead of a
                // dialog.
                if (response != null && response.data != null && response.data.size() > 0) {
                    reportMenuData = response.data;
                    for (ShareReportMenuData sexData : reportMenuData) {
                        if (sexData.menuData != null) {
                            if (!StringUtil.notNull(sexData.menuData.descr)) {
                                sexData.menuData.descr = defDes;
                            }
                            if (!StringUtil.notNull(sexData.menuData.imageUrl)) {
                                sexData.menuData.imageUrl = defImg;
                            }
                        }
                    }
                    HandlerUtil.post(() -> {
                        showDialog(reportMenuData);
                    });
                } else {
                    LogUtil.showToast("获取菜单失败");
                }
            });
        } else {
            sexSelectDialog.showDialog(sexItems, rootView);
        }
    }

    /**
     * Caches the same way as the URL overload, but fetches by report id and fills no default
     * description or image.
     */
    public void showShare(String rid, String url) {
        s_rid = rid;
        if (sexSelectDialog == null) {
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<ShareReportMenuData>> response = CheckService.getShareReportMenuData(s_rid);
                if (response != null && response.data != null && response.data.size() > 0) {
                    HandlerUtil.post(() -> {
                        showDialog(response.data);
                    });
                } else {
                    LogUtil.showToast("获取菜单失败");
                }
            });
        } else {
            sexSelectDialog.showDialog(sexItems, rootView);
        }
    }

    /**
     * Runs only when isLogin passes, and the context must be an Activity because of the cast. With
     * a report id, the selected chats get a report message; without one, they get the description
     * and the URL joined by a newline.
     */
    private void zhuanfa(String des, String url) {
        if (LoginUserData.isLogin(context, true)) {
            ChatModuleHelp.getInstance().openSelectChat((Activity) context, (UserSelectListener) list -> {
                if (s_rid != null) {
                    LogUtil.showToast("已转发");
                    ChatModuleHelp.getInstance().sendReportMsg(list, s_rid, des);
                } else {
                    LogUtil.showToast("已转发");
                    ChatModuleHelp.getInstance().sendMessage(list, des + "\n" + url);
                }
            });
        }
    }
}
