/*
 * Builds a score snapshot from two lists of TZData.TZmode entries. getMode scans the first list
 * and copies each entry's score into the Score field whose category substring appears in the
 * entry's name. It then takes the result text from the second list through TZData.getResString,
 * logs the whole object as JSON and returns it.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.LogUtil;
import com.comm.util.GsonUtil;

import java.util.ArrayList;

public class CheckTzbsMode {
    public String result;
    public Score scores;

    /**
     * The else-if chain tests the substrings in a fixed order, so a name holding two of them fills
     * only the first matching field. Names matching none are ignored. A later entry of the same
     * category overwrites an earlier one, and a category with no entry keeps its score at 0.
     */
    public static CheckTzbsMode getMode(ArrayList<TZData.TZmode> modes, ArrayList<TZData.TZmode> resultData) {
        CheckTzbsMode checkTzbsMode = new CheckTzbsMode();
        checkTzbsMode.scores = new Score();
        for (TZData.TZmode mode : modes) {
            if (mode.name.contains("阳虚")) {
                checkTzbsMode.scores.yangxz = mode.score;
            } else if (mode.name.contains("阴虚")) {
                checkTzbsMode.scores.yinxz = mode.score;
            } else if (mode.name.contains("气虚")) {
                checkTzbsMode.scores.qixz = mode.score;
            } else if (mode.name.contains("痰湿")) {
                checkTzbsMode.scores.tansz = mode.score;
            } else if (mode.name.contains("血瘀")) {
                checkTzbsMode.scores.xueyz = mode.score;
            } else if (mode.name.contains("特禀")) {
                checkTzbsMode.scores.tebz = mode.score;
            } else if (mode.name.contains("气郁")) {
                checkTzbsMode.scores.qiyz = mode.score;
            } else if (mode.name.contains("平和")) {
                checkTzbsMode.scores.pinghz = mode.score;
            } else if (mode.name.contains("湿热")) {
                checkTzbsMode.scores.shirz = mode.score;
            }
        }
        checkTzbsMode.result = TZData.getResString(resultData);
        LogUtil.printLogE("CheckTzbsMode", GsonUtil.objectToJson(checkTzbsMode));
        return checkTzbsMode;
    }

    /**
     * Nine int scores, one per category substring tested in getMode; each defaults to 0 when no
     * entry matched.
     */
    public static class Score {
        public int yangxz;
        public int yinxz;
        public int qixz;
        public int tansz;
        public int xueyz;
        public int tebz;
        public int qiyz;
        public int pinghz;
        public int shirz;
    }
}
