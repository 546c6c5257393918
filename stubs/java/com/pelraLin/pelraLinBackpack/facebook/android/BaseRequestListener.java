package com.pelraLin.pelraLinBackpack.facebook.android;

// Skeleton: filled by the Profile issue.
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
