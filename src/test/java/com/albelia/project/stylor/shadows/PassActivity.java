package com.albelia.project.stylor.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: getParent() falls back to the real mParent field that LocalActivityManager sets. */
@Implements(Activity.class)
public class PassActivity extends ShadowActivity {
	@RealObject
	Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// ReflectionHelpers throws if the platform has no mParent field; when neither is set, the
		// result is still null.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
	}
}
