// Stand-in for EaseUI (com.hyphenate.easeui.model), written from the app's calls. The stand-in server has no groups,
// so no group ever holds an @-mention of the user and there is nothing to remove.
package com.hyphenate.easeui.model;

public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();

    public static EaseAtMessageHelper get() {
        return INSTANCE;
    }

    public void removeAtMeGroup(String groupId) {
    }
}
