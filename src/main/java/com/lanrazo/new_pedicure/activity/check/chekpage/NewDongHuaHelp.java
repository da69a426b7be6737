/*
 * Drives the animated check screen of an Android activity. It shows which fingers are off the
 * sensor, and advances a progress animation, per-segment item counters and body-layer swap
 * animations as the caller reports the current item index through changeProIndex. play() starts
 * two worker threads: one ticks every 66 ms and posts looping animation runnables at fixed tick
 * intervals, and the other polls every 100 ms for the swapStep flag that flushRunnable raises at
 * each segment end, then runs the matching transition. Fields such as checkProIndex, swapStep,
 * typeIndex, indexAll and the tick counters are shared between those threads and the main thread
 * through HandlerUtil posts. setAllCount resets the state and stops the loops, so play() follows
 * it; onDestoy sets isDestoy, which the worker loops check after each sleep.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.prilatia.widget.AnimTextLeftRightView;
import com.prilatia.widget.AnimTextRightBackView;
import com.prilatia.widget.CheckIndexView;
import com.prilatia.widget.MyCheckTipView;
import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.check.R;
import com.my.widget.BliFrameLayout;

import java.util.ArrayList;

/**
 * Construct only after the activity's content view holding these ids is set, because the
 * constructor looks up every view at once and calls methods on several of them.
 */
public class NewDongHuaHelp {

    /**
     * Frames the progress animation spans over the whole check; setProBar scales it by progress
     * and adds a base frame of 30.
     */
    private static final float proFrameSize = 460;
    /**
     * Segment sizes as differences of the segment end indexes: 23 items (30..52), 14 (53..66), 18
     * (67..84) and 30 (85..114).
     */
    private static final int countBz_zf = 53 - 30;
    private static final int countBz_jl = 67 - 53;
    private static final int countBz_qx = 85 - 67;
    private static final int countBz_jz = 115 - 85;
    /**
     * The first segment covers item indexes 0..29.
     */
    private static final int countJiz = 30;

    /**
     * Exclusive end index of each segment in the overall item sequence; flushRunnable raises
     * swapStep at end - 1.
     */
    private final int zfEnd = 53;
    private final int jlEnd = 67;
    private final int qxEnd = 85;
    private final int jzEnd = 115;
    /**
     * Total item count, set through setAllCount, which also resizes the last segment.
     */
    private int allCount = 150;
    /**
     * Items per segment in display order; entry 5 is what remains after index 115, e.g. 150 - 115
     * = 35.
     */
    private final int[] typeCount = new int[]{countJiz, countBz_zf, countBz_jl, countBz_qx, countBz_jz, allCount - jzEnd};
    /**
     * Segment captions indexed like typeCount; the first is empty, so setCheckIndexViewShow hides
     * the name view for it.
     */
    private final String[] typeString = new String[]{"", "藏象五行", "中医经络", "气血津液", "脊柱", "其它"};
    /**
     * Current segment; the polling thread increments it before each transition, and
     * setCheckIndexViewShow clamps it to 5.
     */
    private int typeIndex = 0;
    /**
     * Cumulative item count up to the end of the segment currently shown, so indexAll -
     * typeCount[typeIndex] is that segment's first index.
     */
    private int indexAll = 0;

    /**
     * Pending transition, 1..5, set by flushRunnable on the main thread and reset to -1 by the
     * polling thread when it takes it; -1 means none.
     */
    private int swapStep = -1;
    /**
     * Zero-based index of the item currently being checked, as passed to changeProIndex.
     */
    private int checkProIndex = 0;

    /**
     * Set by onDestoy; threads and posted steps check it so they stop touching views that have
     * been removed.
     */
    private boolean isDestoy;

    private final Activity mActivity;

