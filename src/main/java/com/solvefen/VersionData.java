/*
 * Holds the version record parsed from the server's JSON, which can arrive in either of two field
 * sets. When name is present, the getters return name, edition, intro and createTime; otherwise
 * they return versionStr, versionNo, descr and time, while url is shared by both.
 */
package com.solvefen;

public class VersionData {
    /**
     * Stays true when the JSON omits it, because Gson runs the no-argument constructor when one
     * exists.
     */
    public boolean force = true;//是否强制更新

    private int versionNo;//版本号
    private String versionStr;//版本号
    private String url;//下载地址
    private String descr;//更新描述
    private long time;//更新时间

    private String name;// 名字
    private int edition;// 版本
    private String intro;// 更新描述
    private long createTime;// 更新时间

    public VersionData() {
    }

    public String getDescr() {
        if(name != null)
            return intro;
        return descr;
    }

    public long getTime() {
        if(name != null)
            return createTime;
        return time;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionNo() {
        if(name != null)
            return edition;
        return versionNo;
    }

    public String getVersionStr() {
        if(name != null)
            return name;
        return versionStr;
    }

    /**
     * Fills only the first field set and leaves name null, so the getters return these values.
     */
    public VersionData(int versionNo, String versionStr, String url, String descr, long time, boolean force) {
        this.versionNo = versionNo;
        this.versionStr = versionStr;
        this.url = url;
        this.descr = descr;
        this.time = time;
        this.force = force;
    }
}
