package com.evranix.data;

import java.io.Serializable;
import java.util.UUID;

/**
 * One item to assess: the drivers send its signal to the device and file the answer under itemid.
 */
public class AssessItem implements Serializable {
    public UUID itemid;
    public String signal;
    public int itemType;

    public AssessItem() {
    }

    public AssessItem(UUID itemid, String signal, int itemType) {
        this.itemid = itemid;
        this.signal = signal;
        this.itemType = itemType;
    }
}
