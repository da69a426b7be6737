/*
 * Holds a list of saved login user names for a selection popup tied to an input field, with a flag
 * that can hide its close control.
 */
package com.lanrazo.new_pedicure.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.CommonAdapter;
import com.lanrazo.new_pedicure.activity.LoginHelp;

import java.util.ArrayList;

public class DialogLoginUser {
    BaseAct context;
    ListView listView;
    View hideClick;
    private ArrayList<String> listAllUser;
    private UserSelectListener userSelectListener;
    private CommonAdapter<String> commonAdapter;
    TextView input;
    View showView;
    View userListLayout;

    private boolean showClose = true;
    private String showUser = "";

    /**
     * Copies the saved login users from LoginHelp into a new list, so later changes to the source
     * do not affect this dialog.
     */
    public DialogLoginUser(BaseAct context, UserSelectListener userSelectListener, TextView input) {
        this.context = context;
        listAllUser = new ArrayList<>();
        listAllUser.addAll(LoginHelp.getLoginUserList());
        this.userSelectListener = userSelectListener;
        this.input = input;
        onCreate(context);
    }

    /**
     * Same as the other constructor, but copies the caller's list instead of reading saved users.
     */
    public DialogLoginUser(BaseAct context, UserSelectListener userSelectListener, TextView input, ArrayList<String> data) {
        this.context = context;
        listAllUser = new ArrayList<>();
        listAllUser.addAll(data);
        this.userSelectListener = userSelectListener;
        this.input = input;
        onCreate(context);
    }

    /**
     * Replaces the contents in place, so the same list object is kept; passing an empty list
     * leaves it empty.
     */
    public void setDataList(ArrayList<String> listData) {
        this.listAllUser.clear();
        this.listAllUser.addAll(listData);

    }

    /**
     * The close control is shown by default and, once hidden here, stays hidden.
     */
    public void hideCloseView() {
        showClose = false;
    }

    /**
     * Reports how many user names are currently held.
     */
    public int getSize() {
        return listAllUser.size();
    }

    public void show() {
    }

    public void hide() {
    }

    protected void onCreate(Activity context) {
    }


    public interface UserSelectListener {
        void onSelect(String user);
    }
}