    // view
    private ViewGroup rootLayout;
    /**
     * swapAnim holds one queued swap animation for scanRunnable; the vSwap views are body layers
     * shown one after another as checking advances.
     */
    private LottieAnimationView
            swapAnim, vAnimGuanquan, vAnimScan, vAnimBg, vAnimPro, vAnimGou,
            vSwapZf, vSwapJl, vSwapQx, vSwapJz, vSwapAll;
    /**
     * checkIndexViewShow is the index view animated in and out; setCheckIndexViewShow is only ever
     * given checkIndexView1.
     */
    private CheckIndexView checkIndexView1, checkIndexViewShow;
    private AnimTextLeftRightView animTextLeftRightView;
    private AnimTextRightBackView animTextRightBackView;
    private MyCheckTipView myCheckTipView;
    private Animation animationIn, animationOut;
    private View layoutShou, layoutTip;
    /**
     * Entries 0..4 follow the finger order of the array passed to showFinger, filled from layout
     * views fg5..fg1 in reverse; entry 5 is an extra view shown whenever any finger is wrong.
     */
    private LottieAnimationView fingerViews[];
    /**
     * The start texts stay visible until the first real finger report; the stop texts replace them
     * from then on.
     */
    TextView tvTipStart, tvTipStop;
    TextView tvStatStart, tvStatStop;
    /**
     * Highlight colour for the finger labels in the error text.
     */
    private static final String colorStr = "#24B982";

    /**
     * Only stores the index; the UI work runs in flushRunnable on the main thread, which also
     * decides whether a segment transition is due.
     */
    public void changeProIndex(int proIndex) {
        checkProIndex = proIndex;
        HandlerUtil.post(flushRunnable);
    }


    public NewDongHuaHelp(Activity mActivity) {
        this.mActivity = mActivity;
        initView();
    }

    public int getLayoutId() {
        return R.layout.donghua_renti;
    }

    public void initView() {
        BliFrameLayout blframelayout = mActivity.findViewById(R.id.donghua_blframelayout);
        if (blframelayout != null) {
            blframelayout.setBliValue(375, 812);
        }
        blframelayout = mActivity.findViewById(R.id.donghua_blframerenti);
        if (blframelayout != null) {
            // The body frame width scales the 320 design width by size[0] / 375; e.g. size[0] =
            // 360 gives 360 / 375 * 320 = 307.2, converted to pixels by dip2px.
            int[] size = DensityUtil.getScreenDP(mActivity);
            float nw = 375;
            float nw2 = 320;
            float wBlf = size[0] / nw * nw2;
            blframelayout.setWidthPix(DensityUtil.dip2px(mActivity, wBlf));
            blframelayout.setBliValue(320, 690);
        }
        rootLayout = mActivity.findViewById(R.id.anim_root_view);
        layoutShou = mActivity.findViewById(R.id.layout_shou);
        // Finger guidance stays hidden until showFinger reports a wrong finger.
        layoutShou.setVisibility(View.GONE);
        checkIndexView1 = mActivity.findViewById(R.id.layout_index);

        animationIn = AnimationUtils.loadAnimation(mActivity, R.anim.anim_bottom_in);
        animationOut = AnimationUtils.loadAnimation(mActivity, R.anim.anim_top_out);
        initShou();
        vAnimPro = mActivity.findViewById(R.id.anim_pro);
        vAnimBg = mActivity.findViewById(R.id.anim_bg);
        layoutTip = mActivity.findViewById(R.id.layout_tishi);
        animTextLeftRightView = mActivity.findViewById(R.id.tv_left_right);
        myCheckTipView = mActivity.findViewById(R.id.mycheckView);
        vAnimGuanquan = mActivity.findViewById(R.id.anim_guangquan);
        vAnimScan = mActivity.findViewById(R.id.anim_scan);
        vSwapZf = mActivity.findViewById(R.id.anim_scan_zf);
        vSwapJl = mActivity.findViewById(R.id.anim_scan_jl);
        vSwapQx = mActivity.findViewById(R.id.anim_scan_qx);
        vSwapJz = mActivity.findViewById(R.id.anim_scan_jz);
        vSwapAll = mActivity.findViewById(R.id.anim_scan_all);
        animTextRightBackView = mActivity.findViewById(R.id.tv_right_back);
        vAnimGou = mActivity.findViewById(R.id.anim_gou);
        vAnimGou.setAnimation("new_勾.json");
        // After 1.5 s, a report with every finger false plays all finger hints while keeping the
        // start texts, because isFirst is still true.
        HandlerUtil.postDelayed(() -> {
            showFinger(new boolean[]{false, false, false, false, false});
        }, 1500);
    }

