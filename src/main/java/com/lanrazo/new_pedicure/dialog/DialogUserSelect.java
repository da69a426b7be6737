/*
 * A list dialog for choosing one CheckPatient. setData copies the caller's list into the internal
 * patients list, which the adapter wraps, and show() refreshes the adapter so the rows match.
 * Tapping a row reports that patient to the UserSelectListener and then cancels the dialog. The
 * close button cancels the dialog and then runs the optional btnClick. The showPhone flag decides
 * whether each row's second line shows the phone number or an address.
 */
package com.lanrazo.new_pedicure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.my.widget.RoundImageView;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.calrano.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogUserSelect extends Dialog {
    private View btn;

    private ListView listView;
    private View.OnClickListener btnClick;
    private CommonAdapter<CheckPatient> adapter;
    /**
     * The adapter is built over this same list object, so setData changes it in place rather than
     * replacing it.
     */
    private ArrayList<CheckPatient> patients = new ArrayList();
    /**
     * False by default, which means rows show an address unless setData is called with showPhone
     * true.
     */
    private boolean showPhone = false;
    private UserSelectListener userSelectListener;


    public DialogUserSelect(Context context, UserSelectListener userSelectListener) {
        super(context, R.style.dialog);
        this.userSelectListener = userSelectListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the no-title flag cannot be
        // applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_select);
        btn = findViewById(R.id.dialog_userselect_close);
        listView = findViewById(R.id._listview);

        btn.setOnClickListener(onClickListener);
        adapter = new CommonAdapter<CheckPatient>(getContext(), patients, R.layout.item_user_single) {
            @Override
            public void convert(CommViewHolder holder, CheckPatient item, int position) {
                RoundImageView imageView = holder.getView(R.id.item_user_single_image);
                TextView textView = holder.getView(R.id.item_user_single_name);
                ImageView imageSex = holder.getView(R.id.item_user_single_sex);
                TextView textViewSub = holder.getView(R.id.item_user_single_phone);

                // Rows with no head image URL fall back to the default head picture.
                if (StringUtil.notNull(item.headimgurl)) {
                    ImageLoadUtil.load(item.headimgurl, imageView, false, true);
                } else {
                    imageView.setImageResource(R.mipmap.img_default_head);
                }

                if (item.realname != null) {
                    textView.setText(item.realname);
                } else {
                    // A null name shows two spaces, which keeps the row's text line in place.
                    textView.setText("  ");
                }

                // The sex icon is always hidden in this dialog.
                imageSex.setVisibility(View.GONE);

                // recycled rows may have been hidden before
                textViewSub.setVisibility(View.VISIBLE);
                // In phone mode, the second line shows the phone number, or is hidden when there
                // is none.
                if (showPhone) {
                    if (StringUtil.notNull(item.phone)) {
                        textViewSub.setText(item.phone);
                    } else {
                        textViewSub.setVisibility(View.GONE);
                    }
                } else {
                    // In address mode, family_addr is used first. If it is empty but province is
                    // set, getSSX() is shown instead, and if both are empty the line is hidden.
                    if (StringUtil.notNull(item.family_addr)) {
                        textViewSub.setText(item.family_addr);
                    } else if (StringUtil.notNull(item.province)) {
                        textViewSub.setText(item.getSSX());
                    } else {
                        textViewSub.setVisibility(View.GONE);
                    }
                }

            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, a row tap simply closes the dialog.
                if (userSelectListener != null) {
                    userSelectListener.select((CheckPatient) adapter.getItem(position));
                }
                cancel();
            }
        });

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is cancelled before btnClick runs, so the callback sees it already
            // dismissed.
            cancel();
            if (btnClick != null) {
                btnClick.onClick(v);
            }
        }
    };

    public void setBtnClick(View.OnClickListener btnClick) {
        this.btnClick = btnClick;
    }

    public void setData(List<CheckPatient> data) {
        // A null list is ignored and leaves the previous rows in place.
        if (data == null) {
            return;
        }
        // Clearing before adding means rows from an earlier call are not kept. No refresh happens
        // here, and the list is redrawn on the next show().
        patients.clear();
        patients.addAll(data);
    }

    public void setData(List<CheckPatient> data, boolean showPhone) {
        // The flag is set before the data, so the next row binding uses the new mode.
        this.showPhone = showPhone;
        setData(data);
    }

    @Override
    public void show() {
        super.show();
        // The adapter stays null until onCreate has run during the first show(), and afterwards
        // each show() redraws the rows from the patients list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface UserSelectListener {
        void select(CheckPatient patient);
    }
}
