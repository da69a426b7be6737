/*
 * Product detail data: album images, name, category, sale and comment counts, two prices, seller,
 * two HTML descriptions, stock, shipping fee, weight and publish status.
 */
package com.lanrazo.new_pedicure.mode;

public class ShopInfoMode {
    public String[] album_pics;
    public int commentCount;
    public String name;
    public String categoryName;
    public String categoryId;
    public int saleCount;
    public double price;
    public String sellerName;
    public String detailHtml;
    public double originalPrice;
    public String id;
    public String subTitle;
    public String detailMobileHtml;
    public String sellerId;
    public int stockCount;
    public double frieight;     // 运费
    public double weight;


    public int publishStatus;


}
