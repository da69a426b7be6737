/*
 * Plain holder that pairs an upload token with the domain it belongs to.
 */
package com.lanrazo.new_pedicure.util.mode;

public class ModeUploadToken {
    public String domain;//地址
    public String token;
}
