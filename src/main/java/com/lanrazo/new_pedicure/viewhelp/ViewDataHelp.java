/*
 * Small view helpers: an unread badge, a column count for a staggered grid from screen size,
 * colouring a substring, time text, and one instance method that merges two lists back into the
 * caller's list, using an internal LinkedList as scratch space.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.util.TimeStringUtil;

import java.util.LinkedList;
import java.util.List;

public class ViewDataHelp<T> {
    /**
     * Scratch buffer for setList, cleared at the start of each merge and left holding the last
     * result.
     */
    LinkedList<T> list = new LinkedList<>();
    /**
     * Zero or negative hides the view; 7 shows "7" and 150 shows "99+".
     */
    public static void setNoticeCount(TextView tv, int count) {
        if(count<=0){
            tv.setVisibility(View.GONE);
        }else{
            tv.setVisibility(View.VISIBLE);
            if(count>99)
                tv.setText("99+");
            else
                tv.setText(""+count);
        }
    }

    /**
     * 根据是横屏还是竖屏，设置瀑布流固定列数
     */
    public static void setPubuMode(Activity act, BaseRecyclerViewHelp baseRecyclerViewHelp, boolean isPubu){
        // The isScrV branch uses the smaller screen dp dimension: above 480 gives 3 columns,
        // otherwise 2. The other branch uses the larger one: above 1080 gives 5, above 820 gives
        // 4, otherwise 3. So 800 gives 3. Nothing changes when isPubu is false.
        if(isPubu) {
            int[] dps = AndroidUtil.getScreenDP(act);
            if(AndroidUtil.isScrV(act)){
                int maps = Math.min(dps[0], dps[1]);
                if(maps>480){
                    baseRecyclerViewHelp.setStaggeredGridMode(3);
                }else{
                    baseRecyclerViewHelp.setStaggeredGridMode(2);
                }
            }else{
                int maps = Math.max(dps[0], dps[1]);
                if(maps>1080){
                    baseRecyclerViewHelp.setStaggeredGridMode(5);
                }else if(maps>820){
                    baseRecyclerViewHelp.setStaggeredGridMode(4);
                }else{
                    baseRecyclerViewHelp.setStaggeredGridMode(3);
                }
            }
        }
    }
    /**
     * Only the first match is coloured: name "Li" in "Dr Li Li" spans characters 3 to 5.
     */
    public static void setTextColor(String name,int color,String onTxt,TextView title){
        if(onTxt.indexOf(name)<0) {
            title.setText(onTxt);
        }else {
            SpannableString style = new SpannableString(onTxt);
            // The span covers the first occurrence of name in onTxt.
            int start = onTxt.indexOf(name);
            style.setSpan(new ForegroundColorSpan(color), start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(style);
        }
    }
    public static void setTextTime(long beginTime, TextView rl_xdz_time) {
        rl_xdz_time.setText(TimeStringUtil.getCharString( beginTime));
    }
    /**
     * Matching uses equals. With clearDatas, the result is yuanldts followed by the list2 items
     * not found in it. Without it, each yuanldts item replaces its equal in list2 in place or is
     * appended. Example: list2 [A,B] and yuanldts [B2,C] with B2 equal to B give [B2,C,A] and
     * [A,B2,C]. The result is written back into list2.
     */
    public void setList(List<T> list2, List<T> yuanldts,boolean clearDatas) {
        if(clearDatas){
            list.clear();
            list.addAll(yuanldts);
            // A null list2 returns with only the scratch list refilled.
            if(list2==null)
                return;
            for(T t:list){
                int idx = list2.indexOf(t);
                if(idx>=0){
                    list2.remove(idx);
                }
            }
            list.addAll(list2);
            list2.clear();
            list2.addAll(list);
            return;
        }
        if(list2==null)
            return;
        list.clear();
        list.addAll(list2);
        if(yuanldts==null)
            return;
        for(T t:yuanldts){
            int idx = list.indexOf(t);
            if(idx>=0){
                list.remove(idx);
                list.add(idx,t);
            }else{
                list.add(t);
            }
        }
        list2.clear();
        list2.addAll(list);
    }
}
