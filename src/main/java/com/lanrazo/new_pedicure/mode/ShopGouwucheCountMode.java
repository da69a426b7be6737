/*
 * Response with a numeric code and an integer data value.
 */
package com.lanrazo.new_pedicure.mode;

public class ShopGouwucheCountMode {
    public int code;
    public int data;

}
