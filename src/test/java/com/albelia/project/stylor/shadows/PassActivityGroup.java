package com.albelia.project.stylor.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Test helper: lets the real ActivityGroup run, so tab children are real activities. */
@Implements(ActivityGroup.class)
public class PassActivityGroup extends PassActivity {
}
