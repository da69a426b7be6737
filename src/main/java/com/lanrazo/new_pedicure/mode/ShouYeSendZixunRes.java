/*
 * Response holding the id of a published post.
 */
package com.lanrazo.new_pedicure.mode;

public class ShouYeSendZixunRes {
    public String id;
}
