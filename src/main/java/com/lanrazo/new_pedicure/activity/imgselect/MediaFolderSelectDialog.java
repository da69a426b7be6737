/*
 * Bottom sheet that lists media folders, heads the list with a synthetic folder holding every item
 * passed in, and reports the tapped folder through OnItemSelect. The constructor inflates the
 * layout once and binds a RecyclerView adapter to dataList. showDialog then refills that same list
 * in place and notifies the helper, so the adapter is never rebound. selectFolder is used only
 * while binding rows, to show the check mark, and a null selection falls back to the synthetic
 * folder.
 */
package com.lanrazo.new_pedicure.activity.imgselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.comm.R;

import app.ui.BottomPopupDialog;

import com.calrano.ImageLoadUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiFolder;
import me.nereo.multi_image_selector.bean.MultiMedia;

public class MediaFolderSelectDialog {

    Context context;
    OnItemSelect onItemSelect;
    View view;
    BottomPopupDialog shareBottomPopupDialog;
    /**
     * This one synthetic folder is reused across showDialog calls; its medias list is cleared and
     * refilled on each call.
     */
    MultiFolder allFolder;
    /**
     * Used as the folderId field of the synthetic "all" folder. Callers can compare against it to tell
     * that folder apart from real ones.
     */
    public static final String tag_all = "_全部_";

    private MultiFolder selectFolder;

    public MediaFolderSelectDialog(Context context, OnItemSelect onItemSelect) {
        this.context = context;
        this.onItemSelect = onItemSelect;

        allFolder = new MultiFolder("全部");
        allFolder.folderId = tag_all;

        view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_media_select_folder, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        helpRecyclerView = new HelpRecyclerView(view);
        helpRecyclerView.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        helpRecyclerView.initView(context);
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<MultiFolder>(R.layout.dialog_media_folder_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp holder, MultiFolder item, int position) {
                // The row's folder rides on the view tag, so the shared onClickListener needs no
                // position lookup.
                View v_img = holder.getView(R.id.mediaselect_type_v_img);
                v_img.setTag(item);
                v_img.setOnClickListener(onClickListener);

                ImageView mediaselect_type_iv_img_select = holder.getView(R.id.mediaselect_type_iv_img_select);
                ImageView mediaselect_type_iv_img = holder.getView(R.id.mediaselect_type_iv_img);
                TextView mediaselect_type_tv_name = holder.getView(R.id.mediaselect_type_tv_name);
                TextView mediaselect_type_tv_count = holder.getView(R.id.mediaselect_type_tv_count);

                mediaselect_type_tv_name.setText(item.name);
                mediaselect_type_tv_count.setText(item.getCount() + "");

                // This is a reference comparison: the mark shows only when the caller passes the
                // very instance held in the list, or null for the synthetic folder.
                mediaselect_type_iv_img_select.setVisibility(item == selectFolder ? View.VISIBLE : View.GONE);

                // Each row uses its first item as the cover image. A folder with an empty d list
                // shows no cover.
                if (item.medias.isEmpty()) {
                    mediaselect_type_iv_img.setImageDrawable(null);
                } else {
                    ImageLoadUtil.load("file://" + ((MultiMedia) item.medias.get(0)).path, mediaselect_type_iv_img);
                }
            }
        });
    }

    public void cancel() {
        shareBottomPopupDialog.cancel();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    public void setCanTouchCancel(boolean bo) {
        shareBottomPopupDialog.setDismissOnTouch(bo);
    }

    HelpRecyclerView helpRecyclerView;
    private final ArrayList<MultiFolder> dataList;

    /**
     * The sheet is dismissed first, then the folder is reported; with no listener, a tap only
     * closes the sheet.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareBottomPopupDialog.dismissPopup();
            if (onItemSelect != null) {
                MultiFolder tag = (MultiFolder) v.getTag();
                onItemSelect.select(tag);
            }
        }
    };

    /**
     * The sheet is shown before the list is refilled; the notify call at the end redraws the rows.
     */
    public void showDialog(View attached, ArrayList<MultiMedia> mediasAll, ArrayList<MultiFolder> multiFolders, MultiFolder selectFolder) {
        shareBottomPopupDialog.show(attached);

        this.selectFolder = selectFolder;
        if (selectFolder == null) {
            this.selectFolder = allFolder;
        }

        dataList.clear();

        // mediasAll is copied into the synthetic folder, so later changes to the caller's list
        // show up only on the next showDialog.
        allFolder.medias.clear();
        allFolder.medias.addAll(mediasAll);
        dataList.add(allFolder);
        dataList.addAll(multiFolders);

        helpRecyclerView.notifyDataSetChanged();
    }

    public interface OnItemSelect {
        public void select(MultiFolder multiFolder);
    }

    {
        // An instance initializer runs before the constructor body, so dataList already exists
        // when it is handed to the adapter.
        dataList = new ArrayList<>();
    }
}
