/*
 * Serializable wrapper pairing a refreshed LoginMode with an int created value.
 */
package com.lanrazo.new_pedicure.mode;

import java.io.Serializable;

public class LoginRefreshMode implements Serializable {
    public LoginMode loginResponse;
    public int created;
}
