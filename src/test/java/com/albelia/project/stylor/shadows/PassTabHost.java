package com.albelia.project.stylor.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Test helper: lets the real TabHost and TabSpec run. */
@Implements(TabHost.class)
public class PassTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class PassTabSpec {
	}
}