    /**
     * Fills fingerViews in reverse layout order, shows the start texts and hides the stop texts.
     */
    private void initShou() {
        fingerViews = new LottieAnimationView[6];
        fingerViews[4] = mActivity.findViewById(R.id.animation_fg1);
        fingerViews[3] = mActivity.findViewById(R.id.animation_fg2);
        fingerViews[2] = mActivity.findViewById(R.id.animation_fg3);
        fingerViews[1] = mActivity.findViewById(R.id.animation_fg4);
        fingerViews[0] = mActivity.findViewById(R.id.animation_fg5);
        fingerViews[5] = mActivity.findViewById(R.id.animation_fg6);

        tvStatStart = mActivity.findViewById(R.id.tv_finger_msg_stat_start);
        tvStatStop = mActivity.findViewById(R.id.tv_finger_msg_stat_stop);
        tvTipStart = mActivity.findViewById(R.id.tv_finger_msg_start);
        tvTipStop = mActivity.findViewById(R.id.tv_finger_msg_error);
        tvStatStart.setVisibility(View.VISIBLE);
        tvStatStop.setVisibility(View.GONE);
        tvTipStart.setVisibility(View.VISIBLE);
        tvTipStop.setVisibility(View.GONE);
    }

    /**
     * Only the first showFinger call keeps the start texts.
     */
    private boolean isFirst = true;
    /**
     * Last finger report, replayed periodically by flushFinger.
     */
    private boolean[] saveFingers;

    /**
     * Expects at least five entries, one per finger, with true meaning placed correctly. It hides
     * every finger view, then plays the view of each false entry. Unless all five are true, it
     * also shows the guidance layout, the extra view at index 5 and the error text, and turns blur
     * off on the tip view.
     */
    public void showFinger(boolean[] fingers) {
        if (fingerViews == null) return;
        if (isDestoy) return;
        if (!isFirst) {
            tvStatStart.setVisibility(View.GONE);
            tvStatStop.setVisibility(View.VISIBLE);
            tvTipStart.setVisibility(View.GONE);
            tvTipStop.setVisibility(View.VISIBLE);
        }
        isFirst = false;
        saveFingers = fingers;
        boolean allCheck = false;
        if (fingers[0] && fingers[1] && fingers[2] && fingers[3] && fingers[4]) {
            allCheck = true;
        }
        gone();
        for (int i = 0; i < fingers.length; i++) {
            if (!fingers[i]) {
                showFinger(fingerViews[i]);
            }
        }
        if (!allCheck) {
            layoutShou.setVisibility(View.VISIBLE);
            myCheckTipView.setBlurEnabled(false);
            showFinger(fingerViews[5]);
            String fingerErrorStr = getFingerErrorStr(fingers);
            if (fingerErrorStr != null) {
                tvTipStop.setText(Html.fromHtml(fingerErrorStr));
            } else {
                tvTipStop.setText("");
            }
        } else {
            layoutShou.setVisibility(View.GONE);
            myCheckTipView.setBlurEnabled(true);
        }
    }

    /**
     * Reporting every finger as correct hides all finger views and re-enables blur; the layoutShou
     * null check skips this after onDestoy.
     */
    public void onCheckOver() {
        if (layoutShou != null) {
            layoutShou.setVisibility(View.GONE);
            showFinger(new boolean[]{true, true, true, true, true});
        }
    }

    /**
     * Makes each given view visible and restarts its animation.
     */
    private void showFinger(LottieAnimationView... fingerViews) {
        if (isDestoy) return;
        if (fingerViews == null) return;
        for (LottieAnimationView fingerView : fingerViews) {
            fingerView.setVisibility(View.VISIBLE);
            fingerView.playAnimation();
        }
    }

