// Stand-in for the RongCloud IM SDK's io.rong.imkit.utils.TextViewUtils (the SDK is not served by
// the registry): turns a text message into a spannable with its web links marked.
package io.rong.imkit.utils;

import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

public class TextViewUtils {
    public interface RegularCallBack {
        void finish(SpannableStringBuilder spannable);
    }

    public static SpannableStringBuilder getSpannable(String content, RegularCallBack callBack) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(content == null ? "" : content);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        if (callBack != null) {
            callBack.finish(spannable);
        }
        return spannable;
    }
}
