/*
 * Check-screen helper that forwards progress, finger state, playback, exit and check-over events
 * to a NewDongHuaHelp created in initView. Before initView runs, or after onDestoy clears the
 * helper, the forwarding methods do nothing. The animation and hand-state hooks are empty here.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

public class TreatmentViewHelpNew extends TreatmentViewBaseHelpNew {

    /**
     * Created by initView and set to null by onDestoy; each method that uses it checks for null
     * first.
     */
    public NewDongHuaHelp newDongHuaHelp;


    @Override
    public void setLoadPro(int progress) {
        if (newDongHuaHelp == null) {
            return;
        }
        newDongHuaHelp.changeProIndex(progress);

    }

    public TreatmentViewHelpNew(TreatmentBaseAct activity) {
        super(activity);
    }

    @Override
    public void play() {
        if (newDongHuaHelp == null) {
            return;
        }
        newDongHuaHelp.play();
    }

    @Override
    public void exitThread() {
        if (newDongHuaHelp == null) {
            return;
        }

        newDongHuaHelp.setExit(true);
    }

    @Override
    public void onCheckOver() {
        // The base class handling runs before the helper is told the check is over.
        super.onCheckOver();

        if (newDongHuaHelp != null) {
            newDongHuaHelp.onCheckOver();
        }
    }

    @Override
    public void initCount() {
        if (newDongHuaHelp == null) {
            return;
        }

        // The helper receives the assess item count through setAllCount.
        newDongHuaHelp.setAllCount(activity.treatmentBaseHelp.getAssessItems().size());
    }

    @Override
    public void pauseAnim() {

    }

    @Override
    public void startAnim() {


    }

    @Override
    public void initView() {
        newDongHuaHelp = new NewDongHuaHelp(activity.mActivity);
    }

    @Override
    public void setFingerState(boolean state[]) {
        if (newDongHuaHelp == null) {
            return;
        }

        newDongHuaHelp.showFinger(state);

    }

    @Override
    public void setHandState(boolean ready) {


    }


    public void onDestoy() {
        if (newDongHuaHelp != null) {
            newDongHuaHelp.onDestoy();
            newDongHuaHelp = null;
        }
    }

}
