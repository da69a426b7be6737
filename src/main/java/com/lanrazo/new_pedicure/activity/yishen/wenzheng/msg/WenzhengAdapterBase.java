/*
 * Provides the base adapter for one kind of chat bubble in a two-person conversation; subclasses
 * supply the layout, the payload class and the binding. Each bind decides the side from the
 * message's recipient and shows that side's avatar from the shared StaticData. It then aligns the
 * bubble, which is the first child of child_layout. Finally it decodes the payload into
 * getChildTypeClass() through ModeTypeHelp and hands everything to the subclass's setData.
 * StaticData is given once at construction and read by every binding.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.yisheng.R;

public abstract class WenzhengAdapterBase<T> extends BaseDelegationAdapter<T> {

    /**
     * Lets the anonymous holder below reach the private setGravity, which it calls with the
     * enclosing adapter instance.
     */
    private static void applyGravity(WenzhengAdapterBase wenzhengAdapterBase, View view, boolean isRight) {
        wenzhengAdapterBase.setGravity(view, isRight);
    }


    /**
     * 静态数据
     */
    public static class StaticData {
        public StaticData(BaseAct context, String imgUrlLeft, String imgUrlRight, String nameLeft, String nameRight, String leftUserId, String rightUserId, Boolean leftIsDoctor) {
            this.imgUrlLeft = imgUrlLeft;
            this.imgUrlRight = imgUrlRight;
            this.nameLeft = nameLeft;
            this.nameRight = nameRight;
            this.leftUserId = leftUserId;
            this.rightUserId = rightUserId;
            this.leftIsDoctor = leftIsDoctor;
            this.context = context;
        }

        public String imgUrlLeft;
        public String imgUrlRight;
        public String nameLeft;
        public String nameRight;
        public String leftUserId;
        public String rightUserId;
        /**
         * Boxed so it can be null: null hides the left badge, while true and false select one of
         * two badge images.
         */
        public Boolean leftIsDoctor;
        public BaseAct context;
    }

    protected StaticData staticData;

    public WenzhengAdapterBase(StaticData staticData) {
        this.staticData = staticData;
    }


    /**
     * The layout must contain both avatar containers, their image views and a FrameLayout
     * child_layout whose first child is the bubble, because every bind looks these up by id.
     */
    public abstract int getChildLayout();
    public abstract void setData(Context context, BaseRecyclerHolder.ViewHelp holder, View childView, ModeMsgBase base, T object, int position, boolean isRight);
    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<ModeMsgBase>(parent, getChildLayout()) {
            @Override
            public void onBindViewHolder(ViewHelp holder, ModeMsgBase base, int position) {
                // A message addressed to the left user is drawn on the right. With leftUserId "A"
                // and toUserid "A", isRight is true; any other recipient gives false. toUserid
                // must be non-null.
                boolean isRight = base.toUserid.equals(staticData.leftUserId);

                //头像
                View vLeft = holder.getView(R.id.imglayout_left);
                View vRight = holder.getView(R.id.imglayout_right);
                ImageView ivLeft = holder.getView(R.id.iv_left);
                ImageView ivLeftSmall = holder.getView(R.id.iv_left_small);
                ImageView ivRight = holder.getView(R.id.iv_right);
                ImageView ivRightSmall = holder.getView(R.id.iv_right_small);
                // The right badge is hidden on every bind and never shown, so recycled rows carry
                // no earlier badge.
                ivRightSmall.setVisibility(View.INVISIBLE);
                if (isRight) {
                    CommModuleHelp.showHead(staticData.imgUrlRight, ivRight);
                    vRight.setVisibility(View.VISIBLE);
                    vLeft.setVisibility(View.INVISIBLE);
                } else {
                    CommModuleHelp.showHead(staticData.imgUrlLeft, ivLeft);
                    vRight.setVisibility(View.INVISIBLE);
                    vLeft.setVisibility(View.VISIBLE);
                    //是否医生
                    if (staticData.leftIsDoctor != null) {
                        ivLeftSmall.setVisibility(View.VISIBLE);
                        if (staticData.leftIsDoctor) {
                            ivLeftSmall.setImageResource(R.mipmap.img_chat_title_yisheng);
                        } else {
                            ivLeftSmall.setImageResource(R.mipmap.img_chat_title_huanzhe);
                        }
                    } else {
                        // Hidden explicitly so a recycled row does not keep the badge of an
                        // earlier message.
                        ivLeftSmall.setVisibility(View.INVISIBLE);
                    }
                }

                //子布局
                FrameLayout v = (FrameLayout) holder.getView(R.id.child_layout);
                // Only the first child is aligned and passed on, so the bubble layout must have a
                // single root inside child_layout.
                View childView = v.getChildAt(0);

                applyGravity(WenzhengAdapterBase.this, childView, isRight);
                // The decoded object is cast unchecked to T, so getChildTypeClass must return the
                // class matching T.
                setData(staticData.context, holder, childView, base, (T) ModeTypeHelp.getMsgObject(base, getChildTypeClass()), position, isRight);
            }
        };
    }

    public abstract Class getChildTypeClass();

    /**
     * 设置气泡gravity
     */
    private void setGravity(View v, boolean isRight) {
        // The cast holds because the view is a direct child of the FrameLayout child_layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
        if (isRight) {
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.gravity = Gravity.LEFT;
        }
        // Setting the params back makes the changed gravity take effect on the next layout pass.
        v.setLayoutParams(layoutParams);
    }



}
