/*
 * Lets the user tick image, video or both on a screen showing how many of each MediaSelectAct
 * currently holds, then reports the choice back to the caller. open starts it for a result under
 * reqcode. initView wires the clicks and fills in the counts and thumbnails. next turns the two
 * toggles' selected states into type_img, type_video or type_all in the "type" extra.
 */
package com.lanrazo.new_pedicure.activity.imgselect;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.comm.R;

import com.calrano.ImageLoadUtil;

import java.util.List;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class MediaTypeSelect extends BaseActHelp {

    View vClose, vNext;
    MediaTitle mediaTitle;
    View vLine;
    View vImgSelect, vVideoSelect;
    View vLayoutImg, vLayoutVideo;
    TextView tvImg, tvVideo;
    ImageView ivImg, ivVideo;

    public static final int reqcode = 10101;
    public static final int
            type_img = 0,
            type_video = 1,
            type_all = 2;

    @Override
    public int getLayoutId() {
        return R.layout.act_mediaselect_type;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.black);

        mediaTitle = new MediaTitle(mActivity);
        mediaTitle.imgLeft.setImageResource(R.drawable.ic_close_white_24dp);
        {
            vLine = findViewById(R.id.mediaselect_type_line);
            vClose = findViewById(R.id.mediaselect_close);
            vNext = findViewById(R.id.mediaselect_tv_next);
            vImgSelect = findViewById(R.id.mediaselect_type_iv_img_select);
            vVideoSelect = findViewById(R.id.mediaselect_type_v_video);

            vLayoutImg = findViewById(R.id.mediaselect_type_v_img);
            vLayoutVideo = findViewById(R.id.mediaselect_type_iv_video_select);

            tvImg = (TextView) findViewById(R.id.mediaselect_type_tv_img);
            tvVideo = (TextView) findViewById(R.id.mediaselect_type_tv_video);
            ivImg = (ImageView) findViewById(R.id.mediaselect_type_iv_img);
            ivVideo = (ImageView) findViewById(R.id.mediaselect_type_iv_video);


            // The image and video tiles keep their ticked state only in each view's selected flag,
            // which next reads back.
            addClick(v -> {
                if (v == vClose) {
                    finish();
                } else if (v == vNext) {
                    next();
                } else if (v == vImgSelect) {
                    vImgSelect.setSelected(!vImgSelect.isSelected());
                } else if (v == vVideoSelect) {
                    vVideoSelect.setSelected(!vVideoSelect.isSelected());
                }
            }, vClose, vNext, vImgSelect, vVideoSelect);

            // Counts and thumbnails come from the static lists held by MediaSelectAct, with the
            // first item's path used as the thumbnail; a null or empty list shows a count of 0 and
            // leaves the thumbnail unset.
            List<MultiMedia> listImage = MediaSelectAct.getListImage();
            List<MultiMedia> listVideo = MediaSelectAct.getListVideo();

            if (listImage != null && listImage.size() > 0) {
                tvImg.setText("数量:" + listImage.size());
                String path = listImage.get(0).path;
                ImageLoadUtil.load("file://" + path, ivImg);
            } else {
                tvImg.setText("数量:0");
            }

            if (listVideo != null && listVideo.size() > 0) {
                tvVideo.setText("数量:" + listVideo.size());
                String path = listVideo.get(0).path;
                ImageLoadUtil.load("file://" + path, ivVideo);
            } else {
                tvVideo.setText("数量:0");
            }

        }

    }


    private void next() {
        Intent intent = new Intent();

        int type;
        // Both ticked wins over either one alone, and -99 marks that nothing is ticked.
        if (vImgSelect.isSelected() && vVideoSelect.isSelected()) {
            type = type_all;
        } else if (vImgSelect.isSelected()) {
            type = type_img;
        } else if (vVideoSelect.isSelected()) {
            type = type_video;
        } else {
            type = -99;
            // 都没有选择
        }

        // With nothing ticked, no result or type extra is set before finishing.
        if (type != -99) {
            intent.putExtra("type", type);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    public static void open(Activity activity) {
        BaseAct.open(activity, MediaTypeSelect.class, reqcode);
    }
}
