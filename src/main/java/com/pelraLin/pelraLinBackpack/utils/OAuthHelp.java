package com.pelraLin.pelraLinBackpack.utils;

// Skeleton: filled by the Profile issue.
public class OAuthHelp {
}
