// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), written from the app's calls.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
