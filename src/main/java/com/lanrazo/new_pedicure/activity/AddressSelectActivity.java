/*
 * Lets the user pick a region from a province, city and district list, or take the device's
 * current location, and returns the choice as result extras. open() starts it for result with
 * req_code and a showQu flag; when showQu is false the walk stops at city level. One ListView and
 * one showList are reused for every level: showSheng, showShi and showQu refill showList, set
 * addressLevel to 1, 2 or 3 and refresh the list. onItemClick and onBackPressed move between
 * levels, and onOk puts the chosen names into "data" and the matching space-separated codes into
 * "data2", then finishes with RESULT_OK.
 */
package com.lanrazo.new_pedicure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.adapter.SimpleListHelp;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.comm.R;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.AddressMode;

import app.permission.LocationServiceHolder;

import java.util.ArrayList;

public class AddressSelectActivity extends ProjBaseActivity {
    /**
     * Overwritten in initView from the intent extra, which also defaults to true.
     */
    private boolean showQu = true;//是否显示区

    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_address_select;
    }

    @Override
    public void initData() {
        LocationServiceHolder.start(mActivity);
        // When a province is already known, the label shows the full address, or only province and
        // city when showQu is false.
        if (StringUtil.notNull(LocationServiceHolder.getProvince())) {
            if (showQu) {
                tvLocal.setText(LocationServiceHolder.getAddress());
            } else {
                tvLocal.setText(LocationServiceHolder.getProvince() + " " + LocationServiceHolder.getCity());
            }
        }
        // Five seconds later, setLocalAddress replaces the label with the full address or the
        // failure text, whatever showQu is.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLocalAddress();
            }
        }, 5000);

        simpleListHelp = new SimpleListHelp<String>(mActivity, (ListView) findViewById(R.id._listview), showList, R.layout.item_address_select) {
            @Override
            public void convert(CommViewHolder holder, final String item, int position) {
                TextView t = (TextView) holder.getView(R.id.item_address_tv);
                t.setText(item);
                ImageView iv = (ImageView) holder.getView(R.id.item_address_arrow);
                // The arrow marks items that lead deeper. It is always shown for provinces and
                // never for districts or when districts are hidden. For cities it is shown only
                // when the city has more than one district.
                if (addressLevel == 1) {
                    iv.setVisibility(View.VISIBLE);
                } else if (addressLevel == 3 || !showQu) {
                    iv.setVisibility(View.GONE);
                } else {
                    // showQU
                    int size = selectSheng.list.get(position).list.size();
                    if (size <= 1) {//仅一项
                        iv.setVisibility(View.GONE);
                    } else {
                        iv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onItemClick(String item, int position) {
                // Tapping a province descends to its cities. Tapping a city either descends to
                // districts or, with showQu false, finishes at once with province and city names
                // and codes, each followed by a space.
                if (addressLevel == 1) {
                    selectSheng = shengList.get(position);
                    showShi();
                    return;
                }
                if (addressLevel == 2) {
                    selectShi = selectSheng.list.get(position);
                    if (showQu) {
                        showQu();
                        return;
                    }
                    helpTitleView.textViewRight.setEnabled(true);
                    selectAddress = selectSheng.name + " " + selectShi.name + " ";
                    selectCode = selectSheng.code + " " + selectShi.code + " ";
                    onOk();
                    return;
                }
                // 区
                selectPos = position;
                helpTitleView.textViewRight.setEnabled(true);
                selectAddress = selectSheng.name + " " + selectShi.name + " " + selectShi.list.get(selectPos);
                selectCode = selectSheng.code + " " + selectShi.code + " " + selectShi.list.get(selectPos).code;
                onOk();

            }
        };
        loadData();
    }

    private SimpleListHelp simpleListHelp;
    private View vLocalLayout;
    /**
     * 1 = province, 2 = city, 3 = district; drives item display, click handling and back
     * navigation.
     */
    private int addressLevel = 1;//当前状态
    private int selectPos = -1;
    private final ArrayList<String> showList = new ArrayList<>();
    private final ArrayList<AddressMode.Sheng> shengList = new ArrayList<>();
    private final ArrayList<String> strsSheng = new ArrayList<>();
    private AddressMode.Sheng selectSheng;
    private AddressMode.NameListMode selectShi;
    private TextView tvLocal;
    private View vLocal;

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("选择地区");
        UmengHelp.event(mActivity, "选择地区");
        helpTitleView.imageViewTitleLeft.setOnClickListener(onClickListener);
        tvLocal = findViewById(R.id.item_address_tv);
        tvAll = findViewById(R.id.address_all_tv);
        vLocal = findViewById(R.id.address_local_tv);
        vLocalLayout = findViewById(R.id.item_address_layout);
        tvLocal.setOnClickListener(onClickListener);
        showQu = getIntent().getBooleanExtra("showQu", true);
    }

    private void setLocalAddress() {
        if (StringUtil.notNull(LocationServiceHolder.getProvince())) {
            tvLocal.setText(LocationServiceHolder.getAddress());
            return;
        }
        tvLocal.setText("获取位置数据失败");
    }

    private TextView tvAll;

    /**
     * Request code callers use to match this screen's result.
     */
    public static final int req_code = 10011;
    private View selectView;
    private String selectAddress, selectCode;

    public static void open(Activity activity, boolean showQu) {
        Intent intent = new Intent();
        intent.putExtra("showQu", showQu);
        BaseAct.open(activity, AddressSelectActivity.class, intent, req_code);
    }

    private void flush() {
        simpleListHelp.notifyDataSetChanged();
        simpleListHelp.listView.setSelection(0);
    }

    private void setSelectView(View v) {
        if (selectView != null) {
            selectView.setSelected(false);
        }
        selectView = v;
        v.setSelected(true);
    }

    private void clearSelect() {
        // Drops the pending choice, so onOk cannot submit a stale address after moving between
        // levels.
        selectPos = -1;
        if (selectView != null) {
            selectView.setSelected(false);
        }
        selectAddress = null;
    }

    private void showSheng() {
        // Province level also shows the current-location row, which city level hides; the right
        // title button stays disabled until a final choice is made.
        addressLevel = 1;
        showList.clear();
        showList.addAll(strsSheng);
        flush();

        selectSheng = null;
        tvAll.setText("全部");
        clearSelect();
        vLocal.setVisibility(View.VISIBLE);
        vLocalLayout.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setEnabled(false);
    }

    private void showShi() {
        addressLevel = 2;

        selectShi = null;
        tvAll.setText(selectSheng.name);
        showList.clear();
        clearSelect();
        for (AddressMode.NameListMode nameListMode : selectSheng.list) {
            showList.add(nameListMode.name);
        }
        flush();
        vLocal.setVisibility(View.GONE);
        vLocalLayout.setVisibility(View.GONE);
        helpTitleView.textViewRight.setEnabled(false);
    }

    private void showQu() {
        clearSelect();
        addressLevel = 3;
        tvAll.setText(selectSheng.name + " " + selectShi.name);
        showList.clear();
        for (AddressMode.NameMode shengMode : selectShi.list) {
            showList.add(shengMode.name);
        }
        flush();
        helpTitleView.textViewRight.setEnabled(false);
    }

    private void loadData() {
        // Polls every 500 ms behind a progress dialog until AddressMode.getData returns a
        // non-empty list, then fills the province names once and shows the province level.
        ArrayList<AddressMode.Sheng> data = AddressMode.getData();
        if (data != null && data.size() > 0) {
            shengList.clear();
            shengList.addAll(data);
            for (AddressMode.NameMode shengMode : shengList) {
                strsSheng.add(shengMode.name);
            }
            hideProgressDialog();
            showSheng();
            return;
        }
        showProgressDialog("正在加载数据");
        HandlerUtil.postDelayed(this::loadData, 500);
    }

    @Override
    public boolean onBackPressed() {
        // Back steps up one level (district to city, city to province) and reports the press as
        // handled; at province level the base handling applies.
        if (addressLevel == 2) {
            showSheng();
            clearSelect();
            return true;
        } else if (addressLevel == 3) {
            showShi();
            clearSelect();
            return true;
        }
        return super.onBackPressed();
    }

    private void onOk() {
        // Returns nothing while no choice is pending, for example right after clearSelect.
        if (selectAddress == null || selectAddress.length() == 0) {
            return;
        }
        // The launching intent is reused as the result, so its "showQu" extra comes back together
        // with data and data2.
        Intent intent = getIntent();
        intent.putExtra("data", selectAddress);
        intent.putExtra("data2", selectCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == helpTitleView.imageViewTitleLeft) {
                mActivity.onBackPressed();
            } else if (v == helpTitleView.textViewRight) {
                // 右侧按钮不在此处理
            } else if (v == tvLocal && !tvLocal.getText().toString().contains("获取位置")) {
                selectAddress = tvLocal.getText().toString();
                // Builds province, city and district codes from the location code: "123456" gives
                // "120000 123400 123456". A code shorter than six characters is repeated three
                // times, and a null code gives three groups of six zeros.
                String d = LocationServiceHolder.getAdCode();
                if (d == null) {
                    selectCode = "000000 000000 000000";
                } else if (d.length() < 6) {
                    selectCode = d + " " + d + " " + d;
                } else {
                    selectCode = d.substring(0, 2) + "0000 " + d.substring(0, 4) + "00 " + d;
                }
                onOk();
            }
        }
    };

}
