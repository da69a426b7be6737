/*
 * Second-level reply: author and reply-target ids and names, plus a SpannableStringBuilder for
 * styled text.
 */
package com.lanrazo.new_pedicure.mode;

import android.text.SpannableStringBuilder;

public class ShouYePinglunSec {
    public String commentid;
    public String content;
    public String userid;
    public String realname;
    public String replyUserid;
    public String replyName;

    public SpannableStringBuilder mySpan;
}
