/*
 * Group creation response. getId and getName prefer groupId and groupName, falling back to id and
 * name when those are null.
 */
package com.lanrazo.new_pedicure.mode;

public class MsgGroupCreateRes {
    public String groupId, groupName, name, id, avatar;

    public String getId() {
        if (groupId == null) {
            return id;
        }
        return groupId;
    }

    public String getName() {
        if (groupName == null) {
            return name;
        }
        return groupName;
    }
}
