/*
 * Runs a once-a-day background check for a logged-in account whose accountInfo.isYewuyuan() is
 * true, and keeps the answer in a static flag. checkFuceTip builds a key from the day of year and
 * the user id. It returns early if that key matches the stored preference or was already checked
 * in this process. Otherwise it clears the flag, asks CheckService on a background thread, sets
 * the flag when the count is positive, and then posts msg_hand_fuce through HandlerUtil so
 * listeners can read isHaveFuce. clearFuce resets the flag at any time.
 */
package com.lanrazo.new_pedicure.util;

import android.content.Context;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.rentarex.CheckService;

import java.util.Calendar;

public class ViewStateHelp {
    /**
     * Message name posted after every background check, whether the request succeeded, failed or
     * returned zero.
     */
    public final static String msg_hand_fuce="ViewStateHelp_msg_hand_fuce" ;

    /**
     * Resets the flag for an account that is not a sales account and as a day's check starts, so
     * isHaveFuce stays false until it succeeds; a call once today's check was made or cleared keeps it.
     */
    public static void checkFuceTip(final Context context) {
        LoginMode loggedInfo = LoginUserData.getLoggedInfo(context);
        final UserMyInfo accountInfo = LoginUserData.getAccountInfo();
        if (accountInfo == null
                || loggedInfo == null
                || loggedInfo.userid == null
                ||  !accountInfo.isYewuyuan()
                || loggedInfo.userid == null
        ) {
            haveFuce=false;
            return;
        }
        {
            Calendar instance1 = Calendar.getInstance();
            int dayOfYear = instance1.get(Calendar.DAY_OF_YEAR);
            // Day 45 for user "u1" gives "45_u1". The day of year repeats each year, so a key
            // stored a year earlier still matches.
            String nowDay=dayOfYear+"_"+loggedInfo.userid;
            final String string = SharedPreferencesUtil.getString(context,"fuce_day_"+loggedInfo.userid,"");
            if(nowDay.equals(string)){
                return;
            }
            // The in-memory lastCheckDay allows at most one request per day key per process, even
            // if the preference was never written.
            if(lastCheckDay!=null&&lastCheckDay.equals(nowDay)){
                return;
            }
            lastCheckDay=nowDay;
            haveFuce=false;
            BackgroundThreadUtil.execute(()->{
                try {
                    BaseResponse thedayUserCount = CheckService.getThedayUserCount();
                    // The (int) cast needs data to be an Integer. Any other type throws inside the
                    // try, and the flag stays false.
                    if(thedayUserCount !=null &&thedayUserCount.data!=null &&  (int)thedayUserCount.data>0){
                        haveFuce = true;
                    }
                }catch (Exception e){

                }
                // Posted after the try, so listeners are notified even when the request throws.
                HandlerUtil.sendRequest(msg_hand_fuce);
            });
        }
    }


    /**
     * Written by the background task and by clearFuce, and read through isHaveFuce.
     */
    private static boolean haveFuce;
    /**
     * Day key of the last request started in this process. It is null until the first check runs.
     */
    private static String lastCheckDay;

    public static boolean isHaveFuce(){
        return haveFuce;
    }

    public static void clearFuce(){
        haveFuce = false;
    }


}
