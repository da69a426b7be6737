/*
 * Inflates a header row into this frame layout and exposes its avatar, name, info and click-target
 * views as public fields for callers to fill in.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrazo.new_pedicure.R;

public class ItemHeadView extends FrameLayout {
    public ItemHeadView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ItemHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ItemHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        // Inflating with this as the root makes the layout's views children of this view. The
        // lookups below depend on the ids in that layout and run once from every constructor.
        LayoutInflater.from(context).inflate(R.layout.view_item_head, this);
        avatarView = (ImageView) findViewById(R.id.iv_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        infoView = (TextView) findViewById(R.id.tv_info);
        clickView = findViewById(R.id.head_click);
    }

    public ImageView avatarView;
    public TextView nameView;
    public TextView infoView;
    public View clickView;
}
