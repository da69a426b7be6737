/*
 * Request body for a reply, one public field per key of the JSON sample below; the Integer fields
 * may be null.
 */
package com.lanrazo.new_pedicure.activity.tiwen;

import java.util.ArrayList;

public class TiwenHuidaSendMode {

    public String content;
    public ArrayList<String> images;
    public Integer type;
    public String id;
    public Integer comment;

}

/**
 * {
 * "id": "",
 * "comment": 0,
 * "content": "",
 * "images": [
 * ""
 * ],
 * "type": 0
 * }
 */
