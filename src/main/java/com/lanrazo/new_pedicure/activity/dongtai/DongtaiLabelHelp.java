/*
 * Fragment for choosing who can see a post: everyone, only the author, or users with selected
 * tags. The three choices set visible to 100, 0 or 50 and select one of three icons. The tag
 * choice expands a list, built once from ChatModuleHelp's tags, whose rows toggle ids in
 * selectTags. showLableSeeVisible then brings each row's checkbox and the summary text in line
 * with selectTags. initView must run before the public setters, and it ends by applying the public
 * choice as the default.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.TagsMode;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;

import java.util.ArrayList;

public class DongtaiLabelHelp extends BaseFragment {

    private View clickPrivate, clickPublic, clickSee;
    private View ivPublic, ivPrivate, ivSee, ivSeeDown;
    private LinearLayout layoutSee;
    private TextView tvSeeValue;
    /**
     * ivVisibleList holds the three option icons for single selection. ivSeeViewList holds each
     * tag row's checkbox, tagged with its TagsMode.
     */
    private ArrayList<View> ivVisibleList, ivSeeViewList;
    /**
     * Ids of the tags chosen for partial visibility; the public and private choices clear it.
     */
    public ArrayList<String> selectTags;
    /**
     * The TagsMode objects matching selectTags, rebuilt to produce the summary text.
     */
    private final ArrayList<TagsMode> selectTagsList = new ArrayList<>();
    private ArrayList<TagsMode> tagsModes;
    /**
     * 0 means private, 50 means selected tags and 100 means public.
     */
    public int visible;

    private final BaseAct baseAct;
    private View.OnClickListener lableClick, labelSeeItemClick;

    public DongtaiLabelHelp(BaseAct baseAct) {
        this.baseAct = baseAct;
    }

    @Override
    public void initView(View rootView) {

        clickPrivate = rootView.findViewById(R.id.zixun_label_set_private_click);
        clickPublic = rootView.findViewById(R.id.zixun_label_set_public_click);
        clickSee = rootView.findViewById(R.id.zixun_label_set_see_click);

        ivPublic = rootView.findViewById(R.id.zixun_label_set_public_iv);
        ivPrivate = rootView.findViewById(R.id.zixun_label_set_private_iv);
        ivSee = rootView.findViewById(R.id.zixun_label_set_see_iv);
        ivSeeDown = rootView.findViewById(R.id.zixun_label_set_see_iv_down);

        layoutSee = rootView.findViewById(R.id.zixun_label_set_see_layout);
        tvSeeValue = rootView.findViewById(R.id.zixun_label_set_see_tv_value);

        ivVisibleList = new ArrayList<>();
        ivVisibleList.add(ivPublic);
        ivVisibleList.add(ivPrivate);
        ivVisibleList.add(ivSee);

        ivSeeViewList = new ArrayList<>();
        selectTags = new ArrayList<>();

        tagsModes = new ArrayList<>();
        lableClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == clickPublic) {
                    setPublic();
                } else if (v == clickPrivate) {
                    setPrivate();
                } else if (v == clickSee) {
                    // Tapping the tag option only expands or collapses the list and flips the
                    // arrow. visible changes only when a tag row is tapped.
                    if (ivSeeDown.getVisibility() == View.VISIBLE) {
                        layoutSee.setVisibility(View.VISIBLE);
                        ivSeeDown.setVisibility(View.GONE);
                    } else {
                        layoutSee.setVisibility(View.GONE);
                        ivSeeDown.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        labelSeeItemClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the string form of the row's TagsMode tag as the id to toggle.
                String id = v.getTag().toString();
                if (selectTags.contains(id)) {
                    // A chosen tag is removed only if another one remains, so after the first pick
                    // the set never drops to zero. With [x] selected, tapping x leaves [x].
                    if (selectTags.size() > 1) {
                        selectTags.remove(id);
                    }
                } else {
                    selectTags.add(id);
                }
                // Any row tap switches to the tag option.
                showLableVisible(ivSee);
                visible = 50;
                showLableSeeVisible();
            }
        };
        BaseActHelp.addClick(lableClick, clickPrivate, clickPublic, clickSee);

        setLabelLayout();

        // A simulated tap, so a fresh screen starts public with no tags.
        lableClick.onClick(clickPublic);
    }

    private void addLabelView(TagsMode tagsMode) {
        // Inflated against layoutSee to get its layout params, then added by hand below.
        View view = LayoutInflater.from(baseAct).inflate(R.layout.zixun_label_item, layoutSee, false);
        View cb = view.findViewById(R.id.label_update_item_cb);
        TextView tvValue = view.findViewById(R.id.label_update_item_text);
        View line = view.findViewById(R.id.label_update_item_line);
        line.setVisibility(View.VISIBLE);
        tvValue.setText(tagsMode.tagName);
        // Initial checkbox state comes from selectTags; later changes go through
        // showLableSeeVisible.
        cb.setSelected((selectTags.contains(tagsMode.tagId)));
        view.setTag(tagsMode);
        cb.setTag(tagsMode);
        view.setOnClickListener(labelSeeItemClick);
        layoutSee.addView(view);
        // Only the checkbox is kept, for later syncing.
        ivSeeViewList.add(cb);
    }

    private void setLabelLayout() {
        // Reloads the tag models from ChatModuleHelp and adds one row per tag.
        tagsModes.clear();
        tagsModes.addAll(ChatModuleHelp.getInstance().getAllTagList());
        for (TagsMode tagsMode : tagsModes) {
            addLabelView(tagsMode);
        }
    }

    //可见性标签
    private void showLableSeeVisible() {
        // Rebuilt from scratch on each call, so the summary matches selectTags exactly.
        selectTagsList.clear();
        for (View curView : ivSeeViewList) {
            TagsMode item = (TagsMode) curView.getTag();
            boolean isSelect = selectTags.contains(item.tagId);
            if (isSelect) {
                selectTagsList.add(item);
            }
            curView.setSelected(isSelect);
        }
        tvSeeValue.setText(DongtaiModuleHelp.getLabelString(selectTagsList));
    }

    //设置可见性
    public void setPrivate() {
        showLableVisible(ivPrivate);
        //自己私密
        visible = 0;
        // Private and public both discard the chosen tags and collapse the list.
        selectTags.clear();
        layoutSee.setVisibility(View.GONE);
        ivSeeDown.setVisibility(View.VISIBLE);
        showLableSeeVisible();
    }

    public void setPublic() {
        //全部公开
        showLableVisible(ivPublic);
        visible = 100;
        selectTags.clear();
        layoutSee.setVisibility(View.GONE);
        ivSeeDown.setVisibility(View.VISIBLE);
        showLableSeeVisible();
    }

    public void setTagList(String[] tags) {//部分公开
        // Restores a saved selection: expands the list, replaces selectTags with tags as given,
        // duplicates included, and switches to the tag option.
        layoutSee.setVisibility(View.VISIBLE);
        ivSeeDown.setVisibility(View.GONE);
        selectTags.clear();
        for (String tag : tags) {
            selectTags.add(tag);
        }
        showLableVisible(ivSee);
        visible = 50;
        showLableSeeVisible();
    }

    private void showLableVisible(View tagView) {
        for (View curView : ivVisibleList) {
            // Leaves exactly one of the three icons selected, the one passed in.
            curView.setSelected(curView == tagView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zixun_fabu_label;
    }

    public void init() {
    }

}
