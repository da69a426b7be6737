/*
 * Plain holder for the token ID returned after authentication.
 */
package com.lanrazo.new_pedicure.util.mode;

public class ModeToken {
    public String token;//认证后的tokenID
}
