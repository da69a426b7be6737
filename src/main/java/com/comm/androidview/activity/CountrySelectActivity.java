/*
 * Lets the user pick a country or region and returns the choice to the caller. The CountryCodeUtil
 * list mixes header rows, which have an empty phone code, with country rows. The header rows drive
 * a sticky header, and the side index jumps the list to a letter's position. Tapping a country
 * finishes with RESULT_OK and its string form in the data extra. initData reads showList and
 * headList, so initView must build them first.
 */
package com.comm.androidview.activity;

import android.content.Intent;
import android.graphics.Color;
import android.mywidget.PinyingScollSelectWidget;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewAct;
import com.comm.androidview.adapter.BaseStickyHelp;
import com.comm.help.CountryCodeUtil;
import com.comm.help.OnClickDelayed;
import com.telvivan.pedicurecommutil.R;

import java.util.ArrayList;

public class CountrySelectActivity extends BaseRecyclerViewAct {

    public static final int req_code = 10022;
    String[] showIndex;
    private ArrayList<CountryCodeUtil.Mode> showList;
    private ArrayList<CountryCodeUtil.Mode> headList;
    PinyingScollSelectWidget widget;

    @Override
    public int getStickLayout() {
        return R.layout.country_select_layout;
    }

    @Override
    public void initData() {
        // The sticky header gets the header rows and the full list, and writes a header row's
        // countryName into the pinned view.
        helpRecyclerView.setHeadSticky(new BaseStickyHelp<CountryCodeUtil.Mode>(headList, showList, findViewById(R.id.head_country_py)) {
            @Override
            public void setStickView(BaseRecyclerHolder.ViewHelp holder, CountryCodeUtil.Mode data) {
                holder.setText(R.id.head_country_py, data.countryName);
            }

            @Override
            public int getHeadItemLayout() {
                return R.layout.country_select_item_py;
            }


            @Override
            public boolean isHeadType(Object item, int pos) {
                // A row counts as a header only when it is a CountryCodeUtil.Mode that reports
                // isHead; anything else is a normal row.
                if (item instanceof CountryCodeUtil.Mode)
                    return ((CountryCodeUtil.Mode) item).isHead();
                return false;
            }
        });

        View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                // The tapped view's tag is read as the chosen Mode, and a view without a tag is
                // ignored.
                CountryCodeUtil.Mode mode = (CountryCodeUtil.Mode) v.getTag();
                if (mode != null) {
                    // Reusing the starting intent as the result keeps whatever extras the caller
                    // sent and adds data alongside them.
                    Intent intent = CountrySelectActivity.this.getIntent();
                    intent.putExtra("data", CountryCodeUtil.getModeStr(mode));
                    CountrySelectActivity.this.setResult(RESULT_OK, intent);
                    CountrySelectActivity.this.finish();
                }
            }
        };
        helpRecyclerView.setAdataer(showList, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int pos) {
                // This delegate accepts every item, so it is the only row type registered here.
                return true;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<CountryCodeUtil.Mode>(parent, R.layout.country_select_item_txt) {
                    @Override
                    public void onBindViewHolder(BaseRecyclerHolder.ViewHelp holder, CountryCodeUtil.Mode data, int pos) {

                        TextView view = (TextView) holder.getView(R.id.item_country_name);
                        view.setText(data.countryName);
                        holder.setClick(view, data, clickListener);
                        // Header rows have an empty phone code, so they show only a plus sign in
                        // the code field.
                        holder.setText(R.id.item_country_code, "+" + data.phoneCode);
                    }
                };
            }
        });
        helpRecyclerView.setDivider("#F5F5F5", 1, 16, 16);
        helpRecyclerView.showNullData(false);
    }

    @Override
    public void initView() {
        super.initView();
        showList = CountryCodeUtil.getDataList();
        headList = new ArrayList<>();
        // An entry whose phoneCode has length 0 counts as a header; every entry, header or not,
        // stays in showList.
        for (CountryCodeUtil.Mode m : showList)
            if (m.phoneCode.length() == 0) headList.add(m);
        findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor("#343434"));
        BaseAct.setStatusBarColor(mActivity, "#121212");
        BaseActHelp.setText((TextView) findViewById(R.id.title_text), "国家或地区");
        findViewById(R.id.title_ico_left).setOnClickListener(v -> finish());
        widget = findViewById(R.id.head_country_scoll);
        showIndex = CountryCodeUtil.getIndexs();
        widget.setIndex(showIndex);
        // Tapping an index letter asks CountryCodeUtil for that letter's list position and scrolls
        // the list there.
        widget.setOnItemClickListener(s ->
        {
            int index = CountryCodeUtil.getIndex(s);
            helpRecyclerView.scrollToPos(index);
        });
    }

    @Override
    public int getTitleLayout() {
        return R.layout.comm_layout_basetitle;
    }
}
