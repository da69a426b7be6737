/*
 * Fragment that shows a live session's title, start time, description, up to twelve images and a
 * name line. flush stores the info and fills the views once they exist. initView binds the views
 * and replays the stored info, and onResume replays it again, so info handed in before the views
 * exist is shown later. setDocNameStr keeps the name so flush can reapply it, and tapping an image
 * opens an image viewer at that index over the whole details list.
 */
package com.lanrazo.live.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.BaseFragment;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.help.OnClickDelayed;
import com.lanrazo.live.mode.ModeLiveBaseInfo;
import com.lanrazo.new_pedicure.live.R;

import com.calrano.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmenLiveInfo extends BaseFragment {
    ImageView ivHead;
    TextView tvTitle, tvInfo, tvTime, tvName, tvNameSec;
    /**
     * Formats month, day, weekday, AM/PM marker and 12-hour time in the default locale.
     */
    final SimpleDateFormat sfd = new SimpleDateFormat("MM月dd日 EE a hh:mm");
    ImageView[] ivInfos;

    private ModeLiveBaseInfo info;

    private String saveNameStr = "";

    private void showImage(ArrayList<String> details) {
        // All slots are hidden first so images from an earlier info do not linger when the new
        // list is shorter.
        for (ImageView iv : ivInfos) {
            iv.setVisibility(View.GONE);
        }

        if (details != null && details.size() > 0) {
            int size = details.size();
            // The count is capped at the slot count; with 15 urls only the first 12 are loaded and
            // the rest are dropped.
            if (size > ivInfos.length) {
                size = ivInfos.length;
            }
            for (int i = 0; i < size; i++) {
                ivInfos[i].setVisibility(View.VISIBLE);
                ImageLoader.load(details.get(i), ivInfos[i]);
            }
        }
    }

    public void flush(ModeLiveBaseInfo info) {
        // && binds tighter than ||, so this runs when there is no activity yet, or when the
        // activity is neither finishing nor destroyed.
        if (mActivity == null || !mActivity.isFinishing() && !mActivity.isDestroy()) {
            setDocNameStr(saveNameStr);
            this.info = info;

            // tvTime stands in for all the views having been bound; before initView the info is
            // only stored.
            if (info != null && tvTime != null) {
                tvTitle.setText(info.title);
                // startTime is read by Date as milliseconds since the epoch.
                tvTime.setText(sfd.format(new Date(info.startTime)));
                tvInfo.setText(info.content);

                showImage(info.details);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_page_live_info_layout;
    }

    @Override
    public void initView(View ctvView) {
        ivHead = findViewById(R.id.live_info_iv_head);

        tvName = findViewById(R.id.live_info_tv_name);
        tvNameSec = findViewById(R.id.live_info_tv_name_sec);
        tvTitle = findViewById(R.id.live_info_tv_title);
        tvTime = findViewById(R.id.live_info_tv_time);
        tvInfo = findViewById(R.id.live_info_tv_info);

        int[] resIds = new int[]{
                R.id.img1,
                R.id.img2,
                R.id.img3,
                R.id.img4,
                R.id.img5,
                R.id.img6,
                R.id.img7,
                R.id.img8,
                R.id.img9,
                R.id.img10,
                R.id.img11,
                R.id.img12,
        };
        ivInfos = new ImageView[12];
        OnClickDelayed clickImage = new OnClickDelayed() {
            @Override
            public void click(View v) {
                Integer index = null;
                // The tapped view is matched by identity to its slot index, which is passed with
                // the whole details list to the image viewer.
                for (int i = 0; i < ivInfos.length; i++) {
                    if (ivInfos[i] == v) {
                        index = i;
                    }
                }
                if (index != null) {
                    if (FragmenLiveInfo.getInfo(FragmenLiveInfo.this) != null) {
                        if (FragmenLiveInfo.getInfo(FragmenLiveInfo.this).details != null) {
                            if (FragmenLiveInfo.getInfo(FragmenLiveInfo.this).details.size() > 0) {
                                ImageInfoActivity.setImageData(getContext(), index, null, FragmenLiveInfo.getInfo(FragmenLiveInfo.this).details);
                            }
                        }
                    }
                }

            }
        };
        // resIds and ivInfos both hold twelve entries, so each slot gets its view and the shared
        // click listener.
        for (int i = 0; i < resIds.length; i++) {
            ivInfos[i] = findViewById(resIds[i]);
            ivInfos[i].setOnClickListener(clickImage);
        }
        flush(info);
    }

    @Override
    public void onResume() {
        super.onResume();
        flush(info);
    }

    public static ModeLiveBaseInfo getInfo(FragmenLiveInfo f) {
        return f.info;
    }

    /**
     * Saves the name even before the views exist; flush reapplies it, so a name set early appears
     * once tvName is bound.
     */
    public void setDocNameStr(String saveNameStr) {
        this.saveNameStr = saveNameStr;
        if (tvName != null) {
            tvName.setText(saveNameStr);
        }

    }
}
