// Stand-in for the Facebook SDK sample's BaseRequestListener: a RequestListener whose subclasses
// give onComplete.
package com.pelraLin.pelraLinBackpack.facebook.android;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
