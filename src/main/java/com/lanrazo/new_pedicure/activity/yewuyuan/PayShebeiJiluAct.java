/*
 * Lists card-claim records fetched from the server and lets the user claim one through a bottom
 * input panel. loadInfo fetches on a background thread, then posts to the main thread to fill the
 * shared list and invitation code and to redraw the rows. Tapping a row's claim button runs
 * showSelect, which stores the chosen record in selectMode and slides the panel in. send then
 * checks both inputs and posts the claim using selectMode, and on success it calls loadInfo again.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.LinearLayoutAdapterHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.rentarex.YewuYuanService;

import java.util.ArrayList;
import java.util.Date;

public class PayShebeiJiluAct extends ProjBaseActivity {
    /**
     * Backing list for the adapter; it is only cleared and refilled inside loadInfo's main-thread
     * callback.
     */
    ArrayList<ModeHuozeng.Mode> list = new ArrayList<>();
    LinearLayoutAdapterHelp linearLayoutAdapterHelp;
    CommonAdapter<ModeHuozeng.Mode> adapter;
    Animation animationIn;
    Animation animationOut;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.pay_shebei_jilu_act;
    }

    @Override
    public void initView() {
        super.initView();

        helpTitleView.setTitle("领取服务卡");
        UmengHelp.event(mActivity, "领取服务卡");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        vSend = findViewById(R.id.pay_shebei_jilu_send);
        vNull = findViewById(R.id.pay_shebei_jilu_null);
        vLayoutClick = findViewById(R.id.v_click);
        vBottom = findViewById(R.id.v_bottom);
        etInputYaoqing = findViewById(R.id.pay_shebei_jilu_et_yaoqing);
        etInputNumber = findViewById(R.id.pay_shebei_jilu_et_number);
        tvXinghao = findViewById(R.id.pay_shebei_jilu_tv_xinghao);
        LinearLayout linearLayout = findViewById(R.id.pay_shebei_jilu_linearlayout);
        linearLayoutAdapterHelp = new LinearLayoutAdapterHelp(linearLayout);

        BaseActHelp.addClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the outside area hides the keyboard, and plays the out animation only
                // while the panel is visible, so repeated taps do not replay it.
                if (v == vLayoutClick) {
                    hideInput();
                    if (vBottom.getVisibility() == View.VISIBLE) {
                        vBottom.startAnimation(animationOut);
                        vBottom.setVisibility(View.GONE);
                    }
                } else if (v == vSend) {
                    send();
                }
            }
        }, vLayoutClick, vSend);
        // One listener serves every row; convert stores each row's record in its claim button's
        // tag, and a view without a tag is ignored.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModeHuozeng.Mode mode = (ModeHuozeng.Mode) v.getTag();
                if (mode != null) {
                    showSelect(mode);
                }
            }
        };
        adapter = new CommonAdapter<ModeHuozeng.Mode>(mActivity, list, R.layout.pay_shebei_jilu_item) {
            @Override
            public void convert(CommViewHolder helper, ModeHuozeng.Mode item, int position) {
                View layoutItem = helper.getView(R.id.layout_item);
                TextView xinghaoHead = helper.getView(R.id.pay_shebei_jilu_xinghaohead);
                TextView xinghao = helper.getView(R.id.pay_shebei_jilu_xingaho);
                TextView time = helper.getView(R.id.pay_shebei_jilu_time);
                TextView cardCount = helper.getView(R.id.pay_shebei_jilu_cardcount);
                TextView count = helper.getView(R.id.pay_shebei_jilu_count);
                count.setText("");
                // Shows the count followed by the card name, e.g. count 3 and cardName "A" give
                // "3张A".
                cardCount.setText(item.count + "张" + item.cardName);
                // ctime is passed to Date(long), so it must be epoch milliseconds.
                time.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(item.ctime)));
                xinghaoHead.setText(item.attrName);
                xinghao.setText(item.attrValue);
                TextView tvLingqu = (TextView) helper.getView(R.id.pay_shebei_jilu_lingqu);
                tvLingqu.setTag(item);
                tvLingqu.setOnClickListener(clickListener);


            }
        };
        linearLayoutAdapterHelp.setAdapter(adapter);

        // The slide animations are loaded after this call but are read only from click handlers,
        // which cannot run before initView returns.
        loadInfo();

        animationIn = AnimationUtils.loadAnimation(mActivity, R.anim.anim_bottom_in);
        animationOut = AnimationUtils.loadAnimation(mActivity, R.anim.anim_bottom_out);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        linearLayoutAdapterHelp.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    private View vLayoutClick;
    private View vBottom;
    private View vNull;
    private View vSend;
    private EditText etInputYaoqing; //邀请码
    private EditText etInputNumber; //设备编号
    private TextView tvXinghao; //设备型号

    /**
     * Server-supplied invitation code; it is overwritten on every successful load, so it can
     * become null again.
     */
    private String code = null; //邀请码
    /**
     * Set only by showSelect; send reads its id and attrValue, so a row must have been chosen
     * before submitting.
     */
    private ModeHuozeng.Mode selectMode;


    private void loadInfo() {
        // Hiding the panel here also closes it after a successful claim, because send reloads
        // through this method.
        vBottom.setVisibility(View.GONE);
        showProgressDialog("正在获取数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeHuozeng> response = YewuYuanService.getLingquList();
            // Waits an extra 500 ms after the response before the result is posted to the main
            // thread.
            BackgroundThreadUtil.sleep(500);
            HandlerUtil.post(() -> {
                hideProgressDialog();

                // The empty view is shown first and hidden only once rows exist; on failure the
                // list keeps its old rows.
                vNull.setVisibility(View.VISIBLE);

                // A non-null result means the request failed, and it holds the message to show,
                // with "网络异常" as the fallback.
                String msg = AbstractService.success(response, "网络异常");
                if (msg != null) {
                    LogUtil.showToast(msg);
                    return;
                }

                list.clear();

                code = response.data.code;
                if (response.data.list != null) {
                    list.addAll(response.data.list);
                }
                adapter.notifyDataSetChanged();
                if (list.size() > 0) {
                    vNull.setVisibility(View.GONE);
                }


            });
        });
    }

    private void send() {
        hideInput();

        // Input is trimmed, so whitespace-only text counts as empty.
        String yaoqing = etInputYaoqing.getText().toString().trim();
        if (yaoqing.length() == 0) {
            LogUtil.showToast("请输入邀请码");
            return;
        }
        String number = etInputNumber.getText().toString().trim();
        if (number.length() == 0) {
            LogUtil.showToast("请输入编号");
            return;
        }


        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(() -> {
            // The device number is the record's attrValue with the typed number appended, e.g.
            // "A1" and "0005" give "A10005".
            BaseResponse response = YewuYuanService.cardLingqu(selectMode.id, yaoqing, selectMode.attrValue + number);
            HandlerUtil.post(() -> {
                hideProgressDialog();

                String msg = AbstractService.success(response, "网络异常", false);
                if (msg != null) {
                    LogUtil.showToast(msg);
                    return;
                }
                LogUtil.showToast("领取成功");
                // On success the list is reloaded, which refreshes the records and hides the
                // panel.
                loadInfo();

            });
        });

    }

    private void showSelect(ModeHuozeng.Mode mode) {
        selectMode = mode;
        tvXinghao.setText(mode.attrValue);

        // The in animation plays on every row tap, even when the panel is already open.
        vBottom.startAnimation(animationIn);
        vBottom.setVisibility(View.VISIBLE);


        // A server code is filled in and locked; without one the field stays editable and keeps
        // any earlier text.
        if (StringUtil.notNull(code)) {
            etInputYaoqing.setText(code);
            etInputYaoqing.setEnabled(false);
        } else {
            etInputYaoqing.setEnabled(true);
        }

    }


}
