/*
 * Keeps its own map from id to a Robolectric activity controller, plus the id started last, and
 * answers getActivity, getCurrentActivity and getCurrentId from them. startActivity reuses a
 * running child unless the intent carries FLAG_ACTIVITY_CLEAR_TOP, which
 * TabGroupActivity.startChildActivity adds. In that case it destroys the old child and builds a
 * fresh one. destroyActivity takes a child out of the map and runs it through pause, stop and
 * destroy.
 */
package com.dorletix.OD_CH.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in: starts the embedded activities of a tab or an ActivityGroup through Robolectric,
 * where the framework's ActivityThread can't, and gives each the group as its parent.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	@RealObject
	private LocalActivityManager realManager;
	private final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
	private String currentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> child = children.get(id);
		// Without CLEAR_TOP the existing child only becomes current again and keeps its state.
		if (child != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
			currentId = id;
			return child.get().getWindow();
		}
		if (child != null)
			destroyActivity(id, true);
		// mParent is the manager's field holding the group that owns it, read by reflection.
		Activity parent = ReflectionHelpers.getField(realManager, "mParent");
		try {
			child = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		Shadows.shadowOf(child.get()).setParent(parent);
		// The parent is set on both the shadow and the real Activity field, so getParent returns
		// the group either way, which ShadowEmbeddedActivity.finish depends on.
		ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
		children.put(id, child);
		currentId = id;
		// The child is already stored and current when its lifecycle runs through create, start,
		// postCreate and resume.
		child.create().start().postCreate(null).resume();
		return child.get().getWindow();
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		ActivityController<? extends Activity> child = children.remove(id);
		if (child == null)
			return null;
		// Clearing currentId makes getCurrentActivity return null until another child is started.
		if (id.equals(currentId))
			currentId = null;
		child.pause().stop().destroy();
		return child.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = id == null ? null : children.get(id);
		return child == null ? null : child.get();
	}
}
