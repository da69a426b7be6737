package com.comm.help;

import android.view.View;

/**
 * View标签助手。使用此类能将view和tag成对设置或者取出，并提供通用增加tag的方法
 */
public class TagHelp {
    /**
     * 必须使用view.setId()方法，并且传入的id都得是一样的，取出tag才为唯一
     *
     * @param view view为空时，返回null
     * @return 没标签或者没定义过标签或者没标签值，返回null
     */
    public static Object getTag(View view) {
        if (view == null) {
            return null;
        }
        // Tags are keyed by the view's own id, so views that share an id with a different tag
        // collide and the id must be a valid resource id.
        Object tag = view.getTag(view.getId());
        if (tag == null) {
            return null;
        }
        if (tag instanceof TAG) {
            TAG markUser = (TAG) tag;
            return markUser.data;
        }
        // A keyed tag that is not a TAG falls back to the plain untyped tag.
        return view.getTag();
    }

    /**
     * 判断view上标签的类型是否为指定类型
     *
     * @param view view为空时，返回false
     * @param type 要比较的标签类型
     */
    public static boolean isTag(View view, String type) {
        if (view == null) {
            return false;
        }
        Object tag = view.getTag(view.getId());
        if (tag == null) {
            return false;
        }
        if (tag instanceof TAG) {
            // A null type throws here, so callers must pass a non-null type.
            return type.equals(((TAG) tag).type);
        }
        return false;
    }

    /**
     * 给用户设置标签
     *
     * @param view view为空时，不做处理
     * @param type 某些类型来用区别标签内容
     * @param data 标签内容
     */
    public static void setTag(View view, String type, Object data) {
        if (view == null) {
            return;
        }
        // This reads the same id-keyed tag as the read methods, so an existing TAG is updated in
        // place.
        Object markUserTag = view.getTag(view.getId());
        if (markUserTag == null || !(markUserTag instanceof TAG)) {
            view.setTag(view.getId(), new TAG(type, data));
        } else {
            TAG markUser = (TAG) markUserTag;
            markUser.data = data;
            markUser.type = type;
        }
    }

    /**
     * @param view     为null时，不做处理
     * @param type     某些类型来用区别标签内容
     * @param data     标签内容
     * @param listener 点击监听
     */
    public static void setTag(View view, String type, Object data, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        // setTag already returns early for a null view, so the check above only guards
        // setOnClickListener.
        setTag(view, type, data);
        view.setOnClickListener(listener);
    }

    /**
     * 通用标签
     */
    public static class TAG {
        public String type;
        public Object data;

        public TAG() {
        }

        public TAG(String type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
