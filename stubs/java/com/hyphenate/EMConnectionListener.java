// Stand-in for the Hyphenate chat SDK (com.hyphenate), written from the app's calls.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
