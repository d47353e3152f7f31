// Stand-in for the OpenIM SDK's conversation list and chat screens.
package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class IMScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		String target = getIntent().getStringExtra("target");
		// Shows only a text label naming the user or chat partner, not the SDK's real screens.
		view.setText(target == null ? "Conversations of " + getIntent().getStringExtra("user") : "Chat with " + target);
		setContentView(view);
	}
}
