/*
 * Plays back a past live broadcast. The broadcast record arrives as JSON; the activity fetches its
 * room's list of recorded files, caches it per room, resolves the first playable file to a stream
 * URL and starts the video player with it. A horizontal strip lists each file as a numbered
 * segment, and tapping a segment plays that file. Three fragments in a view pager sit below the
 * player, and custom tab widgets keep the highlighted tab in step with the pager. Every network
 * call runs on a background thread and posts back to the main thread, which updates shared fields
 * such as pageInfo, modeLiveFansState, selectFile and playList.
 */
package com.lanrazo.live.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.androidview.adapter.SimpleHorizontalRecyclerViewHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.mode.ModeBaseResult;
import com.lanrazo.live.mode.ModeLiveBaseInfo;
import com.lanrazo.live.mode.ModeLiveFansState;
import com.lanrazo.live.mode.ModeLiveHistory;
import com.lanrazo.live.mode.ModeLivePlayFile;
import com.lanrazo.live.mode.ModeLivePlayUrl;
import com.lanrazo.live.mode.ModeProfile;
import com.lanrazo.live.ui.widget.LiveTabViewWidget;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoDoctor;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.rentarex.AbstractService;
import com.gsy.widget.SampleCoverVideo;

import videohelp.VideoLifecycleHelp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class LiveHistoryPlayAct extends BaseActHelp {
    SampleCoverVideo gsyVideoPlayer;

    FragmenLiveInfo fragmenLiveInfo;
    FragmentDoctorInfo fragmentDoctorInfo;
    FragmentHistoryList fragmentHistoryList;
    /**
     * Parallel to titls: the fragment at index i has the title at index i. The tab handlers look
     * up pages with titls.indexOf and the literal titles, so each title must stay unique and match
     * those literals.
     */
    final ArrayList<Fragment> views = new ArrayList<>();//Fragment的集合
    final ArrayList<String> titls = new ArrayList<>();
    private HelpViewPager tabViewPagerHelp;

    private LiveTabViewWidget tabXiangqing, tabYisheng, tabLishi;

    SimpleHorizontalRecyclerViewHelp simpleHorizontalRecyclerViewHelp;

    TextView tvName, tvNameSec, tvTitle, tvGuanzhu;

    View layoutSelect;
    View vShare;

    @Override
    public int getLayoutId() {
        return R.layout.live_play_list_history_act;
    }

    /**
     * Both extras must be non-empty. If either is missing, or the JSON does not parse, initView
     * finishes the activity at once.
     */
    public static final void open(Context context, String json, String docId) {
        Intent intent = new Intent();
        intent.putExtra("json", json);
        intent.putExtra("docId", docId);
        BaseAct.open(context, LiveHistoryPlayAct.class, intent);
    }

    /**
     * Keyed by the broadcast record's id. A room's file list is stored only after a successful
     * fetch, so reopening that room uses the cache, while a failed fetch is retried next time.
     */
    private HashMap<String, ArrayList<ModeLivePlayFile>> cacheRoomMap;//缓存房间和视频播放列表
    /**
     * Filled in play() with each file id and its resolved URL once the URL lookup succeeds.
     */
    private HashMap<String, String> cachePlayMap;//缓存 播放资源id 和 播放url


    /**
     * The same list instance is handed to the segment adapter, so it is changed in place with
     * clear and addAll rather than replaced, which keeps the adapter bound to it.
     */
    private ArrayList<ModeLivePlayFile> playList;

    @Override
    public void initView() {
        String json = getIntent().getStringExtra("json");
        inDocId = getIntent().getStringExtra("docId");
        ModeLiveHistory mode;
        // The return after each finish() is needed because finish() does not stop this method, and
        // the code below would otherwise run without the maps and list it relies on.
        if (StringUtil.notNull(json) && StringUtil.notNull(inDocId)) {
            mode = (ModeLiveHistory) GsonUtil.jsonToBean(json, ModeLiveHistory.class);
            if (mode == null) {
                finish();
                return;
            }
            cacheRoomMap = new HashMap<>();
            cachePlayMap = new HashMap<>();
            playList = new ArrayList<>();
        } else {
            finish();
            return;
        }

        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPlayView();

        layoutSelect = findViewById(R.id.view_time_layout);

        tvName = findViewById(R.id.live_history_tv_name);
        tvNameSec = findViewById(R.id.live_history_tv_name_sec);
        tvTitle = findViewById(R.id.live_history_tv_title);
        tvGuanzhu = findViewById(R.id.tv_guanzhu);

        vShare = findViewById(R.id.live_history_iv_share);
        vShare.setVisibility(View.GONE);

        // One Bundle is shared by all three fragments, so each receives the same doctor id and the
        // play-mode flag.
        Bundle bundle = new Bundle();
        bundle.putString("docId", inDocId);
        bundle.putBoolean("isPlayMode", true);

        fragmenLiveInfo = new FragmenLiveInfo();
        fragmenLiveInfo.setArguments(bundle);
        fragmentDoctorInfo = new FragmentDoctorInfo();
        fragmentDoctorInfo.setArguments(bundle);
        fragmentHistoryList = new FragmentHistoryList();
        fragmentHistoryList.setArguments(bundle);

        views.add(fragmenLiveInfo);
        titls.add("直播详情");
        views.add(fragmentDoctorInfo);
        titls.add("医生信息");

        views.add(fragmentHistoryList);
        titls.add("往期直播");

        tabViewPagerHelp = new HelpViewPager(mActivity);

        tabXiangqing = findViewById(R.id.tab_xiangqing);
        tabXiangqing.setTextView("直播详情");
        tabYisheng = findViewById(R.id.tab_yisheng);
        tabYisheng.setTextView("医生信息");
        tabLishi = findViewById(R.id.tab_lishi);
        tabLishi.setTextView("往期直播");

        // All tabs start unselected. The final showHistoryList(true) call then selects the third
        // tab and its page.
        tabXiangqing.setSelected(false);
        tabYisheng.setSelected(false);
        tabLishi.setSelected(false);
        // One listener serves four views and tells them apart by identity, so any new clickable
        // view must be both passed here and matched in the chain below.
        addClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tabXiangqing) {
                    showLiveInfo(true);
                } else if (v == tabYisheng) {
                    showDoctorInfo(true);
                } else if (v == tabLishi) {
                    showHistoryList(true);
                } else if (v == tvGuanzhu) {
                    guanzhu();
                }

            }
        }, tabXiangqing, tabYisheng, tabLishi, tvGuanzhu);

        //我们准备点击事件
        View.OnClickListener clickItem = new View.OnClickListener() {
            // The tag holds the file bound in convert. selectFile is set and the strip redrawn
            // before play(), so the highlight moves even when play() then refuses a file that is
            // still transcoding.
            @Override
            public void onClick(View v) {
                ModeLivePlayFile modeLiveHistory = (ModeLivePlayFile) v.getTag();
                if (modeLiveHistory != null) {
                    selectFile = modeLiveHistory;
                    simpleHorizontalRecyclerViewHelp.notifyDataSetChanged();
                    if (selectMode != null) {
                        play(modeLiveHistory, selectMode.image);
                    } else {
                        play(modeLiveHistory, null);
                    }
                }
            }
        };

        RecyclerView recyclerView = findViewById(R.id.h_RecyclerView);
        simpleHorizontalRecyclerViewHelp = new SimpleHorizontalRecyclerViewHelp(recyclerView);
        simpleHorizontalRecyclerViewHelp.initView();
        simpleHorizontalRecyclerViewHelp.setAdataer(playList, new SimpleDelegationAdapter<ModeLivePlayFile>(R.layout.live_history_play_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, ModeLivePlayFile item, int pos) {
                TextView title = helper.getView(R.id.play_item_text);
                // Only status 1 is playable, and play() rejects any other status. The label counts
                // from one, so position 0 shows segment 1, and every other status gets the
                // transcoding suffix.
                if (item.status == 1) {
                    title.setText("时段：" + (pos + 1));
                } else {
                    title.setText("时段：" + (pos + 1) + "(转码中)");
                }

                title.setTag(item);
                title.setOnClickListener(clickItem);
                // Selection is matched by fileid rather than by reference, so the highlight
                // survives rebinding. For example, after showModeLiveHistory clears selectFile, no
                // item is highlighted.
                title.setSelected(selectFile != null && selectFile.fileid.equals(item.fileid));
            }
        });
        tabViewPagerHelp.setFragments(views, titls);
        // Handles swipes between pages. It passes false so that the tab highlight is updated
        // without setting the pager's current item again.
        tabViewPagerHelp.setOnPageChange(new HelpViewPager.OnPageChange() {
            @Override
            public void change() {
                int select = tabViewPagerHelp.viewPager.getCurrentItem();
                if (titls.get(select).equals("直播详情")) {
                    showLiveInfo(false);
                } else if (titls.get(select).equals("医生信息")) {
                    showDoctorInfo(false);
                } else if (titls.get(select).equals("往期直播")) {
                    showHistoryList(false);
                }
            }
        });

        // Runs after every view and the playList are ready, because it writes the title, clears
        // the list and may fill it synchronously from the cache. pageInfo is still null here, so
        // the name part of the title is empty.
        showModeLiveHistory(mode);

        loadDocInfo(inDocId);

        loadFans();

        showHistoryList(true);
    }

    ModeLiveFansState modeLiveFansState;

    /**
     * If the fetch fails, modeLiveFansState stays null, which makes guanzhu() do nothing and
     * leaves the follow button in its layout state.
     */
    public void loadFans() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeLiveFansState> response = LiveApiService.getFansState(inDocId);
            HandlerUtil.post(() -> {
                if (response != null && response.data != null) {
                    modeLiveFansState = (ModeLiveFansState) response.data;
                    changeGuanzhu();
                }
            });
        });
    }

    public void guanzhu() {
        // Both a login and the follow state loaded by loadFans are required; without them the tap
        // has no effect.
        if (LoginUserData.isLogin(mActivity, true) && modeLiveFansState != null) {
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ModeBaseResult> response = LiveApiService.addFans(inDocId);
                // When the response or its data is null, nothing is posted and the user sees no
                // feedback.
                if (response != null && response.data != null) {
                    HandlerUtil.post(() -> {
                        // Result 2 marks the doctor as followed and result 1 as not followed. Any
                        // other result keeps the old flag, but that flag is still broadcast and
                        // the button redrawn.
                        if (response.data.result == 2) {
                            modeLiveFansState.follow = true;
                        } else if (response.data.result == 1) {
                            modeLiveFansState.follow = false;
                        }
                        DongtaiModuleHelp.getInstance().changeGuanZhu(inDocId, modeLiveFansState.follow);
                        changeGuanzhu();
                    });
                }
            });
        }
    }

    private void changeGuanzhu() {
        if (modeLiveFansState != null) {
            this.tvGuanzhu.setSelected(modeLiveFansState.follow);

            tvGuanzhu.setText(modeLiveFansState.follow ? "已关注" : "+关注");
            // The doctor fragment shows the fan count from the same state object that drives the
            // follow button.
            fragmentDoctorInfo.setFansCount(modeLiveFansState.fansCount);
        }
    }

    /**
     * isClick is true for tab taps, which move the pager, and false from the page-change callback,
     * where the pager has already moved. The highlight is updated either way.
     */
    public void showDoctorInfo(boolean isClick) {
        if (isClick) {
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf("医生信息"));
        }
        tabXiangqing.setSelected(false);
        tabYisheng.setSelected(true);
        tabLishi.setSelected(false);
    }

    public void showHistoryList(boolean isClick) {
        if (isClick) {
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf("往期直播"));
        }
        tabXiangqing.setSelected(false);
        tabYisheng.setSelected(false);
        tabLishi.setSelected(true);
    }

    public void showLiveInfo(boolean isClick) {
        if (isClick) {
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf("直播详情"));
        }
        tabXiangqing.setSelected(true);
        tabYisheng.setSelected(false);
        tabLishi.setSelected(false);
    }

    /**
     * Only the fullscreen button stays visible and opens the player in a full window. Touch
     * gestures on the player are turned off.
     */
    private void initPlayView() {
        gsyVideoPlayer = findViewById(R.id.video_item_player);
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        gsyVideoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gsyVideoPlayer.startWindowFullscreen(mActivity, false, true);
            }
        });
        gsyVideoPlayer.setAutoFullWithSize(true);
        gsyVideoPlayer.setReleaseWhenLossAudio(false);
        gsyVideoPlayer.setShowFullAnimation(true);
        gsyVideoPlayer.setIsTouchWiget(false);
        gsyVideoPlayer.getCoverImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
    }


    private String inDocId;
    public ModeYishengPageInfoDoctor pageInfo;

    private void setDocInfo() {
        // The viewer counts as the owner only when logged in and their stored id equals the page's
        // doctor id. An owner does not see the follow button.
        isMy = LoginUserData.isLogin(mActivity, false) && LoginUserData.getLocalSaveUUID().equals(inDocId);

        if (pageInfo != null) {
            fragmentDoctorInfo.setModeYishengPageInfo(pageInfo);

            fragmenLiveInfo.setDocNameStr(pageInfo.realname);

            tvName.setText(pageInfo.realname);
            if (StringUtil.notNull(pageInfo.title)) {
                tvNameSec.setText(pageInfo.title);
            } else {
                tvNameSec.setText("");
            }
        }
        if (isMy) {
            tvGuanzhu.setVisibility(View.GONE);
        } else {
            tvGuanzhu.setVisibility(View.VISIBLE);
        }
    }

    boolean isMy = false;

    private void loadDocInfo(String docId) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeProfile> response = LiveApiService.getProfile(docId);
            // A null result is treated as success; any other value is shown as a toast on the main
            // thread.
            String err = AbstractService.success(response, "网络错误");
            HandlerUtil.post(() -> {
                if (err == null) {
                    pageInfo = ((ModeProfile) response.data).userData;
                    setDocInfo();
                } else {
                    LogUtil.showToast(err);
                }
            });
        });
    }

    private ModeLivePlayFile selectFile = null;

    /**
     * Appends to playList, which showModeLiveHistory has just cleared. With three files, for
     * example, the strip shows segments 1 to 3, the first is selected and played, and the selector
     * becomes visible. A null or empty list instead calls playUrl with an empty URL, so only the
     * cover image shows, and hides the selector.
     */
    private void showPlayFileList(ArrayList<ModeLivePlayFile> list, String image) {

        if (list != null) {
            playList.addAll(list);
            simpleHorizontalRecyclerViewHelp.notifyDataSetChanged();
            if (list.size() > 0) {
                selectFile = list.get(0);
                play(list.get(0), image);
                layoutSelect.setVisibility(View.VISIBLE);
                return;
            }
        }
        playUrl("", image);
        layoutSelect.setVisibility(View.GONE);
    }


    /**
     * The selector is hidden first and shown again only by showPlayFileList once files exist. A
     * cache hit skips the progress dialog and the network call entirely.
     */
    private void loadPlayUrl(String roomId, String imageUrlCover) {
        ArrayList<ModeLivePlayFile> list = cacheRoomMap.get(roomId);
        layoutSelect.setVisibility(View.GONE);
        if (list == null) {
            showProgressDialog("正在获取播放地址");
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<ModeLivePlayFile>> response = LiveApiService.getPlayFileList(roomId);
                HandlerUtil.post(() -> {
                    // The dialog is dismissed before the result is checked, so it closes on both
                    // success and failure.
                    hideProgressDialog();
                    if (response != null && response.data != null) {
                        cacheRoomMap.put(roomId, (ArrayList<ModeLivePlayFile>) response.data);
                        showPlayFileList((ArrayList<ModeLivePlayFile>) response.data, imageUrlCover);
                    } else {
                        if (response != null && response.errmsg != null) {
                            LogUtil.showToast(response.errmsg);
                        } else {
                            LogUtil.showToast("获取视频文件失败");
                        }
                    }
                });
            });
        } else {
            showPlayFileList(list, imageUrlCover);
        }

    }

    /**
     * The helper's return value decides whether this activity consumes the back press.
     */
    @Override
    public boolean onBackPressed() {
        return VideoLifecycleHelp.handleBackPressed(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player helper is paused, resumed and destroyed after the matching base-class call,
        // in step with the activity lifecycle.
        VideoLifecycleHelp.handleDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoLifecycleHelp.handlePause();
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoLifecycleHelp.handleResume();
    }


    /**
     * The result is accepted only when errcode is 0 and data is present. It is kept in
     * modeLiveBaseInfo and pushed into the live-info fragment; a failure leaves both unchanged and
     * silent.
     */
    public void loadLiveInfo(String id) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeLiveBaseInfo> liveInfo = LiveApiService.getLiveBaseInfo(id);
            HandlerUtil.post(() -> {
                if (liveInfo != null && liveInfo.errcode == 0 && liveInfo.data != null) {
                    modeLiveBaseInfo = (ModeLiveBaseInfo) liveInfo.data;
                    fragmenLiveInfo.flush((ModeLiveBaseInfo) liveInfo.data);
                }
            });
        });
    }

    ModeLiveBaseInfo modeLiveBaseInfo;
    private ModeLiveHistory selectMode;

    public void showModeLiveHistory(ModeLiveHistory mode) {
        selectMode = mode;
        loadLiveInfo(mode.id);
        // The title is built as the formatted start time, then the doctor's name (or an empty
        // string if the profile has not arrived), then the broadcast title, separated by spaces.
        tvTitle.setText(SimpleDateFormatUtil.sdf_MCdC.format(new Date(mode.startTime)) + " " + (pageInfo != null ? pageInfo.realname : "") + " " + mode.title);
        // The list and selection are reset before loadPlayUrl, because a cache hit fills playList
        // synchronously and would otherwise add to the previous broadcast's segments.
        playList.clear();
        selectFile = null;
        layoutSelect.setVisibility(View.GONE);
        loadPlayUrl(mode.id, mode.image);
        simpleHorizontalRecyclerViewHelp.notifyDataSetChanged();
    }


    private void play(ModeLivePlayFile file, String imageUrl) {
        // A file still being transcoded is refused with a toast, and no URL lookup is made.
        if (file.status != 1) {
            LogUtil.showToast("当前视频正在转码中");
            return;
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeLivePlayUrl> response = LiveApiService.getPlayFileUrl(file.fileid);
            // A response without data or a URL counts as a failure. The server's errmsg is shown
            // if present, otherwise a fallback message.
            if (response != null && response.data != null && ((ModeLivePlayUrl) response.data).url != null) {
                HandlerUtil.post(() -> {
                    cachePlayMap.put(file.fileid, ((ModeLivePlayUrl) response.data).url);
                    // When no cover image is given, the stream URL itself is passed as the cover.
                    playUrl(((ModeLivePlayUrl) response.data).url, imageUrl != null ? imageUrl : ((ModeLivePlayUrl) response.data).url);
                });
            } else {
                if (response != null && response.errmsg != null) {
                    LogUtil.showToast(response.errmsg);
                } else {
                    LogUtil.showToast("获取视频地址失败");
                }
            }
        });

    }

    /**
     * Resets the player to the given URL, clears its tip text, starts playback and loads the cover
     * with the room background as placeholder, then calls startPlayLogic a second time after 250
     * ms. An empty URL, as passed from showPlayFileList, leaves only the cover visible.
     */
    private void playUrl(String url, String imageUrl) {
        gsyVideoPlayer.setUp(url, false, null, null, null);
        gsyVideoPlayer.tipTextView.setText("");
        gsyVideoPlayer.startPlayLogic();
        gsyVideoPlayer.loadCoverImage(imageUrl, R.drawable.live_room_bg);
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                gsyVideoPlayer.startPlayLogic();
            }
        }, 250L);
    }
}
