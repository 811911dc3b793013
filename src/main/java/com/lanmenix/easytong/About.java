/*
 * Shows the about screen: it sets the title through LoginHelper, appends a fixed version string to
 * the version text, and opens VersionList when the view with the about_features id is clicked.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;

public class About extends BaseActivity {

	private LoginHelper appHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		appHelper = new LoginHelper(this);
		String caption = getString(R.string.about);
		appHelper.setTitle(caption);
		TextView view = (TextView)findViewById(R.id.about_version);
		// append keeps the layout's existing text in front of the version.
		view.append("6.5.24.0119");
	}

	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.about_features) {
			Intent intent = new Intent(About.this, VersionList.class);
			startActivity(intent);
		}
	}

}
