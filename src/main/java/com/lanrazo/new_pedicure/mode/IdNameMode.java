package com.lanrazo.new_pedicure.mode;

import java.io.Serializable;

/**
 * An id-name pair (hospital, department, title); a title typed in has only its name.
 */
public class IdNameMode implements Serializable {
    public String id;
    public String name;

    public IdNameMode() {
    }

    public IdNameMode(String name) {
        this.name = name;
    }
}
