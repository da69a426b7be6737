package com.evranix.data;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * The samples read for one assessed item.
 */
public class AssessedData implements Serializable {
    public UUID itemid;
    public int itemtype;
    public List<FingerSample> samples;
}
