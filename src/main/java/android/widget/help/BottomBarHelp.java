/*
 * Keeps one item selected among a group of bottom-bar views. addItem stores a ViewItem (the view,
 * its image and its text) in the view's tag and installs a shared click listener. Selecting an
 * item clears the selected state on the previous item and sets it on all three views of the new
 * one. The outside listener is called only for clicks that change the selection.
 */
package android.widget.help;

import android.view.View;

public class BottomBarHelp {

    private ViewItem selectView;
    private View.OnClickListener onClickListener;

    /**
     * Views whose tag is not a ViewItem are ignored. Clicking the item that is already selected
     * does nothing and does not reach onClickListener.
     */
    private final View.OnClickListener click = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            ViewItem item = (ViewItem) view.getTag();
            if (item == null)
            {
                return;
            }
            if (selectView != null && selectView == item)
            {
                return;
            }

            selectView(view);
            if (onClickListener != null)
            {
                onClickListener.onClick(view);
            }
        }

    };

    public BottomBarHelp addItem(View view, View img, View text, boolean select)
    {
        // The tag is overwritten with the ViewItem, and both the click listener and selectView
        // read it back, so the caller must not use this view's tag for anything else.
        view.setTag(new ViewItem(view, img, text));
        view.setOnClickListener(click);
        if (select)
        {
            selectView(view);
        }
        return this;
    }

    /**
     * Does nothing for a view that was not added, or for one that is already selected.
     */
    public void selectView(View view)
    {
        ViewItem save = (ViewItem) view.getTag();
        if (save != null)
        {
            if (selectView == save)
            {
                return;
            }
            if (selectView != null)
            {
                selectView.select(false);
            }
            save.select(true);
            selectView = save;
        }
    }

    public BottomBarHelp setOnClickListener(View.OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
        return this;
    }

    private class ViewItem
    {
        public View layout;

        public View img;

        public View text;

        public ViewItem()
        {

        }

        public ViewItem(View layout, View img, View text)
        {
            this.layout = layout;
            this.img = img;
            this.text = text;
        }

        public void select(boolean select)
        {
            layout.setSelected(select);
            img.setSelected(select);
            text.setSelected(select);
        }
    }

}
