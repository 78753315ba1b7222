/*
 * Holds the app's push-message permission name as a constant.
 */
package com.velrovik.zjg;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE="com.velrovik.zjg.permission.JPUSH_MESSAGE";
    }
}
