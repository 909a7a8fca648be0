// Stand-in for EaseUI (com.hyphenate.easeui.widget.chatrow): the app only passes this type around (always null).
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
