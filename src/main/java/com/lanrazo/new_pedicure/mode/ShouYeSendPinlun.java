/*
 * Request body for posting a comment on a topic. setFriendIds turns the mentioned AtMode users
 * into a list of ids.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class ShouYeSendPinlun {
    public String topicid;
    public String content;
    public String image;
    public String commentid;

    public ArrayList<AtMode> callPeople;

    public ArrayList<String> friendIds;


    /**
     * Builds a new friendIds list of userids in callPeople order. When callPeople is null or
     * empty, friendIds keeps its earlier value.
     */
    public void setFriendIds() {
        if (callPeople != null && callPeople.size() > 0) {
            friendIds = new ArrayList<>();
            for (AtMode callPerson : callPeople) {
                friendIds.add(callPerson.userid);
            }
        }
    }

    public static class AtMode {
        public String userid;
        public String username;

        public AtMode() {
        }

        public AtMode(String userid, String username) {
            this.userid = userid;
            this.username = username;
        }

        /**
         * Returns username, so any code that prints an AtMode shows the name.
         */
        @Override
        public String toString() {
            return username;
        }

    }
}
