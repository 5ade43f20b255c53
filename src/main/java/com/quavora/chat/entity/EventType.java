/*
 * Four event kinds: conversation creation, deletion, drafts, adding friends.
 */
package com.quavora.chat.entity;

public enum EventType {
    createConversation, deleteConversation, draft, addFriend;
}
