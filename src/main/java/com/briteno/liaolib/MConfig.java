/*
 * Holds process-wide static settings: a debug flag and four activity transition animation resource
 * ids, each read and written through static accessors. The animation ids start at -1 and keep that
 * value until their setter runs, while the debug flag is a public field that isDebug() returns as
 * it stands.
 */
package com.briteno.liaolib;

public class MConfig {

    public static boolean isDebug = false;

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * 不修改调试开关
     */
    public static void setIsDebug(boolean isDebug) {
    }

    //------------ R.anim动画资源id
    private static int ACTIVITY_ENTER_ANIM = -1;
    private static int ACTIVITY_EXIT_ANIM = -1;

    public static int getActivityEnterAnim() {
        return ACTIVITY_ENTER_ANIM;
    }

    public static void setActivityEnterAnim(int activityEnterAnim) {
        ACTIVITY_ENTER_ANIM = activityEnterAnim;
    }

    public static int getActivityExitAnim() {
        return ACTIVITY_EXIT_ANIM;
    }

    public static void setActivityExitAnim(int activityExitAnim) {
        ACTIVITY_EXIT_ANIM = activityExitAnim;
    }

    /**
     * The pair used when an activity finishes is stored apart from the enter and exit pair above,
     * so each transition can be set on its own.
     */
    private static int ACTIVITY_FINISH_ENTER_ANIM = -1;
    private static int ACTIVITY_FINISH_EXIT_ANIM = -1;

    public static int getActivityFinishEnterAnim() {
        return ACTIVITY_FINISH_ENTER_ANIM;
    }

    public static void setActivityFinishEnterAnim(int activityFinishEnterAnim) {
        ACTIVITY_FINISH_ENTER_ANIM = activityFinishEnterAnim;
    }

    public static int getActivityFinishExitAnim() {
        return ACTIVITY_FINISH_EXIT_ANIM;
    }

    public static void setActivityFinishExitAnim(int activityFinishExitAnim) {
        ACTIVITY_FINISH_EXIT_ANIM = activityFinishExitAnim;
    }
}
