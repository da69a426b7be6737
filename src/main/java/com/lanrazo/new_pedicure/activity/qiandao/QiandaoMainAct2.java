/*
 * Runs a screen whose list starts with one header row (status, day count, day progress, a calendar
 * of marked days and a credit total), followed by credit history rows fetched in pages of 20.
 * flush clears the paging cursor and starts two background loads: loadData fills qiandaoInfoMode
 * and loadListData fills qiandaoList. Each load posts back to the main thread and rebuilds
 * adapterList as the header marker followed by the history rows, so the header always sits at
 * index 0. The header delegate reads qiandaoInfoMode when it binds, and a successful qinadao call
 * runs flush again and then shows a dialog.
 */
package com.lanrazo.new_pedicure.activity.qiandao;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.QiandaoCalendarView;
import android.widget.QiandaoProView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.qiandao.mode.QiandaoInfoMode;
import com.lanrazo.new_pedicure.activity.qiandao.mode.QiandaoJifenMode;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.QiandaoService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class QiandaoMainAct2 extends BaseActHelp {
    /**
     * Marker item for the header row; the header delegate matches it with equals, and each rebuild
     * adds it exactly once at the front of adapterList.
     */
    public static final String item_type_head = "item_type_head";
    /**
     * Handed to helpRecyclerView once in initView, so every refresh clears and refills this same
     * list instead of replacing it.
     */
    private ArrayList<Object> adapterList;
    /**
     * Stays null until the first successful info response; it is assigned on the background thread
     * in loadData and read by the header binding, the click handler and showQiandaoChengong.
     */
    private QiandaoInfoMode qiandaoInfoMode;
    /**
     * Collects history pages across loadMore calls and is emptied only when a request starts with
     * getTime null.
     */
    private ArrayList<QiandaoJifenMode> qiandaoList;
    protected BaseRecyclerViewHelp helpRecyclerView;
    private DialogQiandaoChengGon dialogQiandaoChengGon;
    /**
     * Paging cursor: null asks for the first page; otherwise it holds the createTime of the last
     * row of the previous full page.
     */
    private Long getTime = null;
    /**
     * Incremented on the main thread for each list request. Only the latest request's result is applied.
     */
    private int listGen = 0;

    @Override
    public void initView() {
        BaseAct.setStatusBarTransparent(mActivity);
        BaseAct.setFitSystemWindowVisible(findViewById(R.id.fixview));
        findViewById(R.id.title_ico_left).setOnClickListener(view -> {
            finish();
        });
        adapterList = new ArrayList<>();

        qiandaoList = new ArrayList<>();
        // The anonymous subclass routes the helper's loadMore callback to this activity's
        // loadMore, which fetches the next page.
        helpRecyclerView = new BaseRecyclerViewHelp(null, (RecyclerView) findViewById(R.id.RecyclerView),
                findViewById(R.id.view_load_more)) {
            @Override
            public void loadMore() {
                QiandaoMainAct2.this.loadMore();
            }
        };
        helpRecyclerView.initView(mActivity);
        // Rows are matched to delegates by item type: QiandaoJifenMode items become history rows,
        // and the marker string becomes the header.
        helpRecyclerView.setAdataer(adapterList,
                new BaseDelegationAdapter() {//积分签到记录
                    @Override
                    public boolean isForViewType(Object item, int position) {
                        if (item instanceof QiandaoJifenMode) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                        return new BaseRecyclerHolder<QiandaoJifenMode>(parent, R.layout.qiandao_jifen_item) {
                            @Override
                            public void onBindViewHolder(ViewHelp help, QiandaoJifenMode bean, int position) {
                                TextView tv_title = (TextView) help.getView(R.id.qiandao_jifen_name);
                                TextView tv_time = (TextView) help.getView(R.id.qiandao_jifen_time);
                                TextView tv_credit = (TextView) help.getView(R.id.qiandao_jifen_count);
                                // Zero and positive credits are red with a plus sign and negatives
                                // are green; for example 5 shows "+5" and -3 shows "-3".
                                if (bean.credit >= 0) {
                                    tv_credit.setTextColor(Color.RED);
                                    tv_credit.setText("+" + bean.credit);
                                } else {
                                    tv_credit.setTextColor(Color.GREEN);
                                    tv_credit.setText(bean.credit + "");
                                }
                                tv_title.setText(bean.remark);
                                tv_time.setText(bean.getTimeStr());
                            }
                        };
                    }
                },
                new BaseDelegationAdapter() {//顶部视图
                    // The delegate instance is shared, so these fields always point at the views
                    // from the most recent header bind, and the click listener compares against
                    // them.
                    private View vShouqi;
                    private View layoutYiqiandao;
                    private View vQiandao;
                    private QiandaoProView qiandaoProView;
                    private QiandaoCalendarView qiandaoCalendarView;
                    private TextView tvJifen;
                    private View vJilu;
                    private View vShuoming;
                    private View vChakan;
                    private View vDuihuan;
                    private TextView tvLianxu;
                    // Dispatches by comparing the clicked view with the cached header views by
                    // identity.
                    View.OnClickListener clickListener = new OnClickDelayed() {
                        @Override
                        public void click(View v) {
                            if (v == vShouqi) {
                                showDangyue(false);
                            } else if (v == vJilu) {
                                // The header can be shown before the info has loaded, because
                                // loadListData also adds it, so the button does nothing until then.
                                if (qiandaoInfoMode != null) {
                                    QiandaoJifenListAct.open(mActivity, qiandaoInfoMode.totalCredit);
                                }
                            } else if (v == vShuoming) {
                                BaseAct.open(mActivity, QiandaoJifenShuomingAct.class);
                            } else if (v == vChakan) {
                                showDangyue(true);
                            } else if (v == vQiandao) {
                                qinadao();
                            }
                        }
                    };

                    // Sets both the progress view and the text from the same day count, so the two
                    // stay in step.
                    private void setQiandaoDay(int day, boolean status) {
                        qiandaoProView.setProIndex(day, status);
                        tvLianxu.setText("您已连续签到" + day + "天");
                    }

                    // Toggles two opposite pairs: true shows the calendar and vShouqi and hides
                    // vChakan and the progress view; false does the reverse.
                    public void showDangyue(boolean bQiandao) {
                        int vgone = bQiandao ? View.VISIBLE : View.GONE;
                        int vgone1 = bQiandao ? View.GONE : View.VISIBLE;
                        vChakan.setVisibility(vgone1);
                        qiandaoProView.setVisibility(vgone1);
                        vShouqi.setVisibility(vgone);
                        qiandaoCalendarView.setVisibility(vgone);
                    }

                    @Override
                    public boolean isForViewType(Object item, int position) {
                        // Only the exact marker string counts as the header; any other String item
                        // matches neither delegate.
                        if (item instanceof String) {
                            String string = (String) item;
                            if (string.equals(item_type_head)) {
                                return true;
                            }
                        }
                        return false;
                    }


                    @Override
                    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                        return new BaseRecyclerHolder<String>(parent, R.layout.qiandao_main2_title) {
                            @Override
                            public void onBindViewHolder(ViewHelp help, String bean, int position) {
                                // vShouqi is still null only before the first header bind, so the
                                // fit-system-window setup runs once.
                                if (vShouqi == null) {
                                    BaseAct.setFitSystemWindowVisible(help.getView(R.id.qiandao_main_fixview));
                                }
                                vShuoming = help.getView(R.id.qiandao_main_tv_shouming);
                                vJilu = help.getView(R.id.qiandao_main_tv_mingxi);
                                vDuihuan = help.getView(R.id.qiandao_main_layout_duihuan);
                                vChakan = help.getView(R.id.qiandao_main_tv_chakan);
                                vShouqi = help.getView(R.id.qiandao_main_v_shouqi);
                                vQiandao = help.getView(R.id.qiandao_main_v_qiandao);
                                layoutYiqiandao = help.getView(R.id.qiandao_main_layout_yiqiandao);
                                tvJifen = (TextView) help.getView(R.id.qiandao_main_tv_jifen);
                                tvLianxu = (TextView) help.getView(R.id.qiandao_main_tv_lianxuqiandao);
                                qiandaoProView = (QiandaoProView) help.getView(R.id.qiandao_main_proview);
                                qiandaoCalendarView = (QiandaoCalendarView) help.getView(R.id.qiandao_main_calendarview);
                                String keyColor = "#F56467";
                                int color = Color.parseColor(keyColor);
                                // Listeners are attached again on every bind, because the cached
                                // views may belong to a new holder.
                                addClick(clickListener, vShouqi, vShuoming, vJilu, vDuihuan, vChakan,
                                        vQiandao);

                                // Until the info arrives, the header keeps whatever its layout
                                // shows by default.
                                if (qiandaoInfoMode != null) {
                                    if (qiandaoInfoMode.status) {
                                        vQiandao.setVisibility(View.GONE);
                                        layoutYiqiandao.setVisibility(View.VISIBLE);
                                    } else {
                                        vQiandao.setVisibility(View.VISIBLE);
                                        layoutYiqiandao.setVisibility(View.GONE);
                                    }
                                    tvJifen.setText(qiandaoInfoMode.totalCredit);
                                    ArrayList<Integer> selectDays = new ArrayList<>();
                                    // Each timestamp becomes a day of the month in the default
                                    // time zone; for example, a time on the 3rd adds 3. Month and
                                    // year are dropped.
                                    if (qiandaoInfoMode.list != null && qiandaoInfoMode.list.size() > 0) {
                                        Calendar calendar = Calendar.getInstance();
                                        for (Long time : qiandaoInfoMode.list) {
                                            calendar.setTimeInMillis(time);
                                            selectDays.add(calendar.get(Calendar.DATE));
                                        }
                                    }
                                    qiandaoCalendarView.setSelectDay(selectDays);

                                    setQiandaoDay(qiandaoInfoMode.totalDay, qiandaoInfoMode.status);
                                }
                            }
                        };
                    }
                });

        // First load when the screen is built; onRestart repeats it.
        flush();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads both the info and the first history page each time the activity comes back into
        // view.
        flush();
    }

    private void flush() {
        // Clearing the cursor makes loadListData empty qiandaoList and request the first page.
        getTime = null;
        loadData();
        loadListData();
    }

    private void loadData() {
        // Exceptions from the request are swallowed, and an error code only shows a toast, so
        // qiandaoInfoMode keeps its previous value in both cases.
        BackgroundThreadUtil.execute(() -> {
            try {
                BaseResponse<QiandaoInfoMode> dataResponse = QiandaoService.qiandaoInfo();
                if (dataResponse != null) {
                    if (dataResponse.errcode == 0) {
                        qiandaoInfoMode = dataResponse.data;
                    } else {
                        if (dataResponse.errmsg != null) {
                            LogUtil.showToast(dataResponse.errmsg);
                        }
                    }
                }
            } catch (Exception exception) {
            }
            HandlerUtil.post(() -> {
                // Still null means no info has ever loaded, so the screen closes. A failed reload
                // after a success leaves the old data showing.
                if (qiandaoInfoMode == null) {
                    finish();
                } else {
                    // Uses qiandaoList as it stands now, which may not yet include the history
                    // load that is running alongside.
                    adapterList.clear();
                    adapterList.add(item_type_head);
                    adapterList.addAll(qiandaoList);
                    helpRecyclerView.notifyDataSetChanged();
                }

            });
        });
    }

    private void showQiandaoChengong(String jifen) {
        // Adds one to the day count held in qiandaoInfoMode; for example, a totalDay of 4 gives 5
        // in the text. qiandaoInfoMode must be set.
        String beizhu = "您已连续签到" + (qiandaoInfoMode.totalDay + 1) + "天";
        // Created on first use and reused for later successes.
        if (dialogQiandaoChengGon == null) {
            dialogQiandaoChengGon = new DialogQiandaoChengGon(mActivity);
        }
        dialogQiandaoChengGon.showDialog(mActivity.newRootView, jifen, beizhu);
    }

    public void qinadao() {
        // Hidden again on the main thread once the response has been posted back, whatever the
        // result.
        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<QiandaoService.QiandaoMode> dataResponse = QiandaoService.qianDao();
            HandlerUtil.post(() -> {
                if (dataResponse != null) {
                    // Success needs both errcode 0 and non-null data. Otherwise only the server
                    // message, if present, is shown.
                    if (dataResponse.errcode == 0 && dataResponse.data != null) {
                        // Reloads the info and the first history page so the header reflects the
                        // new status.
                        flush();
                        showQiandaoChengong(dataResponse.data.signCredit + "");
                    } else {
                        if (dataResponse.errmsg != null) {
                            LogUtil.showToast(dataResponse.errmsg);
                        }
                    }
                }
                hideProgressDialog();
            });
        });

    }


    public void loadMore() {
        loadListData();
    }


    private void loadListData() {
        // A first-page request drops the rows collected so far before it fetches.
        if (getTime == null) {
            qiandaoList.clear();
        }
        // The cursor is copied now, because getTime may change before the background task runs.
        final Long time = getTime;
        final int gen = ++listGen;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<QiandaoJifenMode>> response = null;
            try {
                response = QiandaoService.qiandaoJifenList(time,
                        20);
            } catch (Exception exception) {
            }
            final BaseResponse<ArrayList<QiandaoJifenMode>> listBaseResponse = response;
            HandlerUtil.post(() -> {
                // Results from older requests are dropped. For example, if flush starts request 4
                // while page request 3 is still loading, request 3's rows are not appended after
                // the cleared list.
                if (gen != listGen) {
                    return;
                }
                if (listBaseResponse != null) {
                    if (listBaseResponse.data != null) {
                        // A full page of 20 means more may follow, so the cursor moves to the last
                        // row's createTime. For example, 20 rows set the cursor from row index 19,
                        // while 7 rows stop further loading.
                        if (listBaseResponse.data.size() >= 20) {
                            getTime = listBaseResponse.data.get(listBaseResponse.data.size() - 1).createTime;
                            helpRecyclerView.canLoadMore = true;
                        } else {
                            helpRecyclerView.canLoadMore = false;
                        }
                        qiandaoList.addAll(listBaseResponse.data);
                    } else {
                        if (listBaseResponse.errmsg != null) {
                            LogUtil.showToast(listBaseResponse.errmsg);
                        }
                    }
                }
                // The list is rebuilt and the loading indicator hidden even when the request
                // failed, so the indicator does not stay visible.
                adapterList.clear();
                adapterList.add(item_type_head);
                adapterList.addAll(qiandaoList);
                helpRecyclerView.notifyDataSetChanged();
                helpRecyclerView.hideLoad();
            });
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.qiandao_main_2;
    }
}
