/*
 * Shows a paged list of patients who left feedback and filters it locally as the user types.
 * initView builds the search box, the RecyclerView helper and the adapter, then calls flush, which
 * empties the search and calls loadData. Each fetched page is added to allList, and flushView
 * copies the matching entries into adapterList, the list the adapter displays. gettime is the
 * paging cursor that loadData's requests and their results share, and scrolling to the end calls
 * loadMore, which fetches the next page from that cursor. Fetching runs on a background thread,
 * while all list and view changes happen in the callback posted back to the main thread.
 */
package com.lanrazo.new_pedicure.activity.yishen.fankui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseFragment;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeFankuiOkUser;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.YishengService;

import java.util.ArrayList;

/**
 * Fragment that lists patients with feedback, filtered locally by the search box. allList holds
 * the pages fetched so far; adapterList is the filtered view the RecyclerView is bound to.
 */
public class HuanzheFankuiFragmentYes extends BaseFragment {
    HelpRecyclerView helpRecyclerView;
    EditText etSearch;
    private TextView tvNullSearch;
    private ArrayList<ModeFankuiOkUser> adapterList;
    private ArrayList<ModeFankuiOkUser> allList;
    private ArrayList<ModeFankuiOkUser> tempList;
    /**
     * Paging cursor: 0 for the first page, afterwards the feedbackTime of the last item of the
     * most recent full page.
     */
    long gettime = 0L;

    /**
     * Rebuilds adapterList from allList for the trimmed search text. An entry is kept when its
     * realname or diseaseName contains the text, and an empty text keeps every entry. It then
     * shows the search-empty message, the helper's no-data image or neither, and redraws the list.
     */
    private void flushView() {
        String text = etSearch.getText().toString().trim();
        adapterList.clear();
        if (StringUtil.notNull(text)) {
            for (ModeFankuiOkUser mode : allList) {
                if (StringUtil.isContains(mode.realname, text) || StringUtil.isContains(mode.diseaseName, text)) {
                    adapterList.add(mode);
                }
            }
        } else {
            adapterList.addAll(allList);
        }

        if (adapterList.size() == 0) {
            // Uses the untrimmed length, so a box holding only spaces shows the whole list. When
            // nothing is loaded, that same box shows the search-empty message instead of the
            // no-data image.
            if (etSearch.getText().length() > 0) {
                tvNullSearch.setVisibility(View.VISIBLE);
                helpRecyclerView.showNullData(false);
            } else {
                tvNullSearch.setVisibility(View.GONE);
                helpRecyclerView.showNullData(true);
            }
        } else {
            helpRecyclerView.showNullData(false);
            tvNullSearch.setVisibility(View.GONE);
        }
        helpRecyclerView.notifyDataSetChanged();
    }

    /**
     * Static bridges called from the anonymous text watcher and the RecyclerView helper created in
     * initView.
     */
    public static void onSearchChanged(HuanzheFankuiFragmentYes yes) {
        yes.flushView();
    }

    public static void loadMoreData(HuanzheFankuiFragmentYes yes) {
        yes.loadData();
    }

    /**
     * Fetches one page on a background thread, then applies the result on the main thread. allList
     * is cleared before the result is added only when the request starts from cursor 0; later pages
     * are appended. On a failed or null first-page response the list ends up empty.
     */
    private void loadData() {
        // Snapshot of the cursor this request starts from. The callback uses it to decide between
        // replacing and appending, because the callback itself moves gettime forward.
        final long requestTime = gettime;
        helpRecyclerView.showLoad();
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeFankuiOkUser>> mode = YishengService.getFankuiOkHuanzheList(gettime);
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                // Paging is switched off first, so a failed or null response leaves canLoadMore
                // false.
                helpRecyclerView.canLoadMore = false;
                if (requestTime == 0L) {
                    allList.clear();
                }
                if (mode != null && mode.errcode == 0 && mode.data != null) {
                    allList.addAll(mode.data);
                    // A page of 20 or more means more may follow: 20 items whose last feedbackTime
                    // is T make T the cursor for the next call. A shorter page ends paging.
                    if (mode.data.size() >= 20) {
                        helpRecyclerView.canLoadMore = true;
                        gettime = mode.data.get(mode.data.size() - 1).feedbackTime;
                    } else {
                        helpRecyclerView.canLoadMore = false;
                    }
                }
                // Refilters so the new rows respect the current search text.
                flushView();
            });
        });
    }


    /**
     * Clears the search, which fires the text watcher and refilters, then requests data from the
     * current gettime. Only initView resets gettime to 0 before calling this.
     */
    public void flush() {
        etSearch.setText("");
        loadData();
    }


    @Override
    public int getLayoutId() {
        return R.layout.yisheng_fankui_yes;
    }

    @Override
    public void initView(View view) {
        etSearch = (EditText) findViewById(R.id.huznzhe_guanli_et_search);
        etSearch.addTextChangedListener(new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable s) {
                HuanzheFankuiFragmentYes.onSearchChanged(HuanzheFankuiFragmentYes.this);
            }
        });
        tvNullSearch = (TextView) findViewById(R.id.nullres);
        helpRecyclerView = new HelpRecyclerView(view) {
            @Override
            public void loadMore() {
                HuanzheFankuiFragmentYes.loadMoreData(HuanzheFankuiFragmentYes.this);
            }
        };
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);

        // These lists must exist before setAdataer binds adapterList and before flush triggers a
        // load.
        adapterList = new ArrayList<>();
        allList = new ArrayList<>();
        tempList = new ArrayList<>();
        helpRecyclerView.setAdataer(adapterList, new SimpleDelegationAdapter<ModeFankuiOkUser>(R.layout.yisheng_huanzhe_fankui_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, ModeFankuiOkUser item, int pos) {
                // Binds one row: the time from feedbackTime, the avatar, the name, the disease
                // label (or a single space when diseaseName is empty), the consult count and the
                // item's own display text.
                ImageView ivHead = (ImageView) helper.getView(R.id.huanzhe_item_iv_head);
                TextView tvName = (TextView) helper.getView(R.id.huanzhe_item_tv_name);
                TextView tvText = (TextView) helper.getView(R.id.huanzhe_item_tv_text);
                TextView tvBingname = (TextView) helper.getView(R.id.huanzhe_item_tv_binname);
                TextView tvCishu = (TextView) helper.getView(R.id.huanzhe_item_tv_cishu);
                TextView tvTime = (TextView) helper.getView(R.id.huanzhe_item_tv_time);

                ViewDataHelp.setTextTime(item.feedbackTime, tvTime);
                CommModuleHelp.showHead(item.avatar, ivHead);
                tvName.setText(item.realname);
                if (StringUtil.notNull(item.diseaseName)) {
                    tvBingname.setText("病名：" + item.diseaseName);
                } else {
                    tvBingname.setText(" ");
                }
                tvCishu.setText("咨询" + item.totalCount + "次");
                tvText.setText(item.getShowText());
            }
        });
        // Starts from the first page, so the first callback clears allList before adding.
        gettime = 0L;
        flush();
    }
}
