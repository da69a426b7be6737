/*
 * Renders chat messages whose msgType is HEALTHREPORT as a report card showing the patient's
 * avatar and name, the report date, a type icon and label, and a remark. Each bind records in
 * cacheMap which message the row holder now shows, and flushData then fills the views from the
 * report and patient caches in WenzhengHelp. When an entry is missing, a background load fetches
 * it, stores it in that cache and posts back to the main thread. There flushData runs again only
 * if cacheMap still maps the message to a holder. Tapping the card opens FuzhuJianchaInfoAct with
 * the cached report.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha.FuzhuJianchaInfoAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha.FuzhuJianchaService;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha.ModeFuzhuJiancha;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha.ModeFuzhuJianchaMsg;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha.ModeFuzhuJianchaType;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.HashMap;

public class WenzhengAdapterFuzhuJiancha extends BaseDelegationAdapter<ModeMsgBase> {

    WenzhengAdapterBase.StaticData staticData;

    public WenzhengAdapterFuzhuJiancha(WenzhengAdapterBase.StaticData staticData) {
        this.staticData = staticData;
    }

    /**
     * Reads the report that flushData stored as the tag of the clickable view; the tag is null
     * while the report is still loading, so a tap does nothing then.
     */
    private final View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View view) {
            ModeFuzhuJiancha item = (ModeFuzhuJiancha) view.getTag();
            if (item != null) {
                FuzhuJianchaInfoAct.open(view.getContext(), item);
            }
        }
    };

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ModeMsgBase && ((ModeMsgBase) item).msgType.equals("HEALTHREPORT");
    }

    @Override
    public BaseRecyclerHolder<ModeMsgBase> onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<ModeMsgBase>(parent, R.layout.wenzheng_chat_item_fuzhujiancha) {
            @Override
            public void onBindViewHolder(ViewHelp help, ModeMsgBase item, int position) {
                // The recycled holder is first detached from the message it showed before, so a
                // late load for that old message finds no holder and cannot overwrite this row.
                // Only then is the new message mapped to it.
                getCacheMap(WenzhengAdapterFuzhuJiancha.this).values().remove(help);
                getCacheMap(WenzhengAdapterFuzhuJiancha.this).put(item, help);
                refreshData(WenzhengAdapterFuzhuJiancha.this, help, item);
            }
        };
    }

    private void flushData(BaseRecyclerHolder.ViewHelp help, ModeMsgBase item) {
        ImageView ivHead = help.getView(R.id.chat_item_fuzhujiancha_iv_head);
        TextView tvName = help.getView(R.id.chat_item_fuzhujiancha_tv_name);
        TextView tvTime = help.getView(R.id.chat_item_fuzhujiancha_tv_time);
        ImageView ivType = help.getView(R.id.chat_item_fuzhujiancha_iv_type);
        TextView tvType = help.getView(R.id.chat_item_fuzhujiancha_tv_type);
        TextView tvDesc = help.getView(R.id.chat_item_fuzhujiancha_tv_desc);
        // Every field is cleared before filling, so a recycled row never keeps the previous
        // message's text or avatar while this message's data is loading or missing.
        tvName.setText("");
        tvTime.setText("");
        tvType.setText("");
        tvDesc.setText("");
        ivHead.setImageDrawable(null);

        ModeFuzhuJianchaMsg msg = ModeTypeHelp.getMsgObject(item, ModeFuzhuJianchaMsg.class);
        // If the body cannot be read as ModeFuzhuJianchaMsg, the row stays blank and the click
        // view's tag and listener are left as they were.
        if (msg == null) {
            return;
        }
        vClick = help.getView(R.id._item_click);
        // The patient lookup below needs the report first, because the patient id comes from the
        // report.
        ModeFuzhuJiancha mode = WenzhengHelp.fuzhuJianchaCacheMap.get(msg.reportId);
        if (mode != null) {
            tvTime.setText(mode.reportDate);
            tvType.setText(ModeFuzhuJianchaType.getTypeStr(mode.type));
            ivType.setImageResource(ModeFuzhuJianchaType.getTypeImage(mode.type));
            if (StringUtil.notNull(mode.remark)) {
                tvDesc.setText(mode.remark);
            }

            CheckPatient checkPatient = WenzhengHelp.patientCacheMap.get(mode.patientId);
            if (checkPatient != null) {
                CommModuleHelp.showHead(checkPatient.avatar, ivHead);
                tvName.setText(checkPatient.realname);
            } else {
                // The report fields are already shown; only the avatar and name wait for this
                // load, after which flushData runs again and finds both entries cached.
                loadCheckPatientData(item, mode.patientId);
            }
        } else {
            // With no cached report, only the cleared views show, and the click view gets a null
            // tag below.
            loadJianChaData(item, msg.reportId);
        }
        vClick.setTag(mode);
        BaseActHelp.addClick(clickListener, vClick);
    }

    private void loadCheckPatientData(ModeMsgBase item, String pid) {
        // Fetches off the main thread; a null result is not cached and nothing is redrawn, so the
        // next bind of this message tries again.
        BackgroundThreadUtil.execute(() -> {
            CheckPatient data = (CheckPatient) CheckModuleHelp.getCheckPatient(pid).data;
            if (data != null) {
                WenzhengHelp.patientCacheMap.put(pid, data);
                HandlerUtil.post(() -> {
                    // Redraws only if a holder is still bound to this message; a recycled row is
                    // left alone.
                    BaseRecyclerHolder.ViewHelp help = cacheMap.get(item);
                    if (help != null) {
                        flushData(help, item);
                    }
                });
            }
        });
    }

    /**
     * Same flow as loadCheckPatientData, but for the report itself, keyed by the report id passed
     * in as pid.
     */
    private void loadJianChaData(ModeMsgBase item, String pid) {
        BackgroundThreadUtil.execute(() -> {
            ModeFuzhuJiancha data = (ModeFuzhuJiancha) FuzhuJianchaService.getFuzhuJianchaMode(pid).data;
            if (data != null) {
                WenzhengHelp.fuzhuJianchaCacheMap.put(pid, data);
                // Posted to the main thread because flushData writes to views.
                HandlerUtil.post(() -> {
                    BaseRecyclerHolder.ViewHelp help = cacheMap.get(item);
                    if (help != null) {
                        flushData(help, item);
                    }
                });
            }
        });
    }

    /**
     * Keyed by message object, so lookups depend on ModeMsgBase equality; an entry is removed
     * when its holder is bound to another message.
     */
    private final HashMap<ModeMsgBase, BaseRecyclerHolder.ViewHelp> cacheMap = new HashMap<>();
    private View vClick;

    public static HashMap getCacheMap(WenzhengAdapterFuzhuJiancha wenzhengAdapterFuzhuJiancha) {
        return wenzhengAdapterFuzhuJiancha.cacheMap;
    }

    public static void refreshData(WenzhengAdapterFuzhuJiancha wenzhengAdapterFuzhuJiancha, BaseRecyclerHolder.ViewHelp help, ModeMsgBase item) {
        wenzhengAdapterFuzhuJiancha.flushData(help, item);
    }
}
