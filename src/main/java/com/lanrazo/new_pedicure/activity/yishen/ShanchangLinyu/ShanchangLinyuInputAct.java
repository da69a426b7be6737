package com.lanrazo.new_pedicure.activity.yishen.ShanchangLinyu;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.androidview.adapter.SimpleFlowRecyclerViewHelp;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteActivity;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Search screen for picking up to max_add_size specialties. Results come back through the OnResIml
 * passed to open.
 */
public class ShanchangLinyuInputAct extends ProjBaseWhiteActivity {

    EditText etInput;
    TextView tvRes;
    BaseRecyclerViewHelp baseRecyclerViewHelp;
    SimpleFlowRecyclerViewHelp simpleFlowRecyclerViewHelp;

    private static final String data_key_list = "ShanchangLinyuInputAct_key_list";
    private static final String data_key_iml = "ShanchangLinyuInputAct_key_iml";
    public static final int max_add_size = 9;

    /**
     * The callback and list travel through MemCacheUtil rather than the Intent, so they are only
     * valid while this screen exists. onDestroy clears them.
     */
    public static void open(Context activity, ShanchangLinyuHelp.OnResIml iml, ArrayList<ModeShanchang> list) {
        MemCacheUtil.putData(data_key_iml, iml);
        MemCacheUtil.putData(data_key_list, list);
        BaseAct.open(activity, ShanchangLinyuInputAct.class);
    }

