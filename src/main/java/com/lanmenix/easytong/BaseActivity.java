/*
 * Base activity for these screens: it runs AppInitializer before the framework's onCreate, applies
 * grayscale afterwards, and reports pause, resume and destroy to ActivityTracker.
 */
package com.lanmenix.easytong;

import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;

import com.lanmenix.utility.AppInitializer;
import com.lanmenix.utility.GrayscaleHelper;

public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    AppInitializer.init(this);
		super.onCreate(savedInstanceState);
        GrayscaleHelper.applyGrayscale(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Resume and destroy both reset the tracker, while pause passes this activity to it.
		ActivityTracker.getInstance().reset();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		ActivityTracker.getInstance().pause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		ActivityTracker.getInstance().reset();
	}
	
}
