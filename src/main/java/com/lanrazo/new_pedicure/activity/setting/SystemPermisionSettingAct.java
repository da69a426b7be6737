/*
 * Lists permission groups with their grant state and lets the user request each group, plus a
 * final row that opens the system permission page. initView builds the PermissionMode list,
 * appends one String row and binds two delegation adapters chosen by item type. checkRes runs
 * every mode's status check on a background thread, then posts a single list refresh through
 * HandlerUtil. It runs on start and on every onRestart. Tapping an ungranted row calls goSet,
 * which requests the permissions, updates the row's flags, keeps permanent denials in
 * SharedPreferences and can jump to system settings.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidutil.AndroidVersionUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class SystemPermisionSettingAct extends ProjBaseListAct {
    @Override
    public void initView() {
        super.initView();
        helpTitleView.imageViewTitleLeft.setVisibility(View.VISIBLE);
        helpTitleView.textViewTitle.setText("系统权限");
        UmengHelp.event(mActivity, "系统权限");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());


        // Holds mixed types, PermissionMode rows followed by one String; the adapters rely on
        // instanceof to pick a row layout, so the types must stay distinct.
        ArrayList<Object> list = new ArrayList<Object>();
        permissionModes = new ArrayList<PermissionMode>();
        permissionModes.add(new PermissionMode("读取通讯录", Permission.READ_CONTACTS));
        permissionModes.add(new PermissionMode("文件存储", Permission.Group.STORAGE));
        permissionModes.add(new PermissionMode("摄像头", Permission.CAMERA));
        permissionModes.add(new PermissionMode("麦克风", Permission.RECORD_AUDIO));
        // A row may carry several permissions; it counts as granted only when isGranted accepts
        // the whole array.
        permissionModes.add(new PermissionMode("位置", Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION));

        // The Bluetooth row is added only when AndroidVersionUtil.is12_0() returns true.
        if (AndroidVersionUtil.is12_0()) {
            permissionModes.add(new PermissionMode("蓝牙搜索", Permission.Group.BLUETOOTH));
        }

        list.addAll(permissionModes);
        list.add("其它");


        // The mode comes from the tag set during binding; granted rows ignore taps.
        View.OnClickListener permissionModeCli = v -> {
            PermissionMode mode = (PermissionMode) v.getTag();
            if (mode != null && !mode.isGrand) {
                mode.goSet();
            }
        };
        View.OnClickListener otherCli = v -> {
            //其它的 只能去系统设置
            XXPermissions.startPermissionActivity(mActivity);
        };


        // The first adapter binds PermissionMode items and the second binds the String row; both
        // reuse the same item layout.
        helpRecyclerView.setAdataer(list,
                new BaseDelegationAdapter() {
                    @Override
                    public boolean isForViewType(Object item, int position) {
                        return item instanceof PermissionMode;
                    }

                    @Override
                    public BaseRecyclerHolder<PermissionMode> onCreateViewHolder(ViewGroup parent) {
                        return new BaseRecyclerHolder<PermissionMode>(parent, R.layout.item_setting_permision) {
                            @Override
                            public void onBindViewHolder(ViewHelp vh, PermissionMode item, int position) {
                                View vClick = vh.getView(R.id.setting_per_item_click);
                                TextView tvName = (TextView) vh.getView(R.id.setting_per_item_name);
                                TextView tvNo = (TextView) vh.getView(R.id.setting_per_item_tv_no);
                                TextView tvYes = (TextView) vh.getView(R.id.setting_per_item_tv_yes);
                                vClick.setTag(item);
                                vClick.setOnClickListener(permissionModeCli);
                                tvName.setText(item.name);
                                // Granted rows show only the yes label; others show the no label,
                                // reading "去设置" after a stored permanent denial and "去授权"
                                // otherwise.
                                if (item.isGrand) {
                                    //已授权
                                    tvNo.setVisibility(View.GONE);
                                    tvYes.setVisibility(View.VISIBLE);
                                } else {
                                    tvNo.setVisibility(View.VISIBLE);
                                    tvYes.setVisibility(View.GONE);
                                    if (item.isDenied) {
                                        tvNo.setText("去设置");
                                    } else {
                                        tvNo.setText("去授权");
                                    }
                                }
                            }
                        };
                    }
                },
                new BaseDelegationAdapter<String>() {
                    @Override
                    public boolean isForViewType(Object item, int position) {
                        return item instanceof String;
                    }

                    @Override
                    public BaseRecyclerHolder<String> onCreateViewHolder(ViewGroup parent) {
                        return new BaseRecyclerHolder<String>(parent, R.layout.item_setting_permision) {
                            @Override
                            public void onBindViewHolder(ViewHelp vh, String item, int position) {
                                View vClick = vh.getView(R.id.setting_per_item_click);
                                vClick.setOnClickListener(otherCli);
                                TextView tvName = (TextView) vh.getView(R.id.setting_per_item_name);
                                TextView tvNo = (TextView) vh.getView(R.id.setting_per_item_tv_no);
                                TextView tvYes = (TextView) vh.getView(R.id.setting_per_item_tv_yes);
                                tvName.setText(item);
                                // This row never shows a granted state, because its only action is
                                // opening system settings.
                                tvNo.setText("去设置");
                                tvNo.setVisibility(View.VISIBLE);
                                tvYes.setVisibility(View.GONE);
                            }
                        };
                    }
                });
        // Rows first draw with isGrand false and update once the background check posts its
        // refresh.
        checkRes();
    }

    /**
     * Must be filled in initView before checkRes iterates it, and is shared between the background
     * check and main-thread binding.
     */
    ArrayList<PermissionMode> permissionModes;

    /**
     * An inner class, so it reads mActivity and helpRecyclerView of the enclosing activity.
     */
    public class PermissionMode {
        public String name;
        private final String[] pers;
        public boolean isGrand = false;
        public boolean isDenied = false;

        public PermissionMode(String name, String... pers) {
            this.pers = pers;
            this.name = name;
        }

        /**
         * isDenied is read from preferences only when not granted; a granted row keeps its old
         * value, which binding then ignores.
         */
        public void checkRes() {
            isGrand = XXPermissions.isGranted(mActivity, pers);
            if (!isGrand) {
                // The display name doubles as the preference key, so renaming a label loses its
                // stored denial.
                isDenied = SharedPreferencesUtil.getBoolean(mActivity, name, false);
            }
        }

        public void goSet() {
            // Start time of the request, used in onDenied to measure how fast the denial arrived.
            long time = System.currentTimeMillis();
            XXPermissions.with(mActivity)
                    // 申请多个权限
                    .permission(pers)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Only a full grant marks the row granted; a partial grant leaves it
                            // showing as ungranted.
                            if (all) {
                                isGrand = true;
                                helpRecyclerView.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Only a permanent denial is stored, so the row reads "去设置" on later
                            // launches too.
                            if (never) {
                                isDenied = true;
                                SharedPreferencesUtil.save(mActivity, name, true);
                                helpRecyclerView.notifyDataSetChanged();
                            }
                            // For example, a denial 120 ms after the request opens the system page
                            // for these permissions, while one at 3000 ms does not.
                            if (System.currentTimeMillis() - time < 500) {
                                //请求很快返回时 直接跳到系统权限设置页
                                XXPermissions.startPermissionActivity(mActivity, pers);
                            }
                        }
                    });
        }
    }

    /**
     * Permission checks run off the main thread; a single refresh is then posted so the list
     * redraws with the updated flags.
     */
    private void checkRes() {
        BackgroundThreadUtil.execute(() -> {
            for (PermissionMode mode : permissionModes) {
                mode.checkRes();
            }
            HandlerUtil.post(() -> helpRecyclerView.notifyDataSetChanged());
        });
    }

    /**
     * Checks again on return, so changes made in the system settings page show up.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        checkRes();
    }
}
