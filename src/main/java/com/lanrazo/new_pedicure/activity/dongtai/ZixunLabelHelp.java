/*
 * Fragment for choosing who can see a post: public (visible 100), private (visible 0) or only the
 * chosen friend tags (visible 50). initView builds one row per tag from
 * HaoyouManagerHelp.allTagsList and then simulates a click on "public", so every new instance
 * starts public with no tags. Chosen tags are stored as id strings in selectTags, and
 * showLableSeeVisible redraws the row checkmarks and the comma-joined summary from that list.
 * setTagList and setPublic/setPrivate use views created in initView, so they can only be called
 * after it has run.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.mode.TagsMode;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;

import java.util.ArrayList;

public class ZixunLabelHelp extends BaseFragment {

    /**
     * Visibility code read by the host: 100 public, 0 private, 50 chosen tags.
     */
    public int visible;
    public ArrayList<String> selectTags;
    private BaseAct baseAct;
    private View.OnClickListener labelSeeItemClick;
    private View clickPrivate, clickPublic, clickSee;
    /**
     * ivSeeDown shows only while the tag list is collapsed; its visibility is how the list's open
     * or closed state is tracked.
     */
    private View ivPublic, ivPrivate, ivSee, ivSeeDown;
    private LinearLayout layoutSee;
    private TextView tvSeeValue;
    private View.OnClickListener lableClick;
    /**
     * ivVisibleList holds the three mode indicators, which act as radio buttons; ivSeeViewList
     * holds one check view per tag row, each tagged with its TagsMode.
     */
    private ArrayList<View> ivVisibleList;
    private ArrayList<View> ivSeeViewList;

    private ArrayList<TagsMode> selectTagsList = new ArrayList<>();
    private ArrayList<TagsMode> tagsModes;


    @Override
    public void initView(View view) {

        clickPrivate = view.findViewById(R.id.zixun_label_set_private_click);
        clickPublic = view.findViewById(R.id.zixun_label_set_public_click);
        clickSee = view.findViewById(R.id.zixun_label_set_see_click);

        ivPublic = view.findViewById(R.id.zixun_label_set_public_iv);
        ivPrivate = view.findViewById(R.id.zixun_label_set_private_iv);
        ivSee = view.findViewById(R.id.zixun_label_set_see_iv);
        ivSeeDown = view.findViewById(R.id.zixun_label_set_see_iv_down);

        layoutSee = view.findViewById(R.id.zixun_label_set_see_layout);
        tvSeeValue = view.findViewById(R.id.zixun_label_set_see_tv_value);

        ivVisibleList = new ArrayList<View>();
        ivVisibleList.add(ivPublic);
        ivVisibleList.add(ivPrivate);
        ivVisibleList.add(ivSee);

        ivSeeViewList = new ArrayList<View>();

        selectTags = new ArrayList<String>();
        tagsModes = new ArrayList<TagsMode>();

        lableClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == clickPublic) {
                    ZixunLabelHelp.this.setPublic();
                } else if (v == clickPrivate) {
                    ZixunLabelHelp.this.setPrivate();
                } else if (v == clickSee) {
                    // Tapping the tags entry only opens or closes the list; it does not change the
                    // mode until a tag is tapped.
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
                // The row's tag is its TagsMode, so the key used here is that object's toString().
                final String id = v.getTag().toString();

                // 至少保留一个已选标签
                if (selectTags.contains(id)) {
                    // A tap removes a chosen tag only if another one stays chosen; e.g. with one
                    // tag chosen, tapping it leaves it chosen.
                    if (selectTags.size() > 1)
                        selectTags.remove(id);

                } else
                    selectTags.add(id);

                // Any tap on a tag row switches the mode to tags-only.
                showLableVisible(ivSee);
                visible = 50;

                showLableSeeVisible();

            }
        };


        BaseActHelp.addClick(lableClick, clickPrivate, clickPublic, clickSee);

        // Rows must exist before the default click below, since showLableSeeVisible walks them.
        setLabelLayout();

        lableClick.onClick(clickPublic);
    }

    public void init() {

    }


    public void setPublic() {
        showLableVisible(ivPublic);
        visible = 100;

        // Leaving tags-only mode drops every chosen tag and collapses the list, so switching back
        // starts with no tags.
        selectTags.clear();

        layoutSee.setVisibility(View.GONE);
        ivSeeDown.setVisibility(View.VISIBLE);
        showLableSeeVisible();
    }

    public void setPrivate() {
        showLableVisible(ivPrivate);
        visible = 0;


        selectTags.clear();
        layoutSee.setVisibility(View.GONE);
        ivSeeDown.setVisibility(View.VISIBLE);
        showLableSeeVisible();
    }

    /**
     * Replaces the selection with the given ids, opens the list and switches to tags-only; a null
     * array throws in the loop.
     */
    public void setTagList(String[] tags) {
        layoutSee.setVisibility(View.VISIBLE);
        ivSeeDown.setVisibility(View.GONE);
        selectTags.clear();
        for (String s : tags) {
            selectTags.add(s);
        }
        showLableVisible(ivSee);
        visible = 50;
        showLableSeeVisible();
    }

    public ZixunLabelHelp(BaseAct baseAct) {
        this.baseAct = baseAct;
    }


    /**
     * Selects only the given indicator and clears the other two.
     */
    private void showLableVisible(View ivVisible) {
        for (View item : ivVisibleList) {
            item.setSelected(item == ivVisible);
        }
    }

    /**
     * Joins tag names with commas and drops the trailing one, e.g. ["A","B"] gives "A,B"; a null
     * or empty list gives "".
     */
    public final static CharSequence getLabelString(ArrayList<TagsMode> list) {
        if (list == null || list.size() == 0)
            return "";
        StringBuffer buffer = new StringBuffer();
        for (TagsMode item : list) {
            buffer.append(item.tagName);
            buffer.append(",");
        }
        if (buffer.length() > 0)
            return buffer.subSequence(0, buffer.length() - 1);

        return "";
    }

    private void showLableSeeVisible() {

        // Rebuilt on each call from the rows, so the summary follows row order, not the order in
        // which tags were chosen.
        selectTagsList.clear();
        for (View view : ivSeeViewList) {

            TagsMode mode = (TagsMode) view.getTag();
            boolean isVisible = selectTags.contains(mode.tagId);
            if (isVisible) {
                selectTagsList.add(mode);
            }
            view.setSelected(isVisible);
        }
        tvSeeValue.setText(getLabelString(selectTagsList));
    }

    private void setLabelLayout() {
        tagsModes.clear();
        // Copies the shared list as it is now; tags added to it later get no row.
        tagsModes.addAll(HaoyouManagerHelp.allTagsList);

        for (TagsMode mode : tagsModes) {
            addLabelView(mode);
        }
    }

    private void addLabelView(TagsMode mode) {
        LayoutInflater inflater = LayoutInflater.from(baseAct);
        // Inflated against layoutSee for its layout params but attached by hand below.
        View viewItem = inflater.inflate(R.layout.zixun_label_item, layoutSee, false);
        View imageViewItem = viewItem.findViewById(R.id.label_update_item_cb);
        TextView textViewItem = viewItem.findViewById(R.id.label_update_item_text);
        View line = viewItem.findViewById(R.id.label_update_item_line);
        line.setVisibility(View.VISIBLE);
        textViewItem.setText(mode.tagName);
        // Starts from the current selection, which is empty when called from initView.
        imageViewItem.setSelected(selectTags.contains(mode.tagId));

        viewItem.setTag(mode);
        imageViewItem.setTag(mode);

        viewItem.setOnClickListener(labelSeeItemClick);
        layoutSee.addView(viewItem);
        ivSeeViewList.add(imageViewItem);
    }


    @Override
    public int getLayoutId() {
        return R.layout.zixun_fabu_label;
    }
}
