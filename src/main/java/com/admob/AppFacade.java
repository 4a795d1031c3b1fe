package com.admob;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * What AdmobHelper needs of the app: a context to create the ads, the activity to show them on,
 * and the frame layout that holds the banners.
 */
public interface AppFacade {
    Context getAppContext();

    Activity getActivity();

    FrameLayout getFrameLayout();
}
