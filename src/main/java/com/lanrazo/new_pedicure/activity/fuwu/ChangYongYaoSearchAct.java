/*
 * Drug-name search screen. The edit box decides which panel shows, past searches and
 * server-supplied popular terms appear as tappable chips, and a submitted term is looked up on a
 * background thread with results listed on the UI thread. inputChange switches between the history
 * panel (empty text) and the search panel (any text). search records the term in a capped history,
 * queries the service, and either lists the matches or opens the detail screen when there is
 * exactly one. History lives in listLs: it is read from the SQLite cache at startup and written
 * back in onDestroy under the same key.
 */
package com.lanrazo.new_pedicure.activity.fuwu;

import android.app.Activity;
import android.my.widget.MyFlowLayout;
import android.mywidget.MyEditText;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.BaseSqliteCacheUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.mode.ZhongchengYaoMode;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.AbstractService;
import com.rentarex.UserService;

import java.util.ArrayList;
import java.util.Collection;

public class ChangYongYaoSearchAct extends BaseActHelp
{
    /**
     * Request code passed to BaseAct.open so the calling activity can match this screen's result.
     */
    public static final int reqCode = 12001;
    /**
     * History cap: search drops the oldest entry once listLs grows past this size.
     */
    public static final int maxSaveSize = 20;

    // Set before filling the edit text programmatically, so the next input change is ignored
    private boolean disableInputChange = false;

    /**
     * listLs holds search history in insertion order, listRemen holds the popular terms, and
     * resList holds the current matches shown through resAdapter.
     */
    ArrayList<String> listLs;
    ArrayList<String> listRemen;
    ArrayList<String> listSearch;
    ArrayList<ZhongchengYaoMode> resList;

    MyEditText myEditText;
    ListView listView;
    MyFlowLayout flowLayoutLishi, flowLayoutRemen;
    View vLayoutLishi, vLayoutHot, vLayoutSearch, vLayoutSearchTip1, vLayoutSearchTip2;
    TextView tvNull, tvInput, tvInput2;
    CommonAdapter<String> commonAdapter;
    CommonAdapter<ZhongchengYaoMode> resAdapter;

    public static final void open(Activity context)
    {
        BaseAct.open(context, ChangYongYaoSearchAct.class, reqCode);
    }


    @Override
    public int getLayoutId()
    {
        return R.layout.act_changyongyao_search;
    }


