/*
 * Plain id/name pair, created empty or with both values set together.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

public class ModeIdName {
    public String id;
    public String name;
    public ModeIdName() {
    }
    public ModeIdName(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