    /**
     * Hides all six views, including the extra one at index 5.
     */
    private void gone() {
        if (fingerViews == null) return;
        if (isDestoy) return;
        for (int i = 0; i < fingerViews.length; i++) {
            fingerViews[i].setVisibility(View.GONE);
        }
    }

    /**
     * Finger labels in table order, each wrapped by StringUtil.getHtmlStr with colorStr and later
     * parsed by Html.fromHtml in showFinger.
     */
    static final String fingers[] = new String[]{
            StringUtil.getHtmlStr("[拇指]", colorStr),
            StringUtil.getHtmlStr("[食指]", colorStr),
            StringUtil.getHtmlStr("[中指]", colorStr),
            StringUtil.getHtmlStr("[无名指]", colorStr),
            StringUtil.getHtmlStr("[小指]", colorStr),
    };
    /**
     * Scratch list reused by getFingerErrorStr and cleared on each call.
     */
    ArrayList<Integer> list = new ArrayList<>();

    /**
     * Maps each false entry i to label index 4 - i, so report entry 0 takes the last label.
     * Walking the list backwards emits the labels in ascending table order, joined by a separator,
     * then the closing text. Example: b = {false, true, false, true, true} gives list [4, 2], so
     * the text names fingers[2] then fingers[4]. Returns null when no entry is false.
     */
    private String getFingerErrorStr(boolean b[]) {
        list.clear();
        for (int i = 0; i < b.length; i++) {
            if (!b[i]) {
                list.add(4 - i);
            }
        }
        if (list.size() > 0) {
            StringBuffer sb = new StringBuffer("红色部位姿势错误！请调整");
            for (int i = list.size() - 1; i > 0; i--) {
                sb.append(fingers[list.get(i)]).append("、");
            }
            sb.append(fingers[list.get(0)]).append("与感应片贴合后继续检测…");
            return sb.toString();
        }
        return null;
    }

    /////////////////开始动画
    public void play() {
        isExit = false;
        HandlerUtil.post(() -> setCheckIndexViewShow(checkIndexView1));
        //进度带发光
        new Thread(() -> {
            while (!isExit) {
                sleep(66);
                if (isDestoy) {
                    return;
                }
                if (sleepCountGuangquan >= 45) {
                    sleepCountGuangquan = 0;
                }
                if (sleepCountBg >= 20) {
                    sleepCountBg = 0;
                }
                if (sleepCountScan >= 30) {
                    sleepCountScan = 0;
                }
                if (sleepCountFinger >= 15) {
                    sleepCountFinger = 0;
                }
                if (sleepCountGuangquan == 0) {
                    HandlerUtil.post(guangquanRunnable);
                }
                if (sleepCountBg == 0) {
                    HandlerUtil.post(bgRunnable);
                }
                if (sleepCountScan == 0) {
                    HandlerUtil.post(scanRunnable);
                }
                if (sleepCountFinger == 0) {
                    HandlerUtil.post(fingerRunnable);
                }
                sleepCountFinger++;
                sleepCountGuangquan++;
                sleepCountBg++;
                sleepCountScan++;

            }
            LogUtil.printLogE("animThread", "Exit3");
        }).start();
        // While checkProIndex is 1, each pass runs startFirstAnim, which blocks this thread for
        // 1.6 s. A pending swapStep is cleared before typeIndex advances and its transition runs,
        // so a step raised during a transition is picked up on a later pass.
        new Thread(() -> {
            while (!isExit) {
                if (checkProIndex == 1) {
                    startFirstAnim();
                }
                sleep(100);
                if (isDestoy) {
                    return;
                }
                if (swapStep == 1) {
                    swapStep = -1;
                    typeIndex++;
                    playBiaozhun();
                } else if (swapStep == 2) {
                    swapStep = -1;
                    typeIndex++;
                    playJingluo();
                } else if (swapStep == 3) {
                    swapStep = -1;
                    typeIndex++;
                    playQx();
                } else if (swapStep == 4) {
                    swapStep = -1;
                    typeIndex++;
                    playJZ();
                } else if (swapStep == 5) {
                    swapStep = -1;
                    typeIndex++;
                    playQita();
                }
            }
            LogUtil.printLogE("animThread", "Exit2");
        }).start();
    }

