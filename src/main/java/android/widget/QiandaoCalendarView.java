/*
 * Shows a month grid for the current month and marks the days passed in. init inflates the layout
 * and works out the weekday of the 1st and the number of days in the month. It builds a list of
 * strings: blanks before day 1, then the day numbers, then trailing blanks. That list goes to a
 * CommonAdapter on the GridView. setSelectDay replaces the marked days and has the adapter redraw,
 * and each cell's convert checks its number against selectList. The colour and startIndex field
 * initializers run before any constructor body, so init can already use them.
 */
package android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.lanrazo.new_pedicure.R;

import java.util.ArrayList;
import java.util.Calendar;

// 签到月历view
public class QiandaoCalendarView extends FrameLayout{
	private GridView gridView;
	private CommonAdapter<String> adapter;
	
	/**
	 * Days marked on this calendar; setSelectDay changes only this instance.
	 */
	private final ArrayList<Integer> selectList = new ArrayList<Integer>();

	public QiandaoCalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	public QiandaoCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public QiandaoCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public QiandaoCalendarView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.qiandao_calendar_layout, this);
		ArrayList<String> dataList = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR, 0);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week-1 is the number of blank
		// cells before day 1 in a week that starts on Sunday.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling back one day from the 1st wraps to the last day of the same month without
        // changing the month, so DAY_OF_MONTH then gives the month length: 28 for February in a
        // non-leap year.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int days=calendar.get(Calendar.DAY_OF_MONTH);	// 获取本月有多少天
        // This holds only when week is 1 and days is 28, a month that fills exactly four rows with
        // no padding.
        if(week+days-1==28){
        	for(int i=0;i<28;i++){
        		dataList.add((i+1)+"");
        	}
        	startIndex=0;
        }else{
        	// 计算开头
        	startIndex = week-1;
			for(int i=0;i<startIndex;i++){
				dataList.add("");
			}
			// 主要内容
			for(int i=0;i<days;i++){
				dataList.add((i+1)+"");
			}
			// 计算结尾
	        int hou = 6*5+5-startIndex-days;
			for(int i=0;i<hou;i++){
				dataList.add("");
			}
        }
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new CommonAdapter<String>(context, dataList, R.layout.qiandao_calendar_layout_item) {
			@Override
			public void convert(CommViewHolder holder, String data, int position) {
				TextView textView = (TextView) holder.getView(R.id.calendar_item_tv);
				View imageView = holder.getView(R.id.calendar_item_view);
				textView.setText(data);
				// Blank cells are skipped before parsing, so only real day numbers are looked up
				// in selectList.
				if(data.length()>0 && selectList.indexOf(Integer.parseInt(data))>=0){
					textView.setTextColor(colorSelect);
					imageView.setVisibility(View.VISIBLE);
				}else{
					textView.setTextColor(colorBlack);
					imageView.setVisibility(View.GONE);
				}
			}
		};
		gridView.setAdapter(adapter);
	}

	private int colorBlack = Color.parseColor("#333333");
	private int colorSelect = Color.parseColor("#F6766B");
	private int startIndex=0;
	/**
	 * Copies the caller's days, so later changes to that list don't reach the view; null just
	 * clears the marks.
	 */
	public void setSelectDay(ArrayList<Integer> selectList){
		this.selectList.clear();
		if (selectList != null) {
			this.selectList.addAll(selectList);
		}
        adapter.notifyDataSetChanged();
	}

}
