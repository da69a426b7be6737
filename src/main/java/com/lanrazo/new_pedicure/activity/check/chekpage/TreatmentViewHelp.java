/*
 * Drives the older check screen: binds the ring views, percentage texts, finger progress bars and
 * scan animations. It then maps each progress count onto four phases in sequence, named zf, qx, jl
 * and jz, followed by an optional recheck stretch. initView must run first, since the other
 * methods use the views it finds. initCount must run before setLoadPro, which divides by the phase
 * sizes it sets. setLoadPro keeps checkTypeIndex between calls, so it expects rising progress
 * values within one run.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.graphics.drawable.AnimationDrawable;
import android.mywidget.check.CircleView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilatia.widget.CheckProgressBar;
import com.comm.util.ListUtil;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.check.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TreatmentViewHelp extends TreatmentViewBaseHelpNew {


    /**
     * Per-phase name lists; ListUtil.getDataIndex picks the name shown for a step, and initCount
     * replaces these lists.
     */
    List<String> listZfName = new ArrayList<>();
    List<String> listQxName;
    List<String> listJlName = new ArrayList<>();
    List<String> listJzName = new ArrayList<>();
    /**
     * Current phase: 0 is zf, 1 is qx, 2 is jl and any higher value is jz.
     */
    private int checkTypeIndex;
    /**
     * Assess item count from initCount; any progress above it belongs to the recheck stretch.
     */
    private int baseDataSize;
    /**
     * zf, qx and jl each get baseDataSize / 4, jz gets the rest, and allDataSize equals
     * baseDataSize.
     */
    private int zfDataSize, qxDataSize, jlDataSize, jzDataSize, allDataSize;
    private int zfNameIndex, qxNameIndex, jlNameIndex, jzNameIndex;
    private int zfNameCount, qxNameCount, jlNameCount, jzNameCount;
    TextView buttonHand;
    CheckProgressBar animViewHorizontal;
    AnimationDrawable animationTopSend, animationTopData;
    /**
     * True while the frame and scan-line animations run, so repeated startAnim or pauseAnim calls
     * do nothing.
     */
    private boolean isAnimStart;
    public ImageView imageViewUserHead;
    TextView textViewQxLoad, textViewZfLoad, textViewJzLoad, textViewJlLoad, textViewAllLoad;
    CircleView circleViewZf, circleViewQx, circleViewJl, circleViewJz;
    public TextView textViewUserName;
    public TextView textViewHandState;
    ProgressBar[] progressBars;
    public HashMap<Integer, ProgressBar> progressBarHashMap;
    TextView textViewCheckFlag;
    int textWhile, textOrg;
    AnimationDrawable animationBottomSend, animationBottomData;
    TextView textViewCheckZf, textViewCheckQx, textViewCheckJz, textViewCheckJl;
    ImageView imageViewCheckLine;
    TranslateAnimation scanLineAnim;

    public TreatmentViewHelp(TreatmentBaseAct activity) {
        super(activity);
    }

    @Override
    public void play() {

    }

    /**
     * Progress is capped only from above at 100, then shown in both the overall text and the
     * horizontal bar.
     */
    public void setAllvalue(int progress) {
        if (progress >= 100) {
            progress = 100;
        }
        textViewAllLoad.setText(progress + "%");
        animViewHorizontal.setValue(progress);
    }

    /**
     * Extra steps expected after the base items during a recheck; zero until setReCheckCount sets
     * it.
     */
    private int recheck_count = 0;

    /**
     * Setting a recheck count resets the overall display to 0% so the recheck stretch starts from
     * an empty bar.
     */
    public void setReCheckCount(int count) {
        recheck_count = count;
        setAllvalue(0);
    }

    @Override
    public void setLoadPro(int progress) {

        // Progress above baseDataSize is the recheck stretch and only moves the overall bar. With
        // baseDataSize 10 and recheck_count 5, progress 12 gives (12 - 10) * 100 / 5 = 40%, and
        // progress 15 shows completion and pauses the animations.
        if (progress > baseDataSize) {

            if (progress >= baseDataSize + recheck_count) {
                textViewCheckFlag.setText("检测完成");
                pauseAnim();

            } else {
                textViewCheckFlag.setText("正在检测中...");
                int value = (progress - baseDataSize) * 100 / recheck_count;
                setAllvalue(value);
            }

            return;
        }

        // In the base stretch the overall bar shows progress against allDataSize, e.g. 3 of 10
        // gives 30%.
        int p = 100 * progress;
        setAllvalue(p / allDataSize);

        // zf has its own switch so that when progress passes zfDataSize, checkTypeIndex moves to 1
        // and the second switch draws qx in that same call.
        switch (checkTypeIndex) {
            case 0:
                if (progress <= zfDataSize) {
                    zfNameIndex = ListUtil.getDataIndex(zfNameCount, progress, zfDataSize);
                    // With zfDataSize 2, progress 1 gives 100 / 2 = 50% on the zf ring.
                    setValue(listZfName.get(zfNameIndex), p / zfDataSize, textViewCheckZf, textViewZfLoad, circleViewZf);
                    return;
                } else {
                    checkTypeIndex++;
                }
                break;
        }

        switch (checkTypeIndex) {
            case 1:

                // Once progress passes the end of qx the index moves on, but this call still draws
                // qx at over 100, which setValue shows as done. With sizes 2, 2, 2, 4, progress 5
                // draws qx at (5 - 2) * 100 / 2 = 150, capped to 100, and progress 6 is drawn
                // under jl.
                if (progress > zfDataSize + qxDataSize) {
                    checkTypeIndex++;
                }

                progress -= zfDataSize;
                qxNameIndex = ListUtil.getDataIndex(qxNameCount, progress, qxDataSize);
                setValue(listQxName.get(qxNameIndex), progress * 100 / qxDataSize, textViewCheckQx, textViewQxLoad, circleViewQx);

                return;
            case 2:
                if (progress > zfDataSize + qxDataSize + jlDataSize) {
                    checkTypeIndex++;
                }
                progress -= (zfDataSize + qxDataSize);
                jlNameIndex = ListUtil.getDataIndex(jlNameCount, progress, jlDataSize);
                setValue(listJlName.get(jlNameIndex), progress * 100 / zfDataSize, textViewCheckJl, textViewJlLoad, circleViewJl);

                return;
            default: {
                // jz covers what is left after the first three phases, including the division
                // remainder; with sizes 2, 2, 2, 4, progress 8 gives jzProgress 2 and 50%.
                int jzProgress = progress - (zfDataSize + jlDataSize + qxDataSize);
                jzNameIndex = ListUtil.getDataIndex(jzNameCount, jzProgress, jzDataSize);
                setValue(listJzName.get(jzNameIndex), jzProgress * 100 / jzDataSize, textViewCheckJz, textViewJzLoad, circleViewJz);

            }
            break;

        }

        // Only the jz branch reaches this check, with progress not rebased, so the base stretch is
        // marked complete once progress reaches allDataSize.
        if (progress >= allDataSize) { //检测完成

            textViewCheckFlag.setText("检测完成");
            pauseAnim();

            return;
        }

    }

    /**
     * Values of 100 or more are clamped, and the label switches to the done text instead of the
     * phase name.
     */
    public void setValue(String name, int value, TextView textViewName, TextView textViewProgress, CircleView circleView) {

        if (value >= 100) {
            textViewName.setText("完成");
            value = 100;
        } else {
            textViewName.setText(name);
        }
        textViewProgress.setText(value + "%");
        circleView.setValue(value);

    }

    @Override
    public void exitThread() {

    }

    @Override
    public void onCheckOver() {
        super.onCheckOver();
    }

    @Override
    public void initCount() {
        listQxName = new ArrayList<>();
        listQxName.add("气血");

        listZfName = CheckHelp.listZfName();


        listJlName = CheckHelp.listJlName();
        listJzName = CheckHelp.listJzName();

        zfNameCount = listZfName.size();
        qxNameCount = listQxName.size();
        jlNameCount = listJlName.size();
        jzNameCount = listJzName.size();

        // Resetting these indexes and checkTypeIndex means initCount can start a new run from the
        // zf phase, or from jz when the first three phases get no items.
        zfNameIndex = qxNameIndex = jlNameIndex = jzNameIndex = 0;

        baseDataSize = activity.treatmentBaseHelp.getAssessItems().size();
        allDataSize = baseDataSize;

        //获取总的数据，平均分配给4个腑
        int dataItem = baseDataSize / 4;  //数据数量
        zfDataSize = qxDataSize = jlDataSize = dataItem;
        // Example: 10 items give dataItem 2, so zf, qx and jl get 2 each and jz gets 10 - 6 = 4.
        jzDataSize = baseDataSize - dataItem * 3; //算残数有多少个

        // With fewer than 4 items dataItem is 0, so the run starts in jz, which holds all items,
        // and the zero-sized first three phases are never divided by.
        checkTypeIndex = dataItem == 0 ? 3 : 0;
    }

    /**
     * Stops the four frame animations and clears the scan line.
     */
    @Override
    public void pauseAnim() {
        if (!isAnimStart) {
            return;
        }
        isAnimStart = false;
        animationTopSend.stop();
        animationTopData.stop();
        animationBottomSend.stop();
        animationBottomData.stop();
        imageViewCheckLine.clearAnimation();

    }

    /**
     * Also sets the checking text, which setLoadPro later replaces on completion.
     */
    @Override
    public void startAnim() {
        if (isAnimStart) {
            return;
        }
        isAnimStart = true;
        animationTopSend.start();
        animationTopData.start();
        animationBottomSend.start();
        animationBottomData.start();
        imageViewCheckLine.startAnimation(scanLineAnim);
        textViewCheckFlag.setText("正在检测中...");
    }

    @Override
    public void initView() {

        buttonHand = (TextView) findViewById(R.id.tre_button_hand);

        // The five finger bars start hidden and are shown per finger by setFingerState; the map
        // exposes them by index 0 to 4.
        progressBars = new ProgressBar[5];
        progressBars[0] = (ProgressBar) findViewById(R.id.progressBar1);
        progressBars[1] = (ProgressBar) findViewById(R.id.progressBar2);
        progressBars[2] = (ProgressBar) findViewById(R.id.progressBar3);
        progressBars[3] = (ProgressBar) findViewById(R.id.progressBar4);
        progressBars[4] = (ProgressBar) findViewById(R.id.progressBar5);
        progressBarHashMap = new HashMap<>();
        for (int i = 0; i < 5; i++) {
            progressBarHashMap.put(i, progressBars[i]);
            progressBars[i].setVisibility(View.INVISIBLE);
        }
        textWhile = activity.getResources().getColor(R.color.white);
        textOrg = activity.getResources().getColor(R.color.orange);
        textViewCheckFlag = (TextView) findViewById(R.id.tre_text_checkflag);
        textViewCheckFlag.setText("准备检测");

        ImageView imageViewSendTop = (ImageView) findViewById(R.id.tre_anim_send_top);
        ImageView imageViewData = (ImageView) findViewById(R.id.tre_anim_load_top);

        ImageView imageViewbsend = (ImageView) findViewById(R.id.tre_anim_send_bottom);
        ImageView imageViewBottomData = (ImageView) findViewById(R.id.tre_anim_load_bottom);
        // These casts require the image backgrounds to be AnimationDrawable resources.
        animationTopSend = (AnimationDrawable) imageViewSendTop.getBackground();
        animationTopData = (AnimationDrawable) imageViewData.getBackground();
        animationBottomSend = (AnimationDrawable) imageViewbsend.getBackground();
        animationBottomData = (AnimationDrawable) imageViewBottomData.getBackground();

        circleViewZf = (CircleView) findViewById(R.id.tre_circle_zf);
        circleViewQx = (CircleView) findViewById(R.id.tre_circle_qx);
        circleViewJl = (CircleView) findViewById(R.id.tre_circle_jl);
        circleViewJz = (CircleView) findViewById(R.id.tre_circle_jz);
        textViewZfLoad = (TextView) findViewById(R.id.tre_text_zf_value);
        textViewQxLoad = (TextView) findViewById(R.id.tre_text_qx_value);
        textViewJlLoad = (TextView) findViewById(R.id.tre_text_jl_value);
        textViewJzLoad = (TextView) findViewById(R.id.tre_text_jz_value);
        textViewAllLoad = (TextView) findViewById(R.id.tre_text_allvalue);
        imageViewUserHead = (ImageView) findViewById(R.id.tre_img_head);
        textViewUserName = (TextView) findViewById(R.id.tre_text_name);
        textViewHandState = (TextView) findViewById(R.id.tre_text_handflag);
        textViewCheckZf = (TextView) findViewById(R.id.tre_text_check_zf);
        textViewCheckQx = (TextView) findViewById(R.id.tre_text_check_qx);
        textViewCheckJz = (TextView) findViewById(R.id.tre_text_check_jz);
        textViewCheckJl = (TextView) findViewById(R.id.tre_text_check_jl);
        imageViewCheckLine = (ImageView) findViewById(R.id.tre_img_checkline);
        {
            // The scan line moves from the top of its parent down by one full parent height over
            // 4000 ms, repeating forever (-1) and reversing direction each time (mode 2).
            scanLineAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
            scanLineAnim.setRepeatCount(-1);
            scanLineAnim.setRepeatMode(2);
            scanLineAnim.setDuration(4000);
            // The flag is forced true so pauseAnim passes its guard and stops everything, leaving
            // the flag false so a later startAnim runs.
            isAnimStart = true;
            pauseAnim();
        }
        animViewHorizontal = (CheckProgressBar) findViewById(R.id.tre_probar_image);


        float width = activity.getResources().getDimension(R.dimen.tre_cire_width);
        int user_color = activity.getResources().getColor(R.color.bg_blue_6fc8e8);
        int null_color = activity.getResources().getColor(R.color.cire_tre_null);
        initCircleView(circleViewZf, width,user_color,null_color);
        initCircleView(circleViewQx, width,user_color,null_color);
        initCircleView(circleViewJl, width,user_color,null_color);
        initCircleView(circleViewJz, width,user_color,null_color);

    }

    private void initCircleView(CircleView view, float roundWidth,int value,int nullValue) {
        view.setRoundWidth(roundWidth);
        view.setNullColor(nullValue);
        view.setUserColor(value);
    }

    @Override
    public void setFingerState(boolean state[]) {
        for (int i = 0; i < 5; i++) {
            progressBars[i].setVisibility(state[i] ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setHandState(boolean ready) {
        // The hand button is enabled only when the hand is placed, and the status text and its
        // color follow the same flag.
        buttonHand.setEnabled(ready);
        textViewHandState.setText(ready ? "手掌放置完成" : "手掌尚未放置");
        textViewHandState.setTextColor(ready ? textWhile : textOrg);
    }
}