    ///////////////播放第一个动画
    public void startFirstAnim() {
        if (isDestoy) return;
        HandlerUtil.post(() -> {
            if (animTextLeftRightView == null) {
                return;
            }
            animTextLeftRightView.setVisibility(View.VISIBLE);
            animTextLeftRightView.showText("基准项目图谱开始采集", 1600, 100);
        });
        sleep(1600);
        HandlerUtil.post(() -> {
            enterView(checkIndexViewShow);
        });
    }

    /**
     * Blocking pause for the worker threads; an interruption only ends the pause early.
     */
    public static final void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    /**
     * Transition out of the first segment. It slides the index view out, then shows the check mark
     * and completion text with the next segment's counts. After 3.4 s it hides the mark and shows
     * the next opening text, and 1.5 s later slides the index view back in. All sleeps block the
     * poller thread.
     */
    private void playBiaozhun() {
        outView(checkIndexViewShow);
        // Gives the posted slide-out 250 ms before the view is refilled.
        sleep(250);
        HandlerUtil.post(() -> {
            if (isDestoy) return;
            vAnimGou.setVisibility(View.VISIBLE);
            vAnimGou.playAnimation();
            animTextRightBackView.showText("基准项目图谱采集完成", 1800, 1400);
            setCheckIndexViewShow(checkIndexView1);
        });
        sleep(1800 + 1600);
        HandlerUtil.post(() -> {
            if (isDestoy) return;
            vAnimGou.setVisibility(View.GONE);
            animTextLeftRightView.showText("标准项目图谱开始采集", 1600, 0);
        });
        sleep(1500);
        HandlerUtil.post(() -> {
            if (isDestoy) return;
            enterView(checkIndexViewShow);
        });
    }

    /**
     * Plain segment change: slide out, refill with the next segment's caption and counts, then
     * slide in.
     */
    private void playJingluo() {
        outView(checkIndexViewShow);
        sleep(250);
        HandlerUtil.post(() -> {
            if (isDestoy) return;
            setCheckIndexViewShow(checkIndexView1);
            enterView(checkIndexViewShow);
        });
    }

    /**
     * Resets all progress state for a run of allCount items and sets isExit so running threads
     * leave their loops; play() starts them again. The last segment gets allCount - 115 items,
     * e.g. 150 gives 35. The swap layers are rewound with only the first visible; the vSwapAll
     * check skips this after onDestoy.
     */
    public void setAllCount(int allCount) {
        this.allCount = allCount;
        typeCount[5] = allCount - jzEnd;
        typeIndex = 0;
        indexAll = 0;
        swapStep = -1;
        checkProIndex = 0;
        sleepCountBg = 0;
        sleepCountGuangquan = 0;
        sleepCountScan = 0;
        sleepCountFinger = 0;
        isExit = true;

        if (vSwapAll != null) {
            vSwapZf.setVisibility(View.VISIBLE);
            vSwapZf.setFrame(0);
            vSwapJl.setVisibility(View.GONE);
            vSwapJl.setFrame(0);
            vSwapQx.setVisibility(View.GONE);
            vSwapQx.setFrame(0);
            vSwapJz.setVisibility(View.GONE);
            vSwapJz.setFrame(0);
            vAnimPro.setFrame(0);
        }
    }

    /**
     * True ends both worker loops and stops the tip view; false alone restarts nothing, since
     * play() clears the flag itself.
     */
    public void setExit(boolean isExit) {
        this.isExit = isExit;
        if (myCheckTipView != null && isExit) {
            myCheckTipView.stop();
        }
    }

