/*
 * Screen for choosing up to nine ModeShanchang entries by keyword search. open stores the callback
 * and the starting list in MemCacheUtil before launching. initView copies that list into
 * selectList, save sorts selectList and hands it to the stored callback, and onDestroy removes
 * both stored entries. Each text change trims the input, fills searchList from the static cache or
 * starts a background request, and prepares a highlighted form of the keyword. Result rows use
 * that form to mark matches in each name. Tapping a result adds it to the selected flow list, and
 * a selected entry's delete icon removes it.
 */
package com.lanrazo.new_pedicure.activity.yisheng;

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
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.LoginModuleService;
import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteActivity;
import com.lanrazo.new_pedicure.login.R;
import com.lanrazo.new_pedicure.mode.ModeShanchang;
import com.lanrazo.new_pedicure.mode.ModeShangChangList;
import com.lanrazo.new_pedicure.module.yishenglib.ServerShanchang;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShanchangLinyuInputAct extends ProjBaseWhiteActivity {

    private static final String data_key_iml = "ShanchangLinyuInputAct_key_iml";
    private static final String data_key_list = "ShanchangLinyuInputAct_key_list";
    /**
     * Upper bound on selectList, enforced only in the result click handler.
     */
    public static final int max_add_size = 9;

    /**
     * Static caches outlive this screen: keyword to results, keyword to highlighted keyword, and
     * keyword plus display name to highlighted name.
     */
    public static final HashMap<String, ArrayList<ModeShanchang>> cacheMap = new HashMap<>();

    public static final HashMap<String, String> cacheMapHtml = new HashMap<>();

    /**
     * Keys join keyword and name with a newline, so one name highlighted for different keywords
     * gets separate entries.
     */
    public static final HashMap<String, String> cacheMapHtmlStr = new HashMap<>();

    EditText etInput;

    TextView tvRes;

    BaseRecyclerViewHelp baseRecyclerViewHelp;

    SimpleFlowRecyclerViewHelp simpleFlowRecyclerViewHelp;

    private ArrayList<ModeShanchang> selectList;

    private ArrayList<ModeShanchang> searchList;

    /**
     * Trimmed keyword of the latest search; async responses are compared against it, and the row
     * binder uses it to find matches.
     */
    private String searctStr = null;

    /**
     * Left unchanged when the keyword becomes empty; searchList is then empty, so no row is bound
     * with it.
     */
    private String searctStrHtml = null;

    /**
     * Shows the count of current results, then refreshes the result list.
     */
    private void flushData() {
        tvRes.setText(searchList.size() + "个结果");
        baseRecyclerViewHelp.notifyDataSetChanged();
    }

    /**
     * Static accessors expose the private search state and run a search on a given instance.
     */
    public static String getSearctStr(ShanchangLinyuInputAct act) {
        return act.searctStr;
    }

    public static String getSearctStrHtml(ShanchangLinyuInputAct act) {
        return act.searctStrHtml;
    }

    public static void searchFromInput(ShanchangLinyuInputAct act) {
        act.search();
    }

    /**
     * The callback and the list travel through MemCacheUtil under fixed keys, not in the launch
     * intent.
     */
    public static void open(Context context, ShanchangLinyuHelp.OnResIml iml, ArrayList<ModeShanchang> list) {
        MemCacheUtil.putData(data_key_iml, iml);
        MemCacheUtil.putData(data_key_list, list);
        BaseAct.open(context, ShanchangLinyuInputAct.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_base_white_right;
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.yisheng_shanchang_linyu_input_act;
    }

    @Override
    public void initView() {
        helpTitleView.setTitle("搜索擅长领域");
        UmengHelp.event(mActivity, "搜索擅长领域");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        helpTitleView.textViewRight.setText("保存");
        // Save is the only path that reports the selection; the back arrow finishes without
        // calling the callback.
        helpTitleView.textViewRight.setOnClickListener(v -> save());


        tvRes = this.findViewById(R.id.shanchang_tv_res);
        etInput = this.findViewById(R.id.shanchang_et_lingyu);
        etInput.addTextChangedListener(new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
        // Working on a copy means the caller's list is untouched until save delivers the result.
        selectList = new ArrayList<>();
        searchList = new ArrayList<>();

        //获取传递的已选列表
        ArrayList<ModeShanchang> list = (ArrayList<ModeShanchang>) MemCacheUtil.getData(data_key_list);
        if (list != null) {
            selectList.addAll(list);
        }

        RecyclerView rvSelect = this.findViewById(R.id.shanchang_rv_select);

        simpleFlowRecyclerViewHelp = new SimpleFlowRecyclerViewHelp(rvSelect);

        // Removing an entry here does not change searchList, so the entry can be picked again from
        // the results.
        View.OnClickListener clickSelect = v -> {
            ModeShanchang tag = (ModeShanchang) v.getTag();
            selectList.remove(tag);
            simpleFlowRecyclerViewHelp.notifyDataSetChanged();
        };
        simpleFlowRecyclerViewHelp.setAdataer(selectList, new SimpleDelegationAdapter<ModeShanchang>(R.layout.yisheng_shanchang_linyu_input_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, ModeShanchang mode, int position) {

                TextView tvLingyuName = help.getView(R.id.shanchang_linyu_tv);
                ImageView ivDelete = help.getView(R.id.shanchang_linyu_iv);

                ivDelete.setTag(mode);
                ivDelete.setOnClickListener(clickSelect);
                tvLingyuName.setText(mode.toString());
            }
        });

        //搜索结果
        RecyclerView rvSearch = this.findViewById(R.id.shanchang_rv_search);

        baseRecyclerViewHelp = new BaseRecyclerViewHelp(null, rvSearch, null);

        baseRecyclerViewHelp.initView(mActivity);
        View.OnClickListener clickListener = v -> {
            hideInput();
            ModeShanchang mode = (ModeShanchang) v.getTag();
            // contains relies on ModeShanchang equality, so an already selected entry is ignored.
            // The cap applies only to new entries: with 9 selected, a tenth shows the toast and is
            // not added.
            if (mode != null && !selectList.contains(mode)) {
                if (selectList.size() >= max_add_size) {
                    LogUtil.showToast("最多添加" + max_add_size + "个");
                    return;
                }
                selectList.add(mode);
                simpleFlowRecyclerViewHelp.notifyDataSetChanged();
            }

        };
        baseRecyclerViewHelp.setAdataer(searchList, new SimpleDelegationAdapter<ModeShanchang>(R.layout.item_layout_textview_32dp) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, ModeShanchang mode, int position) {
                TextView textView = help.getView(R.id.textview);
                textView.setTag(mode);
                textView.setOnClickListener(clickListener);
                String name = mode.toString();

                // Before any search has run, searctStr is null and the plain name is shown.
                if (searctStr == null || searctStrHtml == null) {
                    textView.setText(name);
                } else {
                    // Example: keyword "ab" and name "abcab" give key "ab\nabcab", and both "ab"
                    // occurrences are replaced by the highlighted markup.
                    String htmlKey = searctStr + "\n" + name;
                    String nameHtml = cacheMapHtmlStr.get(htmlKey);
                    if (nameHtml == null) {
                        // The keyword is quoted before replaceAll, so special characters in it
                        // are matched literally.
                        nameHtml = name.replaceAll(Pattern.quote(searctStr), Matcher.quoteReplacement(searctStrHtml));
                        cacheMapHtmlStr.put(htmlKey, nameHtml);
                    }
                    // The highlighted name is built as HTML markup, so it is rendered through
                    // Html.fromHtml.
                    textView.setText(Html.fromHtml(nameHtml));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs after save has already read the callback, because save calls finish only
        // after onRes.
        MemCacheUtil.removeData(data_key_iml);
        MemCacheUtil.removeData(data_key_list);
    }

    private void save() {

        ShanchangLinyuHelp.OnResIml iml = (ShanchangLinyuHelp.OnResIml) MemCacheUtil.getData(data_key_iml);
        if (iml != null) {
            // Sorts selectList itself, so the callback receives this same sorted list object.
            Collections.sort(selectList, ServerShanchang.comparator);
            // If no callback was stored, the screen still closes but reports nothing.
            iml.onRes(selectList);
        }
        finish();
    }


    private void search() {
        // Trimming makes input of only spaces count as empty, which shows zero results.
        String search = etInput.getText().toString().trim();
        this.searctStr = search;

        searchList.clear();
        if (search.length() != 0) {
            // Results are cached per exact trimmed keyword, so "ab" and "abc" are separate
            // entries, and a cached keyword needs no request.
            if (cacheMap.containsKey(search)) {
                ArrayList<ModeShanchang> cacheList = cacheMap.get(search);
                if (cacheList != null) {
                    searchList.addAll(cacheList);
                }
            } else {
                // On a cache miss, searchList stays empty, and flushData below shows zero results
                // until the response arrives.
                search(search);
            }
        }


        // The highlighted keyword is built once per keyword with a fixed colour and then reused
        // from cacheMapHtml.
        if (searctStr != null && searctStr.length() > 0) {
            this.searctStrHtml = cacheMapHtml.get(searctStr);
            if (searctStrHtml == null) {
                this.searctStrHtml = StringUtil.getHtmlStr(searctStr, "#5283FF");
                cacheMapHtml.put(searctStr, this.searctStrHtml);
            }
        }

        flushData();
    }


    /**
     * The result is always cached, but is written into the shared searchList only if the keyword is
     * still the current one when it arrives.
     */
    private void search(final String key) {

        String finalKey = key;
        searctStr = finalKey;
        BackgroundThreadUtil.execute(() -> {

            // Runs on a background thread; the result is posted back so that the lists and views
            // are touched only on the main thread.
            final BaseResponse<ModeShangChangList> response = LoginModuleService.searchShanchangLingyu(finalKey);

            HandlerUtil.post(() -> {
                // errcode 0 is treated as success; a null data or inner list caches an empty
                // result.
                if (response.errcode == 0) {
                    ArrayList<ModeShanchang> result = new ArrayList<>();

                    ModeShangChangList data = response.data;
                    if (data != null && data.data != null) {
                        result.addAll(data.data);
                    }
                    // A separate list is cached so later clears of searchList do not empty the cache entry.
                    cacheMap.put(finalKey, result);
                    // Example: typing "a" then "ab" sends two requests; if "a" answers last, it is
                    // cached but not shown.
                    if (finalKey.equals(searctStr)) {
                        searchList.clear();
                        searchList.addAll(result);
                        flushData();
                    }
                } else {
                    // Nothing is cached on failure, so the same keyword sends a new request next
                    // time.
                    String errmsg = response.errmsg;
                    if (errmsg != null) {
                        LogUtil.showToast(errmsg);
                    } else {
                        LogUtil.showToast("搜索出错");
                    }
                }
            });
        });
    }
}
