/*
 * Holds one prescription search result row; type 0 is a herbal prescription and 1 a proprietary
 * medicine.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

public class ModeChufangSearch {

    public String prescriptionId;
    public String name;
    public String efficacy;
    public String treatment;
    public String usage;
    public String dosage;
    public int type;//0为中药处方，1为中成药


}
