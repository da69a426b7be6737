/*
 * Four amounts kept as strings, with no parsing or checks.
 */
package com.lanrazo.new_pedicure.activity.account;

public class ModeTixianInfo {
    public String money;
    public String tax;
    public String transfer;
    public String balance;
}
