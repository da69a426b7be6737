/*
 * Builds a page that shows a recommended-doctor list and one live-stream card, and refreshes both
 * from background service calls each time the page resumes. onResume starts page tracking, runs
 * loadTuijianYisheng and loadLiveData, and scrolls to the top. Each loader makes its request off
 * the main thread and posts the result back through HandlerUtil, so the list, the adapter and the
 * card views are only changed on the main thread. Both loaders skip a reload within sixty seconds
 * of their stored timestamp, and loginFlush zeroes both timestamps so the next resume reloads.
 */
package com.lanrazo.new_pedicure.view;

import android.content.Context;
import android.my.widget.MyListView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.help.OnItemClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.LiveViewHelp;
import com.lanrazo.new_pedicure.R;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.activity.fuwu.YishengZhaoMuAct;
import com.lanrazo.new_pedicure.activity.yishen.YishengSearchList;
import com.lanrazo.new_pedicure.activity.yishen.YishengZixunList;
import com.lanrazo.live.mode.ModeLiveData;
import com.lanrazo.new_pedicure.mode.YishengTuijianMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.rentarex.YishengService;

import com.calrano.ImageLoader;

import java.util.ArrayList;

public class ViewHaozhongyi extends ProjBaseView {
    public ViewHaozhongyi(BaseAct activity) {
        super(activity);
    }

    @Override
    public View getView() {
        return getInflaterView(R.layout.view_main_haozhongyi);
    }

