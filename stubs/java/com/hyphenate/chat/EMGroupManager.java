// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat); the app has no groups, so there is nothing to load.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
