/*
 * Describes an authorization form as two lists of field entries, a full one and an easy-mode one,
 * plus an integer selecting the easy mode; each entry has a label, a field key and a required
 * flag.
 */
package com.lanrazo.new_pedicure.activity.check.mode;

import java.util.ArrayList;

public class AssessAuthorityMode {

    public ArrayList<DataList> formDataList;
    public ArrayList<DataList> easyModeFormDataList;
    /**
     * "userFormEasyMode": 1,
     */
    public int userFormEasyMode;

    public static class DataList {
        /**
         * name : Full name
         * field : realname
         * required : true
         */

        public String name;
        public String field;
        public boolean required;
    }

}