    /**
     * Loads the male body images and the scan and swap animations; the swap views later play
     * whatever was last set here or in showGirl.
     */
    public void showBoy() {
        if (isDestoy) return;
        ((LottieAnimationView) mActivity.findViewById(R.id.iv_renti_base)).setImageResource(R.drawable.ic_dh_renti_boy);
        ((ImageView) mActivity.findViewById(R.id.iv_renti_fugai)).setImageResource(R.drawable.ic_dh_renti_base_boy);
        vAnimScan.setAnimation("扫描-男.json");
        vSwapZf.setAnimation("内脏显示-男生.json");
        vSwapJl.setAnimation("swap_内脏-经络-男.json");
        vSwapQx.setAnimation("swap_经络-津液-男.json");
        vSwapJz.setAnimation("swap_津液-脊椎-男.json");
        vSwapAll.setAnimation("swap_脊椎-全部-男.json");
        vSwapZf.setVisibility(View.VISIBLE);
    }

    /**
     * Female counterpart of showBoy, setting the same views.
     */
    public void showGirl() {
        if (isDestoy) return;
        ((LottieAnimationView) mActivity.findViewById(R.id.iv_renti_base)).setImageResource(R.drawable.ic_dh_renti_girl);
        ((ImageView) mActivity.findViewById(R.id.iv_renti_fugai)).setImageResource(R.drawable.ic_dh_renti_base_girl);
        vAnimScan.setAnimation("扫描-女.json");
        vSwapZf.setAnimation("内脏显示-女生.json");
        vSwapJl.setAnimation("swap_内脏-经络-女.json");
        vSwapQx.setAnimation("swap_经络-津液-女.json");
        vSwapJz.setAnimation("swap_津液-脊椎-女.json");
        vSwapAll.setAnimation("swap_脊椎-全部-女.json");
        vSwapZf.setVisibility(View.VISIBLE);
    }

    /**
     * Plain segment change into the spine segment, done the same way as playJingluo.
     */
    private void playJZ() {
        outView(checkIndexViewShow);
        sleep(250);
        HandlerUtil.post(() -> {
            if (isDestoy) return;
            setCheckIndexViewShow(checkIndexView1);
            enterView(checkIndexViewShow);
        });
    }

    ///////////////其它
    private void playQita() {
        outView(checkIndexViewShow);
        sleep(250);
        HandlerUtil.post(() -> {
            if (isDestoy) return;
            vAnimGou.setVisibility(View.VISIBLE);
            vAnimGou.playAnimation();
            animTextRightBackView.showText("标准项目图谱采集完成", 1800, 1400);
            setCheckIndexViewShow(checkIndexView1);
        });
        sleep(1800 + 1600);
        HandlerUtil.post(() -> {
            if (isDestoy) return;
            vAnimGou.setVisibility(View.GONE);
            enterView(checkIndexViewShow);
        });
    }

    /**
     * Plain segment change, done the same way as playJingluo.
     */
    private void playQx() {
        outView(checkIndexViewShow);
        sleep(250);
        HandlerUtil.post(() -> {
            if (isDestoy) return;
            setCheckIndexViewShow(checkIndexView1);
            enterView(checkIndexViewShow);
        });
    }

    /**
     * Fills the index view for the current typeIndex and leaves it hidden for enterView. The first
     * number is checkProIndex + 1 - indexAll, at least 1, and the second is the segment size.
     * indexAll then grows by that size, so one call per segment keeps it at the segment end.
     * Example: indexAll = 0 and checkProIndex = 0 give 1/30, and indexAll becomes 30.
     */
    private void setCheckIndexViewShow(CheckIndexView checkIndexViewShow) {
        if (isDestoy || checkIndexViewShow == null) return;
        this.checkIndexViewShow = checkIndexViewShow;
        checkIndexViewShow.setVisibility(View.GONE);
        // Clamps so that a sixth or later transition reuses the last segment.
        if (typeIndex >= typeString.length) {
            typeIndex = typeString.length - 1;
        }
        checkIndexViewShow.indexNameView.setText(typeString[typeIndex]);
        if (typeString[typeIndex].length() > 0) {
            checkIndexViewShow.indexNameView.setVisibility(View.VISIBLE);
        } else {
            checkIndexViewShow.indexNameView.setVisibility(View.GONE);
        }
        int count = checkProIndex + 1 - indexAll;
        if (count < 1) count = 1;
        checkIndexViewShow.index1View.setText(count + "");
        checkIndexViewShow.index2View.setText("/" + typeCount[typeIndex]);
        indexAll += typeCount[typeIndex];

    }


