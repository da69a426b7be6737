/*
 * Builds one titled section where the user collects images in a grid, with an add cell kept at the
 * end while fewer than three entries are present. The inflated view is exposed through
 * contextView, and imgList backs the adapter, so every change to it is followed by flush, which
 * restores the placeholder and redraws. Tapping add opens a two-option bottom dialog that drops
 * the placeholder and starts album or camera selection, and the selection callback merges new
 * items. Tapping a thumbnail opens a viewer over getImgList, and the close cell deletes that entry
 * by position.
 */
package com.lanrazo.new_pedicure.activity.yishen.wode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.androidview.activity.ImageInfoActivity;
import com.lanrazo.new_pedicure.activity.yishen.help.YishengSelectImageHelp;
import com.lanrazo.new_pedicure.dialog.BottomSelectAppStyleDialog;
import com.lanrazo.new_pedicure.yisheng.R;

import com.calrano.ImageLoader;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class TiwenAddItemHelp {

    public View contextView;
    private final ArrayList<MultiMedia> imgList;
    private final CommonAdapter<MultiMedia> adapter;
    private final ArrayList<MultiMedia> resList;

    /**
     * Shared sentinel entry rendered as the add cell; it sits in imgList alongside real images,
     * and getImgList strips it.
     */
    private static final MultiMedia addTag = new MultiMedia("addTag");

    public TiwenAddItemHelp(BaseAct context, ViewGroup layout, String title) {
        // Inflated with attachToRoot false, so layout only supplies layout params and contextView
        // is not yet attached to it.
        contextView = LayoutInflater.from(context).inflate(R.layout.yisheng_tiwen_add_img_item, layout, false);

        GridView gridView = contextView.findViewById(R.id._gridview);

        TextView textView = contextView.findViewById(R.id.title);
        textView.setText(title);

        imgList = new ArrayList<>();
        resList = new ArrayList<>();
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.hideInput();

                // The tag holds the adapter position set in convert; intValue selects the
                // remove(int) overload, so the entry at that index is removed rather than an
                // object equal to the Integer.
                Integer d = (Integer) v.getTag();
                if (d != null) {
                    imgList.remove(d.intValue());
                }

                flush();
            }
        };

        // Picked media are appended unless imgList already contains an equal item, so reselecting
        // an image already in the grid leaves one copy; a null result just redraws.
        yishengSelectImageHelp = new YishengSelectImageHelp(new YishengSelectImageHelp.OnSelect() {
            @Override
            public void onSelect(ArrayList<MultiMedia> data) {
                if (data != null) {
                    for (MultiMedia d : data) {
                        if (!imgList.contains(d)) {
                            imgList.add(d);
                        }
                    }
                }
                flush();
            }
        }, context.getHandlerMsgKey());

        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(context);
            }
        };

        View.OnClickListener showListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer d = (Integer) v.getTag();
                if (d != null) {
                    // The grid position is used as the viewer index into getImgList; flush appends
                    // the placeholder after the images, so image positions match that list.
                    showSelectInfo(context, d, getImgList());
                }
            }
        };
        adapter = new CommonAdapter<MultiMedia>(context, imgList, R.layout.yisheng_tiwen_add_img_item_gridview) {
            @Override
            public void convert(CommViewHolder holder, MultiMedia item, int position) {
                ImageView img = (ImageView) holder.getView(R.id.item_gridview_img);
                ImageView add = (ImageView) holder.getView(R.id.item_gridview_add);
                View close = holder.getView(R.id.item_gridview_close);
                if (item.equals(addTag)) {
                    img.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                    close.setVisibility(View.GONE);
                } else {
                    img.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                    close.setVisibility(View.VISIBLE);
                    if (item.path.startsWith("http:") || item.path.startsWith("file:")) {
                        ImageLoader.loadImage(item.path, img);
                    } else {
                        // Plain paths get a file scheme prepended to the item's path.
                        ImageLoader.loadImage("file://" + item.path, img);
                    }
                }

                // Grid cells are recycled, so tags and listeners are reset on every bind to carry
                // the current position.
                img.setTag(position);
                img.setOnClickListener(showListener);

                close.setTag(position);
                close.setOnClickListener(deleteListener);

                add.setOnClickListener(addListener);
            }
        };
        gridView.setAdapter(adapter);
        flush();
    }

    // Keeps the "add" placeholder in the grid while fewer than 3 items are present
    private void flush() {
        if (imgList.size() < 3) {
            // The contains check keeps repeated flush calls from stacking several placeholders;
            // for example, after a delete leaves two images plus the add cell, flush adds nothing.
            boolean isAddTag = imgList.contains(addTag);
            if (!isAddTag) {
                imgList.add(addTag);
            }
        }
        adapter.notifyDataSetChanged();
    }

    BottomSelectAppStyleDialog sexSelectDialog;
    String[] sexItems = new String[]{"从手机相册选择", "拍照上传"};

    private void showSelectDialog(BaseAct mActivity) {
        mActivity.hideInput();
        // The dialog is built on the first tap and reused for later taps.
        if (sexSelectDialog == null) {
            sexSelectDialog = new BottomSelectAppStyleDialog(mActivity, new BottomSelectAppStyleDialog.OnItemSelect() {
                @Override
                public void select(int position) {
                    // The placeholder is removed before imgList is handed to the picker, so that
                    // list holds only images; flush in the selection callback puts it back.
                    imgList.remove(addTag);
                    if (position == 0) {
                        yishengSelectImageHelp.selectImageByPhoto(mActivity, imgList, 3);
                    } else if (position == 1) {
                        yishengSelectImageHelp.selectImgaeByCamer(mActivity, null);
                    }

                }
            });

        }
        sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
    }

    final ArrayList<String> showImageList = new ArrayList<>();

    private void showSelectInfo(Context context, int position, ArrayList<MultiMedia> img) {
        // A reused field, cleared on each open so the viewer receives only the current paths.
        showImageList.clear();
        for (MultiMedia item : img) {
            showImageList.add(item.path);
        }
        ImageInfoActivity.setImageData(context, false, position, null, showImageList);
    }

    private final YishengSelectImageHelp yishengSelectImageHelp;

    /**
     * Returns a reused list holding a copy of the images without the placeholder; imgList and the
     * grid keep their add cell.
     */
    public ArrayList<MultiMedia> getImgList() {
        resList.clear();
        resList.addAll(imgList);
        resList.remove(addTag);
        return resList;
    }

    public void hide() {
        contextView.setVisibility(View.GONE);
        // Clearing and then flushing leaves just the add cell, so the section is empty when it is
        // shown again.
        imgList.clear();
        flush();
    }

    public void show() {
        contextView.setVisibility(View.VISIBLE);
    }

    public void showImage(ArrayList<MultiMedia> data) {
        imgList.clear();
        // Replaces the grid contents wholesale; flush then appends the placeholder when fewer than
        // three items remain.
        imgList.addAll(data);
        flush();
    }

}
