/*
 * Holds only a nested data type that pairs an integer version with a URL.
 */
package com.lanrazo.new_pedicure.view;

public class ShopLocalResHelp  {


    public static class ShopVerMode {
        public int version;
        public String url;
    }


}