    /**
     * Must run on the main thread; every caller posts it.
     */
    private void enterView(View view) {
        if (isDestoy) return;
        view.startAnimation(animationIn);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the slide-out, so it can be called from a worker thread; the null check runs when the
     * post executes.
     */
    private void outView(View view) {
        if (isDestoy) return;
        HandlerUtil.post(() -> {
            if (view == null) return;
            view.startAnimation(animationOut);
            view.setVisibility(View.GONE);
        });
    }

    /**
     * Steps the first body layer through fixed frames for items 31..52, two items per step from 35
     * on; e.g. item 40 shows frame 180. Other indexes leave its frame unchanged.
     */
    private void setZf() {
        if (isDestoy) return;
        if (checkProIndex >= 31 && checkProIndex < 53) {
            if (checkProIndex < 35) {
                vSwapZf.setFrame(50);
            } else if (checkProIndex < 37) {
                vSwapZf.setFrame(70);
            } else if (checkProIndex < 39) {
                vSwapZf.setFrame(120);
            } else if (checkProIndex < 41) {
                vSwapZf.setFrame(180);
            } else if (checkProIndex < 43) {
                vSwapZf.setFrame(220);
            } else if (checkProIndex < 45) {
                vSwapZf.setFrame(260);
            } else if (checkProIndex < 47) {
                vSwapZf.setFrame(340);
            } else if (checkProIndex < 49) {
                vSwapZf.setFrame(430);
            } else {
                vSwapZf.setFrame(560);
            }
        }
    }

    /**
     * Stop flag for both worker loops, written from the main thread.
     */
    private boolean isExit = false;

    /**
     * Frame = 460 * (checkProIndex + 1) / allCount + 30, computed in float and truncated. With
     * allCount 150, item 74 gives 230 + 30 = 260, and the last item gives 490.
     */
    private void setProBar() {
        if (isDestoy) return;
        vAnimPro.setFrame((int) (proFrameSize * (checkProIndex + 1) / allCount) + 30);
    }

    /**
     * Removes the root's children, sets isDestoy and drops view references; worker threads see
     * isDestoy at their next check and return.
     */
    public void onDestoy() {
        if (rootLayout != null)
            rootLayout.removeAllViews();
        isDestoy = true;
        rootLayout = null;
        swapAnim = null;
        vAnimGuanquan = null;
        vAnimScan = null;
        vAnimBg = null;
        vAnimPro = null;
        vAnimGou = null;
        vSwapZf = null;
        vSwapJl = null;
        vSwapQx = null;
        vSwapJz = null;
        vSwapAll = null;
        checkIndexView1 = null;
        checkIndexViewShow = null;
        animTextLeftRightView = null;
        animTextRightBackView = null;
        animationIn = null;
        animationOut = null;
        layoutShou = null;
        layoutTip = null;
        fingerViews = null;
    }

    /**
     * Slides the tip layout in and out again 2.5 s later; the animationIn check skips it after
     * onDestoy.
     */
    private void showTip() {
        if (animationIn == null) return;
        layoutTip.startAnimation(animationIn);
        layoutTip.setVisibility(View.VISIBLE);
        HandlerUtil.postDelayed(() -> {
            if (isDestoy) return;
            layoutTip.startAnimation(animationOut);
            layoutTip.setVisibility(View.GONE);
        }, 2500);
    }

    /**
     * Main-thread handler for a new checkProIndex: updates the progress frame, the first layer
     * frame and the counter, then queues any layer swap and segment transition.
     */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDestoy) return;
            if (checkIndexViewShow == null) return;
            setProBar();
            setZf();
            // indexAll - typeCount[typeIndex] is the first index of the shown segment, so this is
            // the 1-based position clamped to the segment size. E.g. in the second segment,
            // indexAll = 53 and size 23, so index 40 gives 40 + 1 - 53 + 23 = 11.
            int count = checkProIndex + 1 - indexAll + typeCount[typeIndex];
            if (count < 1) {
                count = 1;
            }
            if (count > typeCount[typeIndex]) {
                count = typeCount[typeIndex];
            }
            if (isDestoy) return;
            checkIndexViewShow.index1View.setText(count + "");
            // Position 11 shows the tip only in segments of more than 16 items, so never in the
            // 14-item one.
            if (count == 11 && typeCount[typeIndex] > 16) {
                showTip();
            }
            // The tip view starts at the fourth item.
            if (checkProIndex == 3) {
                myCheckTipView.start();
            }
            if (isDestoy) return;
            // Layer swaps are queued at fixed indexes 52, 64, 82 and 112; scanRunnable plays the
            // queued one on its next tick, within about 2 s.
            if (checkProIndex == 52) {
                setSwapAnim(vSwapJl);
                vSwapZf.setVisibility(View.GONE);
                vSwapJl.setVisibility(View.VISIBLE);
            } else if (checkProIndex == 64) {
                setSwapAnim(vSwapQx);
                vSwapJl.setVisibility(View.GONE);
                vSwapQx.setVisibility(View.VISIBLE);
            } else if (checkProIndex == 82) {
                setSwapAnim(vSwapJz);
                vSwapQx.setVisibility(View.GONE);
                vSwapJz.setVisibility(View.VISIBLE);
            } else if (checkProIndex == 112) {
                setSwapAnim(vSwapAll);
                vSwapJz.setVisibility(View.GONE);
                vSwapAll.setVisibility(View.VISIBLE);
            }
            // 到达各分段的最后一项时，通知动画线程切换到下一段
            if (checkProIndex == 29) {
                // 29 is countJiz - 1, the last item of the first segment.
                swapStep = 1;
            } else if (checkProIndex == zfEnd - 1) {
                swapStep = 2;
            } else if (checkProIndex == jlEnd - 1) {
                swapStep = 3;
            } else if (checkProIndex == qxEnd - 1) {
                swapStep = 4;
            } else if (checkProIndex == jzEnd - 1) {
                swapStep = 5;
            }
        }
    };

    private void setSwapAnim(LottieAnimationView anim) {
        swapAnim = anim;
    }

    /**
     * Tick counters of the ticker thread, reset by setAllCount; the finger counter is also reset
     * by flushFinger.
     */
    private int sleepCountBg, sleepCountGuangquan, sleepCountScan, sleepCountFinger;
    private final int sleepTime = 700;
    private final Runnable guangquanRunnable = new Runnable() {
        @Override
        public void run() {
            if (vAnimGuanquan != null)
                vAnimGuanquan.playAnimation();
        }
    };
    private final Runnable bgRunnable = new Runnable() {
        @Override
        public void run() {
            if (vAnimBg != null)
                vAnimBg.playAnimation();
        }
    };
    /**
     * The layoutShou check skips the replay after onDestoy.
     */
    private final Runnable fingerRunnable = new Runnable() {
        @Override
        public void run() {
            if (layoutShou != null) {
                flushFinger();
            }
        }
    };
    /**
     * Plays the queued swap layer together with the scan once, then clears it; otherwise plays
     * just the scan.
     */
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (swapAnim != null) {
                swapAnim.playAnimation();
                vAnimScan.playAnimation();
                swapAnim = null;
            } else if (vAnimScan != null) {
                vAnimScan.playAnimation();
            }
        }
    };

    /**
     * Replays the hint of each finger still wrong in the last report, but only while the guidance
     * layout is visible. Resetting the finger counter to 1 makes the ticker count the next replay
     * from this run.
     */
    private void flushFinger() {
        if (fingerViews == null) return;
        if (isDestoy) return;
        sleepCountFinger = 1;
        if (layoutShou.getVisibility() == View.GONE || saveFingers == null) {
            return;
        }
        for (int i = 0; i < saveFingers.length; i++) {
            if (!saveFingers[i]) {
                showFinger(fingerViews[i]);
            }
        }
    }

}
