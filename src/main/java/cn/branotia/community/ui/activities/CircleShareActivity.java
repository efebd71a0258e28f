/*
 * Bare activity whose onCreate calls the superclass and getIntent, and sets no content view.
 */
package cn.branotia.community.ui.activities;

import android.app.Activity;
import android.os.Bundle;

public class CircleShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
	}
	
}
