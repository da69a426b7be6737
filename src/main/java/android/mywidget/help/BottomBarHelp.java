/*
 * Keeps a group of bottom-bar items in which exactly one can be selected at a time. addItem tags
 * each layout with a holder for its container, icon and label views and gives it a shared click
 * handler. selectView clears the old item and marks the new one. The outer listener hears only
 * clicks that change the selection.
 */
package android.mywidget.help;

import android.view.View;

public class BottomBarHelp {

    private View.OnClickListener onClickListener;
    private ViewItem selectView;
    /**
     * Shared by every added layout. Views without a holder tag are ignored, and a repeat click on
     * the current item is swallowed.
     */
    private final View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final ViewItem item = (ViewItem) v.getTag();
            if (item == null)
                return;
            if (selectView != null && selectView == item)
                return;
            selectView(v);
            if (onClickListener != null)
                onClickListener.onClick(v);
        }
    };

    /**
     * Replaces any tag already on layout. If several items are added with isselect true, the last
     * one stays selected.
     */
    public BottomBarHelp addItem(View layout, View drawable, View title, boolean isselect) {
        layout.setTag(new ViewItem(layout, drawable, title));
        layout.setOnClickListener(click);
        if (isselect) {
            selectView(layout);
        }
        return this;
    }

    public void selectView(View layout) {
        ViewItem item = (ViewItem) layout.getTag();
        if (item == null) return;
        // Compares holders by identity, so selecting the current layout again changes nothing.
        if (selectView == null || selectView != item) {
            if (selectView != null) selectView.select(false);
            item.select(true);
            selectView = item;
        }
    }

    public BottomBarHelp setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    private class ViewItem {

        public View layout;
        public View img;
        public View text;

        public ViewItem() {
        }

        public ViewItem(View layout, View drawable, View title) {
            this.layout = layout;
            this.img = drawable;
            this.text = title;
        }

        /**
         * Sets the state on all three views, so state-based drawables or text colors on each one
         * switch together.
         */
        public void select(boolean b) {
            layout.setSelected(b);
            img.setSelected(b);
            text.setSelected(b);
        }
    }
}
