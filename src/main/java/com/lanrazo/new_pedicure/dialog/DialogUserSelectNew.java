/*
 * Presents a bottom popup that lists check patients, lets the user pick one whose authResult is 1,
 * and returns that patient through UserSelectListener. The constructor builds the popup and the
 * list adapter straight away. setData replaces the list and clears the choice. show clears the
 * choice again, opens the popup and refreshes the rows. Row clicks set selectItem, the adapter
 * redraws the rows from it, and the OK button reads it.
 */
package com.lanrazo.new_pedicure.dialog;

import android.my.widget.RoundImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.mode.CheckPatient;

import app.ui.BottomPopupDialog;

import com.calrano.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DialogUserSelectNew {
    private final UserSelectListener userSelectListener;
    private BottomPopupDialog shareBottomPopupDialog;
    private final BaseAct context;
    private View btn;
    private ListView listView;

    public interface UserSelectListener {
        /**
         * 确定用户选择的对象
         */
        public void select(CheckPatient item);
    }

    private View vOk;
    private final ArrayList<CheckPatient> strings = new ArrayList<>();
    private CommonAdapter<CheckPatient> adapter;


    /**
     * The chosen patient, which convert compares by identity. It always has authResult 1, because
     * only such rows can be picked.
     */
    private CheckPatient selectItem;

    public DialogUserSelectNew(BaseAct context, UserSelectListener userSelectListener) {
        this.context = context;
        this.userSelectListener = userSelectListener;
        onCreate();
    }

    /**
     * Shared by the close and OK views. OK without a selection shows a toast and keeps the popup
     * open. OK with a selection calls the listener, then dismisses. Any other view just dismisses.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == vOk) {
                if (null != selectItem) {
                    if (null != userSelectListener) {
                        userSelectListener.select(selectItem);
                    }
                    shareBottomPopupDialog.dismissPopup();
                } else {
                    LogUtil.showToast("请先选择检测用户");
                }
            } else {
                shareBottomPopupDialog.dismissPopup();
            }
        }
    };

    public void onCreate() {
        final View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_user_select_new, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, inflate);
        shareBottomPopupDialog.setDismissOnTouch(false);


        btn = inflate.findViewById(R.id.dialog_userselect_close);
        vOk = inflate.findViewById(R.id.dialog_userselect_ok);
        btn.setOnClickListener(onClickListener);
        vOk.setOnClickListener(onClickListener);
        listView = inflate.findViewById(R.id._listview);

        btn.setOnClickListener(onClickListener);

        // Rows are built from strings, which setData refills in place, so this adapter always sees
        // the current list.
        adapter = new CommonAdapter<CheckPatient>(context, strings, R.layout.item_user_single) {
            @Override
            public void convert(CommViewHolder viewHolder, CheckPatient item, int position) {
                RoundImageView headIv = viewHolder.getView(R.id.item_user_single_image);
                TextView nameTV = viewHolder.getView(R.id.item_user_single_name);
                ImageView sexIm = viewHolder.getView(R.id.item_user_single_sex);
                TextView addressTV = viewHolder.getView(R.id.item_user_single_address);
                TextView timeTV = viewHolder.getView(R.id.item_user_single_time);
                final View disableView = viewHolder.getView(R.id.item_user_single_disable);
                final View layout_item = viewHolder.getView(R.id.item_user_single_layout);

                // With no image URL and no gender, the head image is cleared so a reused row shows
                // no earlier picture.
                if (StringUtil.notNull(item.headimgurl)) {
                    ImageLoader.loadImage(item.headimgurl, headIv, false, true);
                } else {
                    if (null != item.gender) {
                        if (item.gender) {
                            headIv.setImageResource(R.mipmap.img_head_phonelogin_boy);
                        } else {
                            headIv.setImageResource(R.mipmap.img_head_phonelogin_girl);
                        }
                    } else {
                        headIv.setImageDrawable(null);
                    }
                }
                if (null != item.realname) {
                    nameTV.setText(item.realname);
                } else {
                    // A missing real name shows two spaces.
                    nameTV.setText("  ");
                }
                //检测用户性别
                if (null == item.gender) {
                    sexIm.setVisibility(View.GONE);
                } else {
                    sexIm.setVisibility(View.VISIBLE);
                    if (item.gender) {
                        sexIm.setImageResource(com.lanrazo.new_pedicure.R.mipmap.img_check_flag_boy);
                    } else {
                        sexIm.setImageResource(com.lanrazo.new_pedicure.R.mipmap.img_check_flag_girl);
                    }
                }

                // The address comes from getSSX only when a province is set. Otherwise it is
                // blanked, so a reused row never shows an earlier address.
                if (StringUtil.notNull(item.province)) {
                    addressTV.setText(item.getSSX());
                } else {
                    addressTV.setText("");
                }
                //最后检测时间
                if (item.lastused > 1000) {
                    timeTV.setText(SimpleDateFormatUtil.sdf_yyyydMMddd.format(new Date(item.lastused)));
                } else {
                    timeTV.setText("--");
                }
                //是否暂无法检测
                if (item.authResult != 1) {
                    disableView.setVisibility(View.VISIBLE);
                } else {
                    disableView.setVisibility(View.GONE);
                }


                //是否选中
                if (selectItem == item) {
                    layout_item.setBackgroundResource(R.drawable.shape_frame_round_appbg_16);
                    layout_item.setActivated(true);
                } else {
                    layout_item.setBackgroundResource(R.drawable.shape_frame_round_while_16);
                    layout_item.setActivated(false);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a row that is not authorized only shows a toast, and the previous
                // selection stays.
                if (((CheckPatient) adapter.getItem(position)).authResult == 1) {
                    selectItem = (CheckPatient) adapter.getItem(position);
                    adapter.notifyDataSetChanged();
                } else {
                    LogUtil.showToast("该用户暂时无法检测");
                }
            }
        });
    }

    /**
     * A null list is ignored, keeping both the old rows and the selection. This method does not
     * refresh the list; show calls notifyDataSetChanged, so setData should come before show.
     */
    public void setData(List<CheckPatient> stringList) {
        if (stringList == null) {
            return;
        }
        selectItem = null;
        strings.clear();
        strings.addAll(stringList);
    }

    public void show() {
        // Cleared here, so each showing starts with nothing chosen even when setData was not
        // called again.
        selectItem = null;
        shareBottomPopupDialog.show(context.newRootView);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
