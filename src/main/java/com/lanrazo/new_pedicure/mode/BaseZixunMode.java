/*
 * Response holder: bizcode, message text and a ShouYeTuijian topic. SUCCESS is the bizcode value
 * named in the existing comment.
 */
package com.lanrazo.new_pedicure.mode;

public class BaseZixunMode {
    public static final String SUCCESS="SUCCESS";
    public String bizcode;//"SUCCESS"
    public String bizmsg;
    public ShouYeTuijian topic;
}
