package com.gardanex.ingenium.tca343.interfaces;

/** A conversation picked in the chat list. */
public interface ChatGroupSelectionListener {
    /**
     * position is the tapped row; conversationId and name belong to that conversation.
     */
    void onItemClick(int position, String conversationId, String name);
}
