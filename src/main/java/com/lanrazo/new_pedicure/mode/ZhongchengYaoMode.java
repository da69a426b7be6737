/*
 * Plain data holder of five string fields describing one product.
 */
package com.lanrazo.new_pedicure.mode;

public class ZhongchengYaoMode {
    public String productName;
    public String prdUs;
    public String doseType;
    public String rawMaterial;
    public String prdSpec;
}
