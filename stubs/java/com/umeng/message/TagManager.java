// Stand-in for the Umeng push SDK, written from the app's calls (the app only fetches it).
package com.umeng.message;

public class TagManager {
    TagManager() {
    }
}
