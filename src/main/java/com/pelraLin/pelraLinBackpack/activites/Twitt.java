package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;

// Skeleton: filled by its issue.
public class Twitt extends Activity {
}
