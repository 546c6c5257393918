/*
 * Holds the permission name string for receiving C2DM messages.
 */
package com.pelraLin.pelraLinBackpack;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.pelraLin.pelraLinBackpack.permission.C2D_MESSAGE";
    } 
}
