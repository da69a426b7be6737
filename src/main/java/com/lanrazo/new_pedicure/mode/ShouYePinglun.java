/*
 * Comment on a topic, with author, reply target, counters, nested second-level replies and
 * mentioned users. Equality goes by commentid, with a fallback for comments that have none.
 */
package com.lanrazo.new_pedicure.mode;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;

public class ShouYePinglun {
    public String commentid;
    public String content;
    public long createTime;
    public int status;
    public String realname;
    public String userid;
    public String avatar;
    public String replyName;
    public String replyUserid;

    public String topicid;
    public String parentId;
    public int commentCount;
    public int praiseCount;
    public boolean praised;
    public int state;
    public String vipName;

    public SpannableStringBuilder tempSpan;

    public ArrayList<ShouYePinglunSec> childComments;

    public ArrayList<ShouYeSendPinlun.AtMode> callPeople;

    public boolean user_from_notice = false;

    /**
     * Hashes commentid alone, so commentid must be non-null before a comment is hashed.
     */
    @Override
    public int hashCode() {
        return commentid.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // With a null or empty commentid, two comments match when createTime and userid agree;
        // otherwise commentid decides. Objects of other types fall back to identity.
        if (o instanceof ShouYePinglun) {
            if (commentid == null || commentid.length() == 0) {
                return createTime == ((ShouYePinglun) o).createTime &&
                        userid.equals(((ShouYePinglun) o).userid);
            }
            return commentid.equals(((ShouYePinglun) o).commentid);
        }
        return super.equals(o);
    }
}