    @Override
    public void initView()
    {
        BaseAct.setStatusBarColor(mActivity, R.color.white);
        BaseAct.setBlackStateFont(mActivity);

        myEditText = (MyEditText) findViewById(R.id.et_myedittext);
        vLayoutLishi = findViewById(R.id.yaosearch_layout_lishi);
        vLayoutSearch = findViewById(R.id.yaosearch_layout_search);
        flowLayoutLishi = (MyFlowLayout) findViewById(R.id.changyongyao_history);
        flowLayoutRemen = (MyFlowLayout) findViewById(R.id.changyongyao_remen);
        vLayoutHot = findViewById(R.id.changyongyao_layout_remen);
        tvNull = (TextView) findViewById(R.id.yaosearch_nulldata);
        vLayoutHot.setVisibility(View.GONE);
        tvInput = (TextView) findViewById(R.id.yaosearch_tv_input1);
        tvInput2 = (TextView) findViewById(R.id.yaosearch_tv_input2);
        vLayoutSearchTip1 = findViewById(R.id.yaosearch_layout_input_tip1);
        vLayoutSearchTip2 = findViewById(R.id.yaosearch_layout_input_tip2);
        listView = (ListView) findViewById(R.id._listview);

        myEditText.getEditText().setHint("输入药品名");

        // tvNull is hidden on every text change, before inputChange decides whether to act, so an
        // earlier no-result message never lingers.
        myEditText.setInputChange((input) ->
        {
            tvNull.setVisibility(View.GONE);
            inputChange(input);
        });

        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One listener serves the cancel view, the first input tip and every history and
                // popular chip. Chips are told apart by the String tag set in their convert
                // methods.
                if (v == myEditText.getCancelView())
                {
                    finish();
                } else if (v == vLayoutSearchTip1)
                {
                    // Tip 1 echoes the typed text, because inputChange copies it into tvInput, so
                    // tapping the tip searches exactly what is in the box.
                    search(tvInput.getText().toString());
                } else
                {
                    String tag = (String) v.getTag();
                    if (tag != null)
                    {
                        search(tag);
                        // The flag is set after search starts and before setText, so inputChange
                        // returns early once and clears the flag. Without it, inputChange would
                        // reset the panels and drop the result list that search is about to fill.
                        disableInputChange = true;
                        myEditText.getEditText().setText(tag);
                        myEditText.getEditText().setSelection(tag.length());
                    }
                }
            }
        };

        BaseActHelp.addClick(clickListener, myEditText.getCancelView(), vLayoutSearchTip1);

        listLs = new ArrayList<>();
        listRemen = new ArrayList<>();
        listSearch = new ArrayList<>();
        resList = new ArrayList<>();

        commonAdapter = new CommonAdapter<String>(mActivity, listSearch, R.layout.item_changyongyao_search)
        {
            @Override
            public void convert(CommViewHolder holder, String o, int position)
            {
                TextView textView = (TextView) holder.getView(R.id.item_tv);
                textView.setText(o);
            }
        };

        resAdapter = new CommonAdapter<ZhongchengYaoMode>(mActivity, resList, R.layout.item_yao_res)
        {
            @Override
            public void convert(CommViewHolder holder, ZhongchengYaoMode o, int position)
            {
                TextView textView = (TextView) holder.getView(R.id.item_setting_tvleft);
                textView.setText(o.productName);
            }
        };

        // History is loaded into listLs before the flow layout adapter is built over that same
        // list.
        loadHistory();
        flowLayoutLishi.setChildIml(new CacheViewAdapter<String>(listLs, flowLayoutLishi, R.layout.widget_flowlayout_zixunls)
        {
            @Override
            public void convert(CommViewHolder holder, String item, int position)
            {
                TextView view_txt = (TextView) holder.getView(R.id.zixunls_txt);
                BaseActHelp.setText(view_txt, item); View view = view_txt;
                // The tag carries the term to the shared click listener.
                view.setTag(item);
                view.setOnClickListener(clickListener);
            }
        });

        flowLayoutRemen.setChildIml(new CacheViewAdapter<String>(listRemen, flowLayoutRemen, R.layout.widget_flowlayout_zixunls)
        {
            @Override
            public void convert(CommViewHolder holder, String item, int position)
            {
                ImageView view_img = (ImageView) holder.getView(R.id.zixunls_img);
                TextView view_txt = (TextView) holder.getView(R.id.zixunls_txt);
                BaseActHelp.setText(view_txt, item); View view = view_txt;
                view.setTag(item);
                view.setOnClickListener(clickListener);
            }
        });
        // Popular terms arrive asynchronously, and vLayoutHot stays hidden until loadHot finds at
        // least one.
        loadHot();


        // Starts in the empty-input state: history visible, search panel and both tips hidden.
        inputChange("");
    }

    private final AdapterView.OnItemClickListener itemClickSearch = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            String data = listSearch.get(position);
            search(data);
        }
    };

    private final AdapterView.OnItemClickListener itemClickRes = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // position indexes resList. search also calls this with position 0 and a null parent
            // and view when there is a single match, which works because neither is read here.
            ZhongchengYaoMode data = resList.get(position);
            YaoResAct.open(mActivity, data);
        }
    };

    private void inputChange(String input)
    {
        // One-shot skip: a chip tap sets the flag so that its own setText does not re-run the
        // reset below.
        if (disableInputChange)
        {
            disableInputChange = false;
            return;
        }

        tvInput.setText(input);
        tvInput2.setText(input);
        // Clearing the adapter empties the result list on every edit, so stale matches never sit
        // under a changed query.
        listView.setAdapter(null);

        if (input.length() == 0)
        {
            vLayoutLishi.setVisibility(View.VISIBLE);
            vLayoutSearch.setVisibility(View.GONE);
            vLayoutSearchTip1.setVisibility(View.GONE);
            vLayoutSearchTip2.setVisibility(View.GONE);
        } else
        {
            vLayoutSearchTip1.setVisibility(View.VISIBLE);
            vLayoutLishi.setVisibility(View.GONE);
            vLayoutSearch.setVisibility(View.VISIBLE);

            loadSearch(input);
        }
    }

    private void loadHistory()
    {
        ArrayList<String> data = (ArrayList<String>) BaseSqliteCacheUtil.readObj("ChangYongYaoFindAct_history");
        if (data != null)
        {
            listLs.addAll(data);
        }
    }

    private void loadHot()
    {
        // The network call runs off the UI thread, and only the view update is posted back through
        // HandlerUtil.
        BackgroundThreadUtil.execute(() ->
        {
            BaseResponse response = UserService.getHotYao();

            // A null response or null data leaves listRemen as it was, which is empty at startup,
            // so the section then stays hidden.
            if (response != null && response.data != null)
            {
                listRemen.clear();
                listRemen.addAll((Collection) response.data);
            }

            HandlerUtil.post(() ->
            {
                if (listRemen.size() > 0)
                {
                    flowLayoutRemen.notifyDataSetChanged();
                    vLayoutHot.setVisibility(View.VISIBLE);
                } else
                {
                    vLayoutHot.setVisibility(View.GONE);
                }
            });
        });
    }

    private void loadSearch(String input)
    {
    }

    private void search(String data)
    {
        // The keyboard and tip are dismissed even for an empty term, which then returns before
        // touching history or the network.
        hideInput();
        vLayoutSearchTip1.setVisibility(View.GONE);

        if (data == null || data.length() <= 0)
        {
            return;
        }

        // Duplicates are neither re-added nor moved. A new term is appended, and past maxSaveSize
        // the oldest is dropped: with 20 saved terms, a 21st makes the size 21, index 0 is removed
        // and 20 remain.
        if (!listLs.contains(data))
        {
            listLs.add(data);
            if (listLs.size() > maxSaveSize)
            {
                listLs.remove(0);
            }
            flowLayoutLishi.notifyDataSetChanged();
        }


        // The progress dialog is shown here and hidden first thing in the posted callback,
        // whatever the response.
        mActivity.showProgressDialog("正在查询中");
        BackgroundThreadUtil.execute(() ->
        {
            BaseResponse response = UserService.findZhongChengyao(data, 0);

            HandlerUtil.post(() ->
            {
                mActivity.hideProgressDialog();

                // err is null when the response is accepted. A non-null err is shown as a toast
                // below.
                String err = AbstractService.success(response, "网络错误");
                if (err == null && response.data != null && ((ArrayList) response.data).size() != 0)
                {
                    vLayoutSearch.setVisibility(View.VISIBLE);
                    resList.clear();
                    resList.addAll((Collection<? extends ZhongchengYaoMode>) response.data);
                    listView.setAdapter(resAdapter);
                    listView.setOnItemClickListener(itemClickRes);

                    // A single match skips the list and opens its detail screen directly.
                    if (resList.size() == 1)
                    {
                        itemClickRes.onItemClick(null, null, 0, 0);
                    }
                } else
                {
                    // Success with null data or an empty list shows the no-result text, while a
                    // failure only toasts the message.
                    if (err == null)
                    {
                        tvNull.setVisibility(View.VISIBLE);
                    } else
                    {
                        LogUtil.showToast(err);
                    }
                }
            });
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Saves history under the same cache key that loadHistory reads, so terms survive between
        // visits.
        saveHistory();
    }

    private void saveHistory()
    {
        BaseSqliteCacheUtil.saveObject("ChangYongYaoFindAct_history", listLs);
    }
}
