/*
 * One list first shows the friend requests and then shows the results of a search for a user. Both
 * kinds of row share the list field, and two delegates choose a row layout by the item's type. The
 * search runs the network call on a background thread and posts the result back to the main
 * thread. A flag stops later request updates from overwriting the results once a search has been
 * made.
 */
package com.lanrazo.new_pedicure.activity.chat.haoyou;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.rentarex.HaoyouService;

import java.util.ArrayList;

import io.rong.imkit.RongIM;

/**
 * The new friends: lists the friend requests (HaoyouAddHolder; a pending one opens its acceptance)
 * and finds users by phone number or id (HaoyouService.findHaoyou). A friend found opens the chat
 * with them; anyone else opens the friend request.
 */
public class HaoyouSearchAct extends ProjBaseActivity {
    /**
     * This one list holds friend requests or search results, never both at once. Each is cleared
     * before it is refilled, and notifyDataSetChanged redraws it.
     */
    private final ArrayList<Object> list = new ArrayList<>();
    private BaseRecyclerViewHelp helpRecyclerView;
    /**
     * Set on the first search result and never cleared here, so after that, request updates no
     * longer replace the list.
     */
    private boolean searched;
    private EditText etKey;
    private TextView tvEmpty;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.haoyou_search_act;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("查找好友");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        etKey = (EditText) findViewById(R.id.haoyou_search_et);
        tvEmpty = (TextView) findViewById(R.id.haoyou_search_empty);
        findViewById(R.id.haoyou_search_bt).setOnClickListener(v -> search());
        // The helper is given the RecyclerView with no other views, and initView must run before
        // setAdataer.
        helpRecyclerView = new BaseRecyclerViewHelp(null, (RecyclerView) findViewById(R.id.haoyou_search_list), null);
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.setAdataer(list, new BaseDelegationAdapter<HaoYouBase>() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof HaoYouBase;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<HaoYouBase>(parent, R.layout.haoyou_search_item) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, HaoYouBase item, int position) {
                        help.setText(R.id.haoyou_search_item_name, item.getName());
                        // A row tap goes to open, which chooses between chatting and sending a
                        // friend request.
                        help.getItemView().setOnClickListener(v -> open(item));
                    }
                };
            }
        }, new HaoyouAddHolder(mActivity, helpRecyclerView));
        // Until a search, the list holds the friend requests, sent and received.
        HandlerUtil.regCallback(handlerMsgKey, HaoyouManagerHelp.Msg_friend_sq_change, () -> {
            // The callback fires whenever Msg_friend_sq_change is posted on handlerMsgKey, but it
            // redraws only while no search has been made.
            if (!searched) showRequests();
        });
        // Shows the cached requests at once, then asks the service to reload them.
        showRequests();
        HaoyouService.getHaoyouSQList();
    }

    private void showRequests() {
        list.clear();
        list.addAll(HaoyouManagerHelp.allHaoyouShenQingList);
        helpRecyclerView.notifyDataSetChanged();
    }

    private void search() {
        String key = etKey.getText().toString().trim();
        // A key that is empty, or only spaces once trimmed, shows a toast and makes no request.
        if (!StringUtil.notNull(key)) {
            LogUtil.showToast("请输入手机号或ID");
            return;
        }
        hideInput();
        // The lookup is a blocking network call, so it runs off the main thread. The list and
        // views are touched only inside HandlerUtil.post.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<HaoYouBase>> response = HaoyouService.findHaoyou(key);
            HandlerUtil.post(() -> {
                // The flag is set even when the lookup fails, so a failed search also hides the
                // request list.
                searched = true;
                list.clear();
                // A null response, a nonzero errcode or null data all leave the list empty, and
                // the empty label then shows.
                if (response != null && response.errcode == 0 && response.data != null) {
                    list.addAll(response.data);
                }
                tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                helpRecyclerView.notifyDataSetChanged();
            });
        });
    }

    private void open(HaoYouBase item) {
        // Users who are already friends open the chat. Anyone else opens the request screen, with
        // "SEARCH" as the origin.
        if (item.friend) {
            RongIM.getInstance().startPrivateChat(mActivity, item.userid, item.getName());
        } else {
            HaoyouAddSendAct.open(mActivity, item.userid, item.getName(), item.avatar, "SEARCH");
        }
    }
}
