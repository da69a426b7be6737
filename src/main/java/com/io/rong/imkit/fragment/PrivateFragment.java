package com.io.rong.imkit.fragment;

/**
 * The private chat's message list and input, placed by rc_conversation_private.
 */
public class PrivateFragment extends CustomCommChatFragment {
}
