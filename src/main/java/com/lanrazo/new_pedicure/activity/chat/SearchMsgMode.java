/*
 * Holds one conversation-search result, with its target, title, portrait, type and matching
 * conversations; init empties the list and clears the text fields.
 */
package com.lanrazo.new_pedicure.activity.chat;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class SearchMsgMode {
	public ArrayList<Conversation> searchList = new ArrayList<>();
	public String targetId;
	public String conversationTitle;
	public String portraitUrl;
	public Conversation.ConversationType type;

	public void init() {
		if (searchList == null) {
			searchList = new ArrayList<>();
		} else {
			searchList.clear();
		}
		targetId = null;
		conversationTitle = null;
		portraitUrl = null;
	}
}
