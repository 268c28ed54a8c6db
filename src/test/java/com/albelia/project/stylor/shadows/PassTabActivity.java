package com.albelia.project.stylor.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Test helper: lets the real TabActivity run. */
@Implements(TabActivity.class)
public class PassTabActivity extends PassActivityGroup {
}
