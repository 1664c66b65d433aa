package com.tordeno.dev.raz0r;

import android.content.Intent;
import android.os.Bundle;

/**
 * Base class of the workers that RazorNativeActivity creates. The activity forwards each of its
 * lifecycle calls here; a worker overrides those it needs, the rest do nothing.
 */
public class RazorNativeWorker
{
	public void onCreate(RazorNativeActivity activity, Bundle savedInstanceState) {}

	public void onStart(RazorNativeActivity activity) {}

	public void onStop(RazorNativeActivity activity) {}

	public void onPause(RazorNativeActivity activity) {}

	public void onResume(RazorNativeActivity activity) {}

	public void onRestart(RazorNativeActivity activity) {}

	public void onDestroy(RazorNativeActivity activity) {}

	public void onSaveInstanceState(RazorNativeActivity activity, Bundle outState) {}

	public void onActivityResult(RazorNativeActivity activity, int requestCode, int resultCode, Intent data) {}

	/** Answers true when the worker took the back press. */
	public boolean onBackPressed(RazorNativeActivity activity)
	{
		return (false);
	}

	public void onSurfaceChanged(int width, int height) {}
}
