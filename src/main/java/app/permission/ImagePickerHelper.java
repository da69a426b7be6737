/*
 * Opens the multi-image selector for a host screen and hands the picked items back through the
 * abstract onRes. The constructor registers a callback under the screen's handler key and a
 * per-instance key. launchPicker passes that same key and the shared defaultSelect list to the
 * selector builder. When the registered callback runs, it reports defaultSelect.
 */
package app.permission;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;
import app.selector.MultiImageSelectorBuilder;

/**
 * 选择图片
 */
public abstract class ImagePickerHelper {

    private ArrayList<MultiMedia> defaultSelect;

    private final BaseAct act;
    private int maxSize = 1;
    private boolean showCamer = true;

    /**
     * @param act
     * @param maxSize   最大可选数量
     * @param showCamer 是否需要展示拍照键
     */
    public ImagePickerHelper(BaseAct act, int maxSize, boolean showCamer) {
        this.act = act;
        this.showCamer = showCamer;
        setMaxSize(maxSize);
        // key_select_head is already set at this point: field initializers run before this
        // constructor body, even though the field is declared further down.
        HandlerUtil.regCallback(act.getHandlerMsgKey(), key_select_head, new Runnable() {
            @Override
            public void run() {
                onRes(defaultSelect);
            }
        });
    }

    /**
     * 设置最大可选数量，最小为 1
     *
     * @param maxSize
     */
    public void setMaxSize(int maxSize) {
        if (maxSize < 1)
            maxSize = 1;
        this.maxSize = maxSize;
    }

    private final String key_select_head = "head_select_image_" + System.currentTimeMillis();

    public abstract void onRes(ArrayList paths);


    public final void launchPicker() {
        // One list is reused: the first launch creates it, and each later launch empties the
        // earlier picks before the selector receives it.
        if (defaultSelect == null) {
            defaultSelect = new ArrayList<>();
        } else {
            defaultSelect.clear();
        }
        MultiImageSelectorBuilder.create(defaultSelect, key_select_head)
                .setMultiSelect(this.maxSize)
                .showCamera(showCamer)
                .start(act);
    }

    /**
     * 选择图片
     */
    public void startSelect() {
        launchPicker();
    }


}