    /**
     * Static caches live for the whole process and are shared by every instance of this screen.
     * They are never cleared here.
     */
    public static final HashMap<String, ArrayList<ModeShanchang>> cacheMap = new HashMap<>();
    /**
     * Maps a search text to its highlighted HTML.
     */
    public static final HashMap<String, String> cacheMapHtml = new HashMap<>();
    public static final HashMap<String, String> cacheMapHtmlStr = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_base_white_right;
    }

    @Override
    protected int getContextViewLayoutId() {
        return R.layout.yisheng_shanchang_linyu_input_act;
    }

    @Override
    public void initView() {
        helpTitleView.setTitle("搜索擅长领域");
        UmengHelp.event(mActivity, "搜索擅长领域");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        helpTitleView.textViewRight.setText("保存");
        helpTitleView.textViewRight.setOnClickListener(v -> save());
        tvRes = (TextView) findViewById(R.id.shanchang_tv_res);
        etInput = (EditText) findViewById(R.id.shanchang_et_lingyu);

        etInput.addTextChangedListener(new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable editable) {
                search();
            }
        });

        // Copies the incoming list, so removals made here leave the caller's list untouched until
        // save.
        selectList = new ArrayList<>();
        searchList = new ArrayList<>();

        ArrayList<ModeShanchang> selectList_ = (ArrayList<ModeShanchang>) MemCacheUtil.getData(data_key_list);
        if (selectList_ != null) {
            selectList.addAll(selectList_);
        }

        simpleFlowRecyclerViewHelp = new SimpleFlowRecyclerViewHelp((RecyclerView) findViewById(R.id.shanchang_rv_select));
        simpleFlowRecyclerViewHelp.initView();
        View.OnClickListener clickSelect = view -> {
            ModeShanchang tag = (ModeShanchang) view.getTag();
            selectList.remove(tag);
            simpleFlowRecyclerViewHelp.notifyDataSetChanged();
        };
        simpleFlowRecyclerViewHelp.setAdataer(selectList, new SimpleDelegationAdapter<ModeShanchang>(R.layout.yisheng_shanchang_linyu_input_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, ModeShanchang item, int position) {
                TextView tvText = (TextView) help.getView(R.id.shanchang_linyu_tv);
                ImageView ivDel = (ImageView) help.getView(R.id.shanchang_linyu_iv);
                ivDel.setTag(item);
                ivDel.setOnClickListener(clickSelect);
                tvText.setText(item.toString());
            }
        });

        baseRecyclerViewHelp = new BaseRecyclerViewHelp(null, (RecyclerView) findViewById(R.id.shanchang_rv_search), null);
        baseRecyclerViewHelp.initView(mActivity);
        // Ignores duplicates and any pick beyond the limit. Duplicates are found through equals on
        // the sort key.
        View.OnClickListener clickListener = view -> {
            hideInput();
            ModeShanchang shanchang = (ModeShanchang) view.getTag();
            if (shanchang == null || selectList.contains(shanchang)) {
                return;
            }
            if (selectList.size() >= max_add_size) {
                LogUtil.showToast("最多添加" + max_add_size + "个");
                return;
            }
            selectList.add(shanchang);
            simpleFlowRecyclerViewHelp.notifyDataSetChanged();
        };
        baseRecyclerViewHelp.setAdataer(searchList, new SimpleDelegationAdapter<ModeShanchang>(R.layout.item_layout_textview_32dp) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, ModeShanchang item, int position) {
                TextView tvText = (TextView) help.getView(R.id.textview);
                tvText.setTag(item);
                tvText.setOnClickListener(clickListener);
                String text = item.toString();
                // Without a current search text or highlight HTML, the plain text is shown.
                if (searctStr == null || searctStrHtml == null) {
                    tvText.setText(text);
                } else {
                    String htmlStr;
                    String htmlKey = searctStr + '\u0000' + text;
                    htmlStr = cacheMapHtmlStr.get(htmlKey);
                    if (htmlStr == null) {
                        // literal replacement, the search text is user input
                        htmlStr = text.replace(searctStr, searctStrHtml);
                        cacheMapHtmlStr.put(htmlKey, htmlStr);
                    }
                    tvText.setText(Html.fromHtml(htmlStr));
                }
            }
        });
    }

    private ArrayList<ModeShanchang> selectList;
    private ArrayList<ModeShanchang> searchList;

    private String searctStr = null;
    private String searctStrHtml = null;

    /**
     * Runs on every edit. A cached result fills the list at once. Otherwise the list is emptied
     * and a background request is started.
     */
    private void search() {
        String text = etInput.getText().toString().trim();
        this.searctStr = text;

        searchList.clear();
        if (text.length() != 0) {
            if (cacheMap.containsKey(text)) {
                ArrayList<ModeShanchang> list = cacheMap.get(text);
                if (list != null) {
                    searchList.addAll(list);
                }
            } else {
                search(text);
            }
        }
        // Highlight HTML is built only for non-empty text and is cached per search text.
        if (searctStr != null && searctStr.length() > 0) {
            searctStrHtml = cacheMapHtml.get(searctStr);
            if (searctStrHtml == null) {
                searctStrHtml = StringUtil.getHtmlStr(searctStr, "#5283FF");
                cacheMapHtml.put(searctStr, searctStrHtml);
            }
        }
        flushData();
    }

    /**
     * The result is applied on the main thread. A request whose text is no longer the current
     * search text is ignored when it finishes.
     */
    private void search(String text) {
        searctStr = text;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeShangChangList> searchFaJi = ServerShanchang.searchShanchangLingyu(text);
            HandlerUtil.post(() -> {
                if (!text.equals(searctStr)) {
                    return;
                }
                if (searchFaJi.errcode == 0) {
                    searchList.clear();
                    if (searchFaJi.data != null) {
                        if (searchFaJi.data.data != null) {
                            searchList.addAll(searchFaJi.data.data);
                        }
                    }
                    // Only successful responses are cached, stored as a copy of the current list.
                    cacheMap.put(text, new ArrayList<>(searchList));
                    flushData();
                } else if (searchFaJi.errmsg != null) {
                    LogUtil.showToast(searchFaJi.errmsg);
                } else {
                    LogUtil.showToast("搜索出错");
                }
            });
        });
    }

    private void flushData() {
        tvRes.setText(searchList.size() + "个结果");
        baseRecyclerViewHelp.notifyDataSetChanged();
    }

    /**
     * Sorts before handing the list back, so getShangChangStr can group entries by field. Without
     * a callback it just closes.
     */
    private void save() {
        ShanchangLinyuHelp.OnResIml onResIml = (ShanchangLinyuHelp.OnResIml) MemCacheUtil.getData(data_key_iml);
        if (onResIml != null) {
            Collections.sort(selectList, ServerShanchang.comparator);
            onResIml.onRes(selectList);
        }
        finish();
    }

    /**
     * Clears the MemCacheUtil entries so the callback and list are not kept after the screen
     * closes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MemCacheUtil.removeData(data_key_iml);
        MemCacheUtil.removeData(data_key_list);
    }
}
