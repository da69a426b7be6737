/*
 * List item that links a text and a picture to a product id.
 */
package com.lanrazo.new_pedicure.mode;

public class ShopZixunListMode {
    public String text;
    public String pic;
    public String productId;
}
