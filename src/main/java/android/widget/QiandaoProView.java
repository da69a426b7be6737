/*
 * Shows a seven-slot strip for a sign-in streak, with a progress bar over a base image. init
 * inflates the layout and binds seven columns, each with a top text, a date text and a mark image.
 * setProIndex(day, contains) takes the streak length and whether today is already signed. It sizes
 * the bar, labels each slot with a date or "今天", and shows the marks of signed slots. The bar
 * width comes from ivProBase.getWidth(), so a call before layout gives a bar of width 0.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrazo.new_pedicure.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 签到近七天view显示
 */
public class QiandaoProView extends FrameLayout {

	private TextView[] tvTexts;
	private TextView[] tvTops;
	private ImageView[] imageViews;
	private ImageView ivPro;
	private ImageView ivProBase;

	public QiandaoProView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	public QiandaoProView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public QiandaoProView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public QiandaoProView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * The "M.d" pattern prints month and day without leading zeros, for example 3.7.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("M.d");
	private static final int maxQiandoaSize = 7;
	/**
	 * Milliseconds in one day, used to step date labels back and forward from the current time.
	 */
	private static final long dayTime = 1000L * 60 * 60 * 24;

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.qiandao_index, this);
		ivPro = (ImageView) findViewById(R.id.qiandao_view_pro);
		ivProBase = (ImageView) findViewById(R.id.qiandao_view_pro_base);
		// Index i holds the views of the (i+1)th column from the left.
		tvTexts = new TextView[7];
		tvTops = new TextView[7];
		imageViews = new ImageView[7];
		tvTops[0] = (TextView) findViewById(R.id.qiandao_view_tv10);
		tvTexts[0] = (TextView) findViewById(R.id.qiandao_view_tv11);
		imageViews[0] = (ImageView) findViewById(R.id.qiandao_view_iv10);
		tvTops[1] = (TextView) findViewById(R.id.qiandao_view_tv20);
		tvTexts[1] = (TextView) findViewById(R.id.qiandao_view_tv21);
		imageViews[1] = (ImageView) findViewById(R.id.qiandao_view_iv20);
		tvTops[2] = (TextView) findViewById(R.id.qiandao_view_tv30);
		tvTexts[2] = (TextView) findViewById(R.id.qiandao_view_tv31);
		imageViews[2] = (ImageView) findViewById(R.id.qiandao_view_iv30);
		tvTops[3] = (TextView) findViewById(R.id.qiandao_view_tv40);
		tvTexts[3] = (TextView) findViewById(R.id.qiandao_view_tv41);
		imageViews[3] = (ImageView) findViewById(R.id.qiandao_view_iv40);
		tvTops[4] = (TextView) findViewById(R.id.qiandao_view_tv50);
		tvTexts[4] = (TextView) findViewById(R.id.qiandao_view_tv51);
		imageViews[4] = (ImageView) findViewById(R.id.qiandao_view_iv50);
		tvTops[5] = (TextView) findViewById(R.id.qiandao_view_tv60);
		tvTexts[5] = (TextView) findViewById(R.id.qiandao_view_tv61);
		imageViews[5] = (ImageView) findViewById(R.id.qiandao_view_iv60);
		tvTops[6] = (TextView) findViewById(R.id.qiandao_view_tv70);
		tvTexts[6] = (TextView) findViewById(R.id.qiandao_view_tv71);
		imageViews[6] = (ImageView) findViewById(R.id.qiandao_view_iv70);
	}

	// 设置多少天
	public void setProIndex(int day, boolean contains){
		boolean leiji7 = false; // 累计7天了
		// A streak of seven or more takes the full-week branch below.
		if (day >= maxQiandoaSize) {
			leiji7 = true;
			day = maxQiandoaSize;
		}
		// When today is signed, day now counts only the days before today.
		if (contains) { // 如果签到过，则要减去一天
			day = day - 1;
		}
		ViewGroup.LayoutParams p = ivPro.getLayoutParams();
		if(day<=0) day = 0;
		// Day is already capped at 7 here, so the modulo only turns 7 into 0; the next check turns
		// it back into 7 when today is signed, or into 6 (the six previous days) when not.
		int allDay = day%7;	// 这里显示当周总签到天数
		if(day>0 && allDay==0){
			allDay = contains ? 7 : 6;
		}
		// Spreads allDay 1..7 over the base width in six steps, so allDay 4 gives 3/6, half the
		// width. When day is 0 the result would be negative, and the next line sets it to 0.
		int width = (int) ((allDay-1) / 6f * (ivProBase.getWidth()));
		if(day<=0) width=0;
		p.width = width;
		ivPro.setLayoutParams(p);

		Calendar calendar = Calendar.getInstance();
		// HOUR is the 12-hour field; only month and day reach the labels, so the remaining time of
		// day does not affect them.
		calendar.set(Calendar.HOUR, 0);
		ArrayList<String> dataList = new ArrayList<>();
		long now = calendar.getTimeInMillis();
		// Here allDay is at most 6. The strip shows allDay past dates, then today, then 6-allDay
		// future dates, seven labels in all. For input day 3 with contains true: day becomes 2,
		// labels are d-2, d-1, today, d+1..d+4, and the first three slots are marked.
		if (!leiji7) {// 一周周期之内
			int hou = 7 - allDay;
			// 往前数
			for(int i=allDay;i>0;i--){
				long ts = now - dayTime*i;
				dataList.add(sdf.format(ts));
			}
			dataList.add("今天");
			// 往后数
			for(int i=1;i<hou;i++){
				long ts = now + dayTime*i;
				dataList.add(sdf.format(ts));
			}
			for (int i = 0; i < 7; i++) {
				tvTexts[i].setText(dataList.get(i));
			}
			for(int i=0;i<imageViews.length;i++){
				imageViews[i].setVisibility(View.GONE);
			}
			// Marks every past slot, plus today's slot when today is signed.
			int maxSize = allDay;
			if (contains) {// 签到了
				maxSize = allDay+1;
			}
			for (int i = 1; i <= maxSize; i++) { // 开启几个签到了
				imageViews[i - 1].setVisibility(View.VISIBLE);
			}
		} else {
			// A full week shows the six previous dates, all marked, with today in the last slot.
			for (int i = 0; i < 6; i++) {
				imageViews[i].setVisibility(View.VISIBLE);
				long ts = now - dayTime * (6 - i);
				tvTexts[i].setText(sdf.format(ts));// 自己算
			}
			tvTexts[6].setText("今天");
			if (contains) { // 签到了
				imageViews[6].setVisibility(View.VISIBLE);
			} else {
				imageViews[6].setVisibility(View.GONE);
			}
		}
	}

}
