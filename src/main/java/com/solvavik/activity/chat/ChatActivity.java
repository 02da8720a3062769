package com.solvavik.activity.chat;

import com.solvavik.general.KnActivity;

/**
 * Chat screen; only named by KnActivity's drawer mapping.
 */
public class ChatActivity extends KnActivity {
}
