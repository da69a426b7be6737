/*
 * Drives the check screen's progress display. One rising progress count is split into four stages
 * in a row (脏腑, 气血, 经络, 脊柱), each with its own percent bar, plus an overall bar and a recheck
 * phase for counts past the base total. initView must run first to bind the views and load the
 * stage messages. initCount(int) then sets the stage sizes, fills the name lists and resets the
 * stage cursor before setLoadPro is fed values. The cursor in checkTypeIndex only moves forward,
 * so progress is expected to rise; finger and hand helpers switch between paired view sets, and
 * runAnimDemo replays a 120-step run.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilatia.widget.SportProgressView;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.ListUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.check.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TreatmentViewHelpNew2 extends TreatmentViewBaseHelpNew{
    public TextView textViewDeviceName;
    ProgressBar   progressBarAll;
    TextView tvProZf;
    SportProgressView proZf;
    View proZfIv;
    View proZfBar;
    TextView tvProQx;
    SportProgressView proQx;
    View proQxIv;
    View proQxBar;
    TextView tvProJl;
    SportProgressView proJl;
    View proJlIv;
    View proJlBar;
    TextView tvProJz;
    SportProgressView proJz;
    View proJzIv;
    View proJzBar;
    TextView    tvCheckTime;
    public TextView tvCheckProTitle;
    public TextView tvCheckProMsg;

    /**
     * Totals for the whole run and for each stage, all set together by initCount(int); the four
     * stage sizes always add up to allDataSize.
     */
    private int allDataSize;//检测总数据量
    private int zfDataSize;//脏腑
    private int jlDataSize;//经络
    private int jzDataSize;//脊柱
    private int qxDataSize;//气血
    private int baseDataSize;//基础数据

    /** 脏腑的名称列表*/
    List<String> listZfName = new ArrayList<>();
    /**
     * Stays null until initCount(int) creates it with a single entry, so qxNameCount is 1.
     */
    List<String> listQxName;
    List<String> listJlName = new ArrayList<>();
    List<String> listJzName = new ArrayList<>();

    /**
     * Name positions last picked for each stage; initCount(int) resets them to 0.
     */
    private int zfNameIndex;
    private int qxNameIndex;
    private int jlNameIndex;
    private int jzNameIndex;

    /**
     * Sizes of the four name lists, cached by initCount(int) and passed to ListUtil.getDataIndex.
     */
    private int zfNameCount;
    private int qxNameCount;
    private int jlNameCount;
    private int jzNameCount;
    /**
     * Extra progress steps after baseDataSize. While it is 0, any progress above the base meets
     * the early return in setLoadPro before the division by it.
     */
    private int recheck_count = 0;
    private boolean isAnimStart = false;

    /**
     * Keys 0 to 4 are filled in initView. Entry i of each map forms one finger's pair, which
     * setFingerState shows one at a time.
     */
    public HashMap<Integer, View> progressBarHashMap;
    public HashMap<Integer, View> progressBarHashMap2;
    View[] fingerViews;
    View[] fingerViews2;

    View vHandNew1;
    View vHandNew2;
    View vHandOld;
    View buttonHand;
    public String[] checkProMsgs;
    public TreatmentViewHelpNew2(TreatmentBaseAct act) {
        super(act);
    }

    @Override
    public void initView() {
        View closeView = findViewById(R.id.tre_close);
        // The handler reacts only to the close view and routes it through activity.onBackPressed.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v==closeView)
                    activity.onBackPressed();
            }
        },closeView);
        textViewDeviceName = findViewById(R.id.tre_new_devicename);

        buttonHand = findViewById(R.id.tre_new_button_hand);
        // Listed from 5 down to 1, while fingerViews2 runs from 1 to 5, so index 0 pairs
        // tre_new_progressBar5 with progressBar1.
        fingerViews = new View[]{findViewById(R.id.tre_new_progressBar5)
                ,findViewById(R.id.tre_new_progressBar4)
                ,findViewById(R.id.tre_new_progressBar3)
                ,findViewById(R.id.tre_new_progressBar2)
                ,findViewById(R.id.tre_new_progressBar1)};
        fingerViews2 = new View[]{findViewById(R.id.progressBar1)
                ,findViewById(R.id.progressBar2)
                ,findViewById(R.id.progressBar3)
                ,findViewById(R.id.progressBar4)
                ,findViewById(R.id.progressBar5)};
        progressBarHashMap = new HashMap<>();
        progressBarHashMap2 = new HashMap<>();
        // Start state matches setFingerState with all false: every first-set view visible, every
        // second-set view gone.
        for (int i = 0; i < 5; i++) {
            progressBarHashMap.put(i,fingerViews[i]);
            progressBarHashMap2.put(i,fingerViews2[i]);
            fingerViews[i].setVisibility(View.VISIBLE);
            fingerViews2[i].setVisibility(View.GONE);
        }
        isAnimStart = true;
        pauseAnim();

        progressBarAll = findViewById(R.id.tre_new_pro_all);
        tvProZf = findViewById(R.id.tre_new_text_zf_value);
        proZf = findViewById(R.id.tre_new_pro_check_zf);
        proZfIv = findViewById(R.id.tre_new_pro_iv_zf);
        proZfBar = findViewById(R.id.tre_new_pro_zf);

        tvProQx = findViewById(R.id.tre_new_text_qx_value);
        proQx = findViewById(R.id.tre_new_pro_check_qx);
        proQxIv = findViewById(R.id.tre_new_pro_iv_qx);
        proQxBar = findViewById(R.id.tre_new_pro_qx);

        tvProJl = findViewById(R.id.tre_new_text_jl_value);
        proJl = findViewById(R.id.tre_new_pro_check_jl);
        proJlIv = findViewById(R.id.tre_new_pro_iv_jl);
        proJlBar = findViewById(R.id.tre_new_pro_jl);

        tvProJz = findViewById(R.id.tre_new_text_jz_value);
        proJz = findViewById(R.id.tre_new_pro_check_jz);
        proJzIv = findViewById(R.id.tre_new_pro_iv_jz);
        proJzBar = findViewById(R.id.tre_new_pro_jz);

        tvCheckTime = findViewById(R.id.tre_new_text_check_time);
        // Stamped once, when the view is built; nothing here refreshes it per check.
        setCheckTime();

        tvCheckProTitle = findViewById(R.id.sdk_check_pro_title);
        tvCheckProMsg = findViewById(R.id.sdk_check_pro_msg);

        // Messages for showCheckProMsg, indexed by stage; if the array is shorter, the first entry
        // is used instead.
        checkProMsgs = activity.getResources().getStringArray(R.array.check_pro_msg);

        initProView();

        vHandNew1 = findViewById(R.id.tre_new_button_hand);
        vHandNew2 = findViewById(R.id.tre_new_button_prolayout);
        vHandOld = findViewById(R.id.tre_button_prolayout);
        // Starts with the old hand layout shown and both new ones gone.
        showHandView(false);
    }

    /**
     * Puts every stage back to its idle look, with the icon shown and the moving bar hidden; used
     * by initView and reInitView.
     */
    private void initProView() {
        proZfIv.setVisibility(View.VISIBLE);
        proZfBar.setVisibility(View.INVISIBLE);
        proQxIv.setVisibility(View.VISIBLE);
        proQxBar.setVisibility(View.INVISIBLE);
        proJlIv.setVisibility(View.VISIBLE);
        proJlBar.setVisibility(View.INVISIBLE);
        proJzIv.setVisibility(View.VISIBLE);
        proJzBar.setVisibility(View.INVISIBLE);
    }

    private int checkTypeIndex;
    /**
     * 按总数据量分配 脏腑、气血、经络、脊柱 各阶段的数据量
     * @param checkType 检测总数据量
     */
    public void initCount(int checkType){
        showCheckProMsg(0);
        listQxName = new ArrayList<>();
        listQxName.add("气血");
        listZfName = CheckHelp.listZfName();
        listJlName = CheckHelp.listJlName();
        listJzName = CheckHelp.listJzName();

        zfNameCount = listZfName.size();
        qxNameCount = listQxName.size();
        jlNameCount = listJlName.size();
        jzNameCount = listJzName.size();

        zfNameIndex = jlNameIndex = jzNameIndex = qxNameIndex = 0;

        // allDataSize and baseDataSize hold the same total; only baseDataSize marks where the
        // recheck phase begins in setLoadPro.
        baseDataSize = checkType;
        allDataSize = baseDataSize;
        zfDataSize = baseDataSize/4;
        qxDataSize = baseDataSize/4;
        jlDataSize = baseDataSize/4;
        // The first three stages each get a quarter rounded down, and 脊柱 takes the remainder, so
        // the sizes sum to the total; 121 gives 30, 30, 30 and 31.
        jzDataSize = baseDataSize-zfDataSize*3;

        // Restarts the stage cursor; reInitView does not touch it, so a new run needs this call.
        checkTypeIndex = 0;
    }

    @Override
    public void initCount(){
        reInitView();
    }

    private void setCheckTime() {
        tvCheckTime.setText("当前检测时间: "+ SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date()));
    }

    public void setConnectInfo(String msg) {
        if(textViewDeviceName!=null)
            textViewDeviceName.setText(msg);
    }


    public void setAllvalue(int value) {
        // Clamps only at the top; values below 0 pass through.
        if(value>=100)
            value=100;
        progressBarAll.setProgress(value);
    }

    public void setValue(String name,int value, TextView tvName, TextView tvValue, SportProgressView pro) {
        // Clamps to 100, then writes the same number as "N%" text and as the bar's progress.
        if(value>=100)
            value=100;
        tvValue.setText(value+"%");
        pro.setProgress(value);
    }

    @Override
    public void setHandState(boolean b) {
        buttonHand.setEnabled(b);
    }

    @Override
    public void pauseAnim() {
    }
    @Override
    public void startAnim() {
    }


    @Override
    public void setFingerState(boolean[] fingerState) {
        // Reads the first five entries. True hides the first-set view but keeps its space, and
        // shows the second. False shows the first and removes the second from the layout.
        for (int i = 0; i < 5; i++) {
                progressBarHashMap.get(i).setVisibility(fingerState[i]?View.INVISIBLE:View.VISIBLE);
            progressBarHashMap2.get(i).setVisibility(fingerState[i]?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void play() {
        // Switches only the 脏腑 stage to its moving bar; setLoadPro changes the others later.
        proZfIv.setVisibility(View.INVISIBLE);
        proZfBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void exitThread() {
    }

    @Override
    public void setLoadPro(int progress) {
        // Recheck phase: with base 120 and recheck_count 20, progress 130 shows (10*100)/20 = 50%
        // overall, and from 140 on the call only pauses.
        if(progress >baseDataSize){//超出基础数据量的进度按复检进度显示
            if(progress >=baseDataSize+recheck_count){
                pauseAnim();
                return;
            }
            setAllvalue((progress-baseDataSize)*100/recheck_count);
            return;
        }
        // Overall bar for the main run; 60 of 120 gives 50%.
        setAllvalue(progress*100/allDataSize);
        if(checkTypeIndex ==0){
            showCheckProMsg(0);
            //显示脏腑经过的进度条
            proZfIv.setVisibility(View.INVISIBLE);
            proZfBar.setVisibility(View.VISIBLE);
            // Inside 脏腑, the stage percent is progress against zfDataSize. Once past it, the
            // cursor moves on and the same call falls through into the 气血 branch.
            if(progress <=zfDataSize){
                zfNameIndex = ListUtil.getDataIndex(zfNameCount, progress, zfDataSize);
                setValue(listZfName.get(zfNameIndex), progress*100/ zfDataSize,null, tvProZf, proZf);
                return;
            }else {
                checkTypeIndex++;
            }
        }
        if(checkTypeIndex ==1){
            showCheckProMsg(1);
            //显示气血经过的进度条
            proZfIv.setVisibility(View.VISIBLE);
            proZfBar.setVisibility(View.INVISIBLE);
            proQxIv.setVisibility(View.INVISIBLE);
            proQxBar.setVisibility(View.VISIBLE);
            // Here the cursor advances but this call still draws 气血 and returns. The value can
            // then pass 100 and is clamped: with stages of 30, progress 61 gives progress2 31, so
            // 103% shows as 100%. The next call enters 经络.
            if(progress >zfDataSize+qxDataSize){
                checkTypeIndex ++;
            }
            int progress2 = progress-zfDataSize;
            qxNameIndex = ListUtil.getDataIndex(qxNameCount, progress2, qxDataSize);
            setValue(listQxName.get(qxNameIndex), progress2*100/ qxDataSize,null, tvProQx, proQx);
            return;
        }
        if(checkTypeIndex ==2){
            showCheckProMsg(2);
            //显示经络经过的进度条
            proZfIv.setVisibility(View.VISIBLE);
            proZfBar.setVisibility(View.INVISIBLE);
            proQxIv.setVisibility(View.VISIBLE);
            proQxBar.setVisibility(View.INVISIBLE);
            proJlIv.setVisibility(View.INVISIBLE);
            proJlBar.setVisibility(View.VISIBLE);
            // Same pattern as 气血: the cursor advances, but 经络 is still drawn on this call.
            if(progress >zfDataSize+qxDataSize+jlDataSize){
                checkTypeIndex ++;
            }
            int progress2 = progress-zfDataSize-qxDataSize;
            jlNameIndex = ListUtil.getDataIndex(jlNameCount, progress2, jlDataSize);
            setValue(listJlName.get(jlNameIndex), progress2*100/ zfDataSize,null, tvProJl, proJl);
            return;
        }
        // Final stage, reached once checkTypeIndex is 3. The position is counted after the first
        // three stages; with 120 total, progress 100 gives 10 of 30, so 33%.
        proZfIv.setVisibility(View.VISIBLE);
        proZfBar.setVisibility(View.INVISIBLE);
        proQxIv.setVisibility(View.VISIBLE);
        proQxBar.setVisibility(View.INVISIBLE);
        proJlIv.setVisibility(View.VISIBLE);
        proJlBar.setVisibility(View.INVISIBLE);
        proJzIv.setVisibility(View.INVISIBLE);
        proJzBar.setVisibility(View.VISIBLE);
        int progress2 = progress-zfDataSize-jlDataSize-qxDataSize;
        jzNameIndex = ListUtil.getDataIndex(jzNameCount, progress2, jzDataSize);
        setValue(listJzName.get(jzNameIndex), progress2*100/jzDataSize,null, tvProJz, proJz);
        showCheckProMsg(3);
        // At the end of the main run, the 脊柱 bar goes back to its idle icon.
        if(progress>=allDataSize){
            proJzIv.setVisibility(View.VISIBLE);
            proJzBar.setVisibility(View.INVISIBLE);
            pauseAnim();
        }
    }

    public void startCheck() {
        play();
    }

    /**
     * Must be set before recheck progress arrives, since setLoadPro divides by it; it also resets
     * the overall bar to 0.
     */
    public void setReCheckCount(int count) {
        recheck_count = count;
        setAllvalue(0);
    }

    /**
     * Zeroes the four stage bars and the overall bar, then restores idle icons and the old hand
     * layout. Name lists, sizes and checkTypeIndex are left as they are.
     */
    public void reInitView() {
        setValue(null, 0,null, tvProZf, proZf);
        setValue(null, 0,null, tvProQx, proQx);
        setValue(null, 0,null, tvProJl, proJl);
        setValue(null, 0,null, tvProJz, proJz);
        setAllvalue(0);
        initProView();
        showHandView(false);
    }

    public void showCheckProMsg(int checkTypeIndex) {
        // Does nothing unless both text views exist and the message array is non-empty; indices
        // outside 0 to 3 leave the texts unchanged.
        if(tvCheckProMsg!=null&&tvCheckProTitle!=null&&checkProMsgs!=null&&checkProMsgs.length>0){
            if(checkTypeIndex==0){
                tvCheckProTitle.setText("脏腑");
                tvCheckProMsg.setText(checkProMsgs[0]);

            }else if(checkTypeIndex==1){
                tvCheckProTitle.setText("气血津液");
                if(checkProMsgs.length>1){
                    tvCheckProMsg.setText(checkProMsgs[1]);
                }else {
                    tvCheckProMsg.setText(checkProMsgs[0]);
                }
            }else if(checkTypeIndex==2){
                tvCheckProTitle.setText("经络");
                if(checkProMsgs.length>2){
                    tvCheckProMsg.setText(checkProMsgs[2]);
                }else {
                    tvCheckProMsg.setText(checkProMsgs[0]);
                }
            }else if(checkTypeIndex==3){
                tvCheckProTitle.setText("脊柱");
                if(checkProMsgs.length>3){
                    tvCheckProMsg.setText(checkProMsgs[3]);
                }else {
                    tvCheckProMsg.setText(checkProMsgs[0]);
                }
            }
        }
    }

    public void showHandView(boolean show) {
        // True shows both new hand views and removes the old one; false does the opposite.
        if(show){
            vHandNew1.setVisibility(View.VISIBLE);
            vHandNew2.setVisibility(View.VISIBLE);
            vHandOld.setVisibility(View.GONE);
        }else {
            vHandNew1.setVisibility(View.GONE);
            vHandNew2.setVisibility(View.GONE);
            vHandOld.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckOver(){
        super.onCheckOver();
    }

    /**
     * Demo run: a total of 120 gives four stages of 30. A background thread posts setLoadPro for 0
     * through 119 through HandlerUtil, one every 50 ms, about six seconds in all.
     */
    public void runAnimDemo(){
        initCount(120);
        showHandView(true);
        startAnim();
        setFingerState(new boolean[]{true,true,true,true,true});
        new Thread(() -> {
            for (int i = 0; i < 120; i++) {
                // Copies the loop counter, because the lambda can only capture an effectively
                // final variable.
                int finalI = i;
                HandlerUtil.post(() -> setLoadPro(finalI));
                BackgroundThreadUtil.sleep(50);
            }
        }).start();
    }
}
