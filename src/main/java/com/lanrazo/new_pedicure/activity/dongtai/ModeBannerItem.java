/*
 * Plain holder for a banner entry: id, image and link URL, all public; constructors fill subsets,
 * others stay null.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

public class ModeBannerItem {
    public String id;
    public String url;
    public String img;

    public ModeBannerItem() {
    }

    public ModeBannerItem(String img, String url) {
        this.img = img;
        this.url = url;
    }

    public ModeBannerItem(String id, String img, String url) {
        this.id = id;
        this.img = img;
        this.url = url;
    }

}
