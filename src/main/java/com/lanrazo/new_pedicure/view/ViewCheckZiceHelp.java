/*
 * Drives the self-test section of the check view: it fills a grid with at most four test entries
 * and opens web pages for the "my self-test" history and for each entry. loadZice fetches
 * ModeZiceData on a background thread through CheckService.getZiceType, then on the handler stores
 * it in modeZiceData and refills modelist in place before refreshing the adapter. goZice and grid
 * taps run only after LoginUserData.postLogin, and goZice opens nothing until a successful
 * loadZice has set modeZiceData.
 */
package com.lanrazo.new_pedicure.view;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnItemClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.zice.ModeZiceData;
import com.lanrazo.new_pedicure.activity.zice.ModeZiceType;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.rentarex.CheckService;

import java.util.ArrayList;
import java.util.Date;

// 自测
public class ViewCheckZiceHelp {
    private BaseAct mActivity;
    private ModeZiceData modeZiceData;
    private ViewCheck viewCheck;

    /**
     * Every view looked up here is used without a null check, so viewCheck's layout must contain
     * the zicelist entry and the gridview.
     */
    public ViewCheckZiceHelp(final ViewCheck viewCheck) {
        mActivity = viewCheck.getActivity();
        this.viewCheck = viewCheck;

        View.OnClickListener clickListener1 = v -> goZice();

        // 我的自测
        viewCheck.findViewById(R.id.check_shouye_v_zicelist).setOnClickListener(clickListener1);

        modelist = new ArrayList<>();
        // modelist is handed to the adapter once; loadZice only clears and refills this same list,
        // so the field must not be reassigned.
        adapter = new CommonAdapter<ModeZiceType>(mActivity, modelist, R.layout.check_shouye_griditem) {

            @Override
            public void convert(CommViewHolder holder, ModeZiceType item, int position) {

                ImageView iv_img = holder.getView(R.id.check_shoye_griditem_img);
                TextView tv_title = holder.getView(R.id.check_shoye_griditem_tv_title);
                TextView tv_checktip = holder.getView(R.id.check_shoye_griditem_tv_checktip);
                CommModuleHelp.showHead(item.icon, iv_img);
                tv_title.setText(item.name);

                // lastTestTime is nullable and passed to Date as milliseconds; the else branch
                // clears any text a reused cell showed for an earlier entry.
                if (item.lastTestTime != null) {
                    tv_checktip.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(item.lastTestTime)));
                } else {
                    tv_checktip.setText("");
                }
            }

        };

        GridView gridview = viewCheck.findViewById(R.id.gridview);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new OnItemClickDelayed() {

            @Override
            public void onItemClick(View v, int position) {
                // position indexes modelist, which loadZice caps at four entries, so it always
                // matches a shown cell.
                final ModeZiceType mode = modelist.get(position);
                final BaseAct activity = mActivity;

                LoginUserData.postLogin(mActivity, () -> {
                    // An entry without a url shows a toast instead of opening a page.
                    if (StringUtil.notNull(mode.url)) {
                        WebModuleHelp.getInstance().open(activity, mode.url, mode.name);
                    } else {
                        LogUtil.showToast("功能暂未开放");
                    }
                });
            }
        });
    }

    // 自测列表
    private CommonAdapter<ModeZiceType> adapter;
    private ArrayList<ModeZiceType> modelist;
    private long lastGetTime = 0;

    public void goZice() {
        LoginUserData.postLogin(mActivity, () -> {
            // modeZiceData stays null until a response with errcode 0 and non-null data arrives,
            // so an earlier tap does nothing after login.
            if (modeZiceData != null) {
                WebModuleHelp.getInstance().open(mActivity, modeZiceData.history_url + "?avatar=" + LoginUserData.getAccountInfo().avatar, "我的自测");
            }
        });
    }

    // 加载自测数据
    public void loadZice() {
        lastGetTime = System.currentTimeMillis();

        BackgroundThreadUtil.execute(() -> {
            final BaseResponse res = CheckService.getZiceType();
            // The result is applied inside the handler post, so modelist and the adapter are
            // updated together on the posting thread.
            HandlerUtil.post(() -> {
                // A null response or a non-zero errcode keeps the previous list and modeZiceData.
                if (res == null || res.errcode != 0) {
                    return;
                }
                if (res.data != null) {
                    modeZiceData = (ModeZiceData) res.data;
                    modelist.clear();
                    // Only the first four entries are kept: a list of 6 shows indices 0 to 3,
                    // while a list of 3 is copied whole; modeZiceData still holds the full list.
                    if (((ModeZiceData) res.data).list.size() > 4) {
                        for (int i = 0; i < 4; i++) {
                            modelist.add(((ModeZiceData) res.data).list.get(i));
                        }
                    } else {
                        modelist.addAll(((ModeZiceData) res.data).list);
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        });

    }
}
