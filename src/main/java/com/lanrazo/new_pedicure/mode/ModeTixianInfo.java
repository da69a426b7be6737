/*
 * Holds money, tax, balance and transfer as unparsed strings.
 */
package com.lanrazo.new_pedicure.mode;

public class ModeTixianInfo {
    public String money;
    public String tax;
    public String balance;
    public String transfer;
}
