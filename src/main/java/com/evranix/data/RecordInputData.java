package com.evranix.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * One check record as the app sends it: who was checked, by which device, and the assessed data.
 */
public class RecordInputData implements Serializable {
    private List<AssessedData> adataList;
    private UUID userid;
    private UUID pid;
    private UUID loginid;
    private String deviceName;
    private String deviceMac;
    private double fee;
    private String orderid;
    private String orderType;
    private String lat;
    private String lon;
    private String addrdetail;
    private String clientid;
    private String remark;
    private int utype;
    private int ctype;
    private String deviceinfo;
    /** When the record was made; a cached record older than a few days is dropped. */
    private Date createtime = new Date();

    public List<AssessedData> getAdataList() { return adataList; }
    public void setAdataList(List<AssessedData> adataList) { this.adataList = adataList; }
    public UUID getUserid() { return userid; }
    public void setUserid(UUID userid) { this.userid = userid; }
    public UUID getPid() { return pid; }
    public void setPid(UUID pid) { this.pid = pid; }
    public UUID getLoginid() { return loginid; }
    public void setLoginid(UUID loginid) { this.loginid = loginid; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getDeviceMac() { return deviceMac; }
    public void setDeviceMac(String deviceMac) { this.deviceMac = deviceMac; }
    public double getFee() { return fee; }
    public void setFee(double fee) { this.fee = fee; }
    public String getOrderid() { return orderid; }
    public void setOrderid(String orderid) { this.orderid = orderid; }
    public String getOrderType() { return orderType; }
    public void setOrderType(String orderType) { this.orderType = orderType; }
    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    public String getLon() { return lon; }
    public void setLon(String lon) { this.lon = lon; }
    public String getAddrdetail() { return addrdetail; }
    public void setAddrdetail(String addrdetail) { this.addrdetail = addrdetail; }
    public String getClientid() { return clientid; }
    public void setClientid(String clientid) { this.clientid = clientid; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public int getUtype() { return utype; }
    public void setUtype(int utype) { this.utype = utype; }
    public int getCtype() { return ctype; }
    public void setCtype(int ctype) { this.ctype = ctype; }
    public String getDeviceinfo() { return deviceinfo; }
    public void setDeviceinfo(String deviceinfo) { this.deviceinfo = deviceinfo; }
    public Date getCreatetime() { return createtime; }
    public void setCreatetime(Date createtime) { this.createtime = createtime; }
}
