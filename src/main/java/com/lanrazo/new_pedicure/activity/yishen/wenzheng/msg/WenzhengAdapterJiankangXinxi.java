/*
 * Renders chat messages whose msgType is NOTICE as a patient health card: avatar, name, and up to
 * three tag sections filled from the healthQuestion, allergy and familyDisease lists, with
 * placeholder text while none has data. Each bind hands the row view, message id, patient id and
 * sender to JiankangXinxiHelp.flushData, which finds or builds a helper holding the row's views.
 * The helper's setData fills the views from the WenzhengHelp health and patient caches and starts
 * background loads for missing entries. Each load stores its result and posts setData again on the
 * main thread.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.my.widget.MyFlowLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.ListUtil;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.jiankang.JiankangXinxiService;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.jiankang.ModeJiankangXinxi;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.jiankang.ModeJiankangXinxiMsg;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WenzhengAdapterJiankangXinxi extends BaseDelegationAdapter<ModeMsgBase> {

    WenzhengAdapterBase.StaticData staticData;

    public WenzhengAdapterJiankangXinxi(WenzhengAdapterBase.StaticData staticData) {
        this.staticData = staticData;
    }


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ModeMsgBase && ((ModeMsgBase) item).msgType.equals("NOTICE");
    }

    @Override
    public BaseRecyclerHolder<ModeMsgBase> onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<ModeMsgBase>(parent, R.layout.wenzheng_chat_item_jiankang) {
            @Override
            public void onBindViewHolder(ViewHelp help, ModeMsgBase item, int position) {
                ModeJiankangXinxiMsg mode = ModeTypeHelp.getMsgObject(item, ModeJiankangXinxiMsg.class);
                // A body that cannot be read as ModeJiankangXinxiMsg ends the bind without
                // touching the row's views.
                if (mode == null) {
                    return;
                }
                // force is false here, so a cached health entry is shown without being fetched
                // again.
                JiankangXinxiHelp.flushData(help.getItemView(),
                        item.id,
                        mode.patientId, item.fromUserid,
                        getCacheMap(WenzhengAdapterJiankangXinxi.this), false);
            }
        };
    }

    /**
     * Holds one row's views, found by id once in the constructor, along with the loading logic for
     * that row; instances live in the adapter's cacheMap keyed by message id.
     */
    public static class JiankangXinxiHelp {
        View vJiankang, vJiazu, vYichuan;
        ImageView ivHead;
        TextView tvName;
        TextView tvNull;
        MyFlowLayout myFlowLayoutJiankang, myFlowLayoutJiazu, myFlowLayoutYichuan;

        public JiankangXinxiHelp(View itemView) {
            ivHead = itemView.findViewById(R.id.chat_item_jiankang_iv_head);
            tvName = itemView.findViewById(R.id.chat_item_jiankang_tv_name);
            tvNull = itemView.findViewById(R.id.chat_item_jiankang_tv_null);
            vJiankang = itemView.findViewById(R.id.chat_item_jiankang_lv_jiankang);
            vJiazu = itemView.findViewById(R.id.chat_item_jiankang_lv_jiazu);
            vYichuan = itemView.findViewById(R.id.chat_item_jiankang_lv_yichuan);

            myFlowLayoutJiankang = itemView.findViewById(R.id.chat_item_jiankang_fl_jiankang);
            myFlowLayoutJiazu = itemView.findViewById(R.id.chat_item_jiankang_fl_jiazu);
            myFlowLayoutYichuan = itemView.findViewById(R.id.chat_item_jiankang_fl_yichuan);

            // Each helper starts in the empty state, with the name blank, the placeholder visible
            // and all three sections hidden, so setData only has to reveal what has data.
            tvName.setText("");
            tvNull.setVisibility(View.VISIBLE);
            vJiankang.setVisibility(View.GONE);
            vJiazu.setVisibility(View.GONE);
            vYichuan.setVisibility(View.GONE);
        }

        /**
         * Views are cached per message id; the helper is rebuilt when a later bind passes a
         * different, recycled itemView.
         */
        public static void flushData(View itemView, String msgId, String patientId, String fromUserid, HashMap<String, JiankangXinxiHelp> cacheMap,
                                     boolean force) {
            JiankangXinxiHelp helpBase = cacheMap.get(msgId);
            if (helpBase == null || helpBase.tvName != itemView.findViewById(R.id.chat_item_jiankang_tv_name)) {
                helpBase = new JiankangXinxiHelp(itemView);
                cacheMap.put(msgId, helpBase);
            }
            helpBase.setData(patientId, fromUserid, force);
        }


        private void loadCheckPatientData(String pid, String fromUserId) {
            // Fetches off the main thread; a null result is not cached and setData is not called
            // again, so a later setData retries because the key is still absent.
            BackgroundThreadUtil.execute(() -> {
                CheckPatient data = (CheckPatient) CheckModuleHelp.getCheckPatient(pid).data;
                if (data != null) {
                    WenzhengHelp.patientCacheMap.put(pid, data);
                    // Posted to the main thread because setData touches views; by then the patient
                    // entry is cached, so setData shows it.
                    HandlerUtil.post(() -> {
                        setData(pid, fromUserId, false);
                    });
                }
            });
        }

        private void loadJianKangData(String pid, String fromUserId) {
            BackgroundThreadUtil.execute(() -> {
                // The health entry is requested with both the patient id and the sender id.
                ModeJiankangXinxi data = (ModeJiankangXinxi) JiankangXinxiService.getJiankangXinxi(pid, fromUserId).data;
                if (data != null) {
                    WenzhengHelp.jiankangXinxiCacheMap.put(pid, data);
                    HandlerUtil.post(() -> {
                        setData(pid, fromUserId, false);
                    });
                }
            });
        }

        private void setData(String pid, String fromUserId, boolean force) {
            HashMap<String, ModeJiankangXinxi> jiankangCacheMap = WenzhengHelp.jiankangXinxiCacheMap;
            // containsKey, not the value, decides whether to load: a key mapped to null counts as
            // cached and is fetched only when force is true.
            if (jiankangCacheMap.containsKey(pid)) {
                ModeJiankangXinxi body = jiankangCacheMap.get(pid);
                if (body != null) {
                    // notNull is set when any of the three lists is non-empty, and the placeholder
                    // is hidden only then. Example: with two healthQuestion items and both other
                    // lists empty, only the health section shows.
                    boolean notNull = false;
                    if (!ListUtil.isEmpty(body.healthQuestion)) {
                        notNull = true;
                        vJiankang.setVisibility(View.VISIBLE);
                        setFlowLayoutData(myFlowLayoutJiankang, body.healthQuestion);
                    }
                    if (!ListUtil.isEmpty(body.allergy)) {
                        notNull = true;
                        vYichuan.setVisibility(View.VISIBLE);
                        setFlowLayoutData(myFlowLayoutYichuan, body.allergy);
                    }
                    if (!ListUtil.isEmpty(body.familyDisease)) {
                        notNull = true;
                        vJiazu.setVisibility(View.VISIBLE);
                        setFlowLayoutData(myFlowLayoutJiazu, body.familyDisease);
                    }
                    if (notNull) {
                        tvNull.setVisibility(View.GONE);
                    }
                }
                // With force, the cached data is shown at once and then refreshed; the reload
                // calls setData with force false, so it does not repeat.
                if (force) {
                    loadJianKangData(pid, fromUserId);
                }
            } else {
                loadJianKangData(pid, fromUserId);
            }

            HashMap<String, CheckPatient> checkCacheMap = WenzhengHelp.patientCacheMap;
            // The avatar and name follow the same containsKey rule. This check runs even when a
            // health load has just started, so both loads can be in flight together.
            if (checkCacheMap.containsKey(pid)) {
                CheckPatient body = checkCacheMap.get(pid);
                if (body != null) {
                    CommModuleHelp.showHead(body.avatar, ivHead);
                    tvName.setText(body.realname);
                }
            } else {
                loadCheckPatientData(pid, fromUserId);
            }
        }

        private void setFlowLayoutData(MyFlowLayout myFlowLayout, ArrayList<String> data) {
            // The first call builds a CacheViewAdapter over a copy of the list, inflating one flow
            // item per string; later calls give the new list to the existing adapter and redraw
            // the layout.
            if (myFlowLayout.getAdapter() == null) {
                ArrayList<String> zhenduanliat = new ArrayList<String>();
                zhenduanliat.addAll(data);
                myFlowLayout.setChildIml(new CacheViewAdapter<String>(zhenduanliat, myFlowLayout, R.layout.yisheng_flow_chufang_item) {

                    @Override
                    public void convert(CommViewHolder holder, String item, int position) {
                        TextView txtTarget = holder.getView(R.id.zixunls_txt);
                        txtTarget.setText(item);
                    }
                });
            } else {
                myFlowLayout.getAdapter().setDataList(data);
                myFlowLayout.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps each message id to the helper built for that message's row; it is passed to flushData
     * on each bind.
     */
    private final HashMap<String, JiankangXinxiHelp> cacheMap = new HashMap<>();

    public static HashMap getCacheMap(WenzhengAdapterJiankangXinxi wenzhengAdapterJiankangXinxi) {
        return wenzhengAdapterJiankangXinxi.cacheMap;
    }
}
