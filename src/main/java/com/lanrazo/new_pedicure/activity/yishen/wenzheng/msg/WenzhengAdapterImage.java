/*
 * Renders chat messages whose msgType is IMAGE through WenzhengAdapterBase, with setData receiving
 * the message and its body as a ModeImage. setData loads the picture from the body's content
 * through WenzhengMediaUrlHelp and ImageLoader, and shows an upload percentage while a recent send
 * is still in progress. shownContent remembers what each image view last loaded, so progress
 * refreshes do not reload the picture. Tapping the image opens ImageInfoActivity with the body's
 * imageUri.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.text.TextUtils;

import java.util.Map;
import java.util.WeakHashMap;

import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.yishenglib.WenzhengMediaUrlHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import com.calrano.ImageLoader;

public class WenzhengAdapterImage extends WenzhengAdapterBase<ModeImage> {
    public WenzhengAdapterImage(WenzhengAdapterBase.StaticData staticData) {
        super(staticData);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ModeMsgBase && ((ModeMsgBase) item).msgType.equals("IMAGE");
    }

    /**
     * These fields are overwritten on every setData call and only point at the views of the row
     * being bound.
     */
    private ImageView imageView;
    private TextView tvPro;
    private View vClick, vProlayout;
    /** Content last loaded into each recycled image view. */
    private final Map<ImageView, String> shownContent = new WeakHashMap<>();
    private final View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View view) {
            ModeImage body = (ModeImage) view.getTag();
            if (body != null) {
                ImageInfoActivity.setImageData(view.getContext(), 0, null, body.imageUri);
            }
        }
    };

    @Override
    public int getChildLayout() {
        return R.layout.wenzheng_chat_item_base_image;
    }

    @Override
    public Class getChildTypeClass() {
        return ModeImage.class;
    }

    @Override
    public void setData(Context context, BaseRecyclerHolder.ViewHelp help, View view, ModeMsgBase baseMode, ModeImage mode, int lastIndex, boolean isRight) {
        imageView = help.getView(R.id.imageview);
        vClick = help.getView(R.id._item_click);
        vProlayout = help.getView(R.id.loadProLayout);
        tvPro = help.getView(R.id.textPro);
        vClick.setTag(mode);
        vClick.setOnClickListener(clickListener);
        // Upload progress is shown only for a recently sent image that is still uploading
        if (mode.tempKey == null || System.currentTimeMillis() - baseMode.createTime >= 60000 || mode.pro >= 99) {
            vProlayout.setVisibility(View.GONE);
            ImageLoader.display(WenzhengMediaUrlHelp.getImageUrl(mode.content), imageView);
            // Recording the content here lets a later in-progress bind of the same view skip the
            // reload.
            shownContent.put(imageView, mode.content);
        } else {
            // While uploading, the image is loaded at 0% or when the view shows other content, so
            // that progress updates do not reload it each time.
            if (mode.pro == 0 || !TextUtils.equals(shownContent.get(imageView), mode.content)) {
                ImageLoader.display(WenzhengMediaUrlHelp.getImageUrl(mode.content), imageView);
                shownContent.put(imageView, mode.content);
            }
            vProlayout.setVisibility(View.VISIBLE);
            tvPro.setText(mode.pro + "%");
        }
    }
}
