/*
 * Holds two public string fields and four string type constants, with no behavior of its own.
 */
package com.lanrazo.new_pedicure.util;

public class Uptoken {
    public String uptoken,expectURL;

    public final static  String type_head = "avatar";
    public final static  String type_topic = "topic";
    public final static  String type_comment= "comment";
    public final static  String type_feedback="feedback";
}