    private LiveView liveView;
    private ScrollView scrollView;
    @Override
    public void initView(View root) {

        scrollView = findViewById(R.id.scrollview);

        View vZhaomu = findViewById(R.id.view_haozhongyi_zhaomu);
        View vMore = findViewById(R.id.view_haozhongyi_v_more);
        View vSearch = findViewById(R.id.v_search_click);
        // One listener serves all three views and picks the action by comparing the clicked view's
        // identity with each captured view.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override public void click(View v) {
                if (v == vMore) {
                    YishengZixunList.open(mActivity, 0);
                } else if (v == vZhaomu) {
                    BaseAct.open((Context) mActivity, YishengZhaoMuAct.class);
                } else if(v == vSearch) {
                    BaseAct.open((Context) mActivity, YishengSearchList.class);
                }
            }
        }, vMore, vZhaomu, vSearch);

        listViewYisheng = findViewById(R.id.view_haozhongyi_lv_yisheng);

        listYisheng = new ArrayList<>();
        // The adapter is built over the same listYisheng instance that loadTuijianYisheng later
        // clears and refills, so every change to that list must be followed by
        // notifyDataSetChanged.
        adapterYisheng = new CommonAdapter<YishengTuijianMode>(mActivity, listYisheng, R.layout.yisheng_wenzheng_list_item) {
            @Override
            public void convert(CommViewHolder holder, final YishengTuijianMode item, int pos) {
                ImageView ivHead = holder.getView(R.id.yisheng_wenzheng_list_iv_head);
                CommModuleHelp.showHead(item.avatar,ivHead);

                holder.setText(R.id.yisheng_wenzheng_list_tv_name, item.realname);
                holder.setText(R.id.yisheng_wenzheng_list_tv_vipname, item.title);

                holder.setText(R.id.yisheng_wenzheng_list_tv_yiyuan, item.hospitalName);

                YishengZixunList.setText((TextView) holder.getView(R.id.yisheng_wenzheng_list_tv_keshi), null);
                YishengZixunList.setText((TextView) holder.getView(R.id.yisheng_wenzheng_list_tv_shanchang), "擅长:" + item.getShangChang());

                TextView tv1 = holder.getView(R.id.yisheng_wenzheng_list_tv_tag1);
                TextView tv2 = holder.getView(R.id.yisheng_wenzheng_list_tv_tag2);
                TextView tv3 = holder.getView(R.id.yisheng_wenzheng_list_tv_tag3);
                TextView tv4 = holder.getView(R.id.yisheng_wenzheng_list_tv_tag4);
                // Every tag is reset before binding because row views are reused, and a row may
                // otherwise keep tags from an earlier item; tv4 is made INVISIBLE rather than
                // GONE, so it keeps its layout space.
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.INVISIBLE);

                // Up to four service names fill tv1 to tv4 in order; for example, a list of two
                // names shows tv1 and tv2, leaves tv3 GONE and leaves tv4 INVISIBLE.
                if (item.serveName != null && item.serveName.size() > 0) {
                    tv1.setVisibility(View.VISIBLE);
                    tv1.setText(item.serveName.get(0));
                    if (item.serveName.size() > 1) {
                        tv2.setVisibility(View.VISIBLE);
                        tv2.setText(item.serveName.get(1));
                        if (item.serveName.size() > 2) {
                            tv3.setVisibility(View.VISIBLE);
                            tv3.setText(item.serveName.get(2));
                            if (item.serveName.size() > 3) {
                                tv4.setVisibility(View.VISIBLE);
                                tv4.setText(item.serveName.get(3));
                            }
                        }
                    }
                } else {
                    // Without service names, the tags come from other fields instead: a consult
                    // value of 1 or 2 fills tv1, and showLive fills tv2.
                    if (item.consult == 1 || item.consult == 2) {
                        tv1.setVisibility(View.VISIBLE);
                        tv1.setText("#图文问诊");
                    }
                    if (item.showLive) {
                        tv2.setVisibility(View.VISIBLE);
                        tv2.setText("#名医直播");
                    }
                }
            }
        };
        listViewYisheng.setAdapter(adapterYisheng);
        listViewYisheng.setOnItemClickListener(new OnItemClickDelayed() {
            @Override
            public void onItemClick(View view, int position) {

                DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, listYisheng.get(position).userid);
            }
        });


        // LiveView looks up its views from this page's inflated root, so it can only be built
        // here, after the layout exists; the card stays hidden until setLiveData receives data.
        liveView = new LiveView();
        liveView.mainView.setVisibility(View.GONE);
    }

    MyListView listViewYisheng;
    private ArrayList<YishengTuijianMode> listYisheng;
    private CommonAdapter<YishengTuijianMode> adapterYisheng;

    /**
     * loadYisheng is true while a doctor load is in flight, which blocks a second concurrent load;
     * getYishengTime holds the time of the last successful load.
     */
    private boolean loadYisheng = false;
    private long getYishengTime = 0;
    /**
     * lastTime holds the start time of the last live-card request, not the time of its success.
     */
    private long lastTime = 0;
    /**
     * Zeroing both timestamps makes the next sixty-second checks pass, so the following onResume
     * reloads the doctors and the live card.
     */
    public void loginFlush(){
        lastTime = 0;
        getYishengTime = 0;
    }

    @Override
    public void onPause() {
        super.onPause();

        UmengHelp.onPageEnd("名医阁");
    }

    @Override
    public void onResume() {
        super.onResume();

        UmengHelp.onPageStart("名医阁");

        loadTuijianYisheng();
        if(scrollView != null){
            scrollView.scrollTo(0,0);
        }

        loadLiveData();
    }



    private void loadLiveData(){
        // Throttle of 1000*60 = 60000 ms: if the last request started at t, a resume at t+30000
        // returns here, and a resume at t+60000 loads again.
        if(System.currentTimeMillis()-lastTime < 1000*60){
            return;
        }
        // The stamp is set before the request, so a failed request also blocks retries for a
        // minute.
        lastTime = System.currentTimeMillis();

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeLiveData> response = ZixunService.getShouyeLive();

            HandlerUtil.post(()->{
                // A nonzero errcode or missing data hides the card rather than leaving old content
                // visible.
                if(response.errcode == 0 && response.data != null){
                    setLiveData(response.data);
                }else{
                    setLiveData(null);
                }

            });
        });

    }

    private void setLiveData(ModeLiveData d){
        if(d == null){
            liveView.mainView.setVisibility(View.GONE);
        }else{
            liveView.setData(d);
            liveView.mainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the live card's views, found once in the constructor, and the currently shown
     * ModeLiveData, which both click handlers read.
     */
    public class LiveView{
        public View vNameClick;
        public View mainView;
        public View stateLayout;
        public View vIvPlay;

        public TextView tvName;
        public TextView tvName2;
        public TextView tvTitle;
        public TextView tvYiyuan;
        public TextView tvSeecount;
        public ImageView ivGif;
        public ImageView ivBg;
        public ImageView ivHead;
        public LiveView(){

            vNameClick = findViewById(R.id.item_live_name_click);
            mainView = findViewById(R.id.item_live_click);
            vIvPlay = findViewById(R.id.item_live_iv_play);

            stateLayout = mainView.findViewById(R.id.item_live_state);stateLayout.setVisibility(View.GONE);
            tvName = mainView.findViewById(R.id.item_live_username);
            tvName2 = mainView.findViewById(R.id.item_live_username2);
            tvTitle = mainView.findViewById(R.id.item_live_textinfo);
            tvYiyuan = mainView.findViewById(R.id.item_live_useryiyuan);
            tvSeecount = mainView.findViewById(R.id.item_live_tv_see);
            ivGif = mainView.findViewById(R.id.item_live_gif);
            ivBg = mainView.findViewById(R.id.item_live_img);
            ivHead = mainView.findViewById(R.id.item_live_userhead);


            mainView.setOnClickListener(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    // A tap is ignored until setData has stored a mode.
                    if(mode != null){

                        LiveViewHelp.checkLiveState(mActivity,mode.id,mode.userid, mode);
                    }
                }
            });
            vNameClick.setOnClickListener(new OnClickDelayed() {
                @Override public void click(View v) {
                    DongtaiModuleHelp.getInstance().openUserMainPage(mActivity,mode.userid);
                }
            });
        }

        private ModeLiveData mode;
        public void setData(ModeLiveData mode){
            this.mode = mode;

            tvName.setText(mode.name);
            tvName2.setText(mode.doctorTitle);
            tvYiyuan.setText(mode.hospital);
            tvTitle.setText(mode.content);
            ImageLoader.loadImage(mode.image,ivBg);
            CommModuleHelp.showHead(mode.avatar,ivHead);

            // Status 1 shows the state layout and the current liveCount and hides the play icon;
            // any other status shows playCount and the play icon.
            if(mode.status == 1){//直播中
                stateLayout.setVisibility(View.VISIBLE);
                tvSeecount.setText("" + mode.liveCount);

                vIvPlay.setVisibility(View.GONE);
            }else{//直播结束

                stateLayout.setVisibility(View.GONE);
                tvSeecount.setText("" + mode.playCount);

                vIvPlay.setVisibility(View.VISIBLE);
            }
        }

    }

    private void loadTuijianYisheng(){
        // Both the in-flight flag and the sixty-second gap since the last success must allow a
        // load.
        if(!loadYisheng && System.currentTimeMillis() - getYishengTime >= 1000*60) {
            loadYisheng = true;
            new Thread(() -> {

                // The worker thread waits one second before it sends the request.
                BackgroundThreadUtil.sleep(1000);
                BaseResponse<ArrayList<YishengTuijianMode>> response = YishengService.yishengListTuijian(3);
                // The response counts as good when AbstractService.success returns null.
                final boolean ok = AbstractService.success(response, "无数据") == null;
                if (ok) {
                    // The timestamp moves only on success, so a failed load can be tried again on
                    // the next resume.
                    getYishengTime = System.currentTimeMillis();
                }

                HandlerUtil.post(() -> {
                    // The list is changed on the main thread, right before notifyDataSetChanged.
                    if (ok) {
                        listYisheng.clear();
                        listYisheng.addAll(response.data);
                    }
                    // The flag is cleared and the adapter refreshed even on failure, so a later
                    // resume can load again.
                    loadYisheng = false;
                    adapterYisheng.notifyDataSetChanged();

                    // Scrolls back to the top after the list has changed size.
                    scrollView.scrollTo(0,0);
                });

            }).start();
        }
    }
}
