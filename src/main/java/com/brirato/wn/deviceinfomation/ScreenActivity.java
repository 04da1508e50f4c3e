/*
 * Shows a full-screen layout with the system bars hidden and changes its background to green, blue
 * and then white on successive taps.
 */
package com.brirato.wn.deviceinfomation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brirato.wn.R;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class ScreenActivity extends AppCompatActivity
{
	private LinearLayout screenLayout;
	private int colorIndex = 0;

	// Each tap shows the next test colour; the tap after the last colour closes the screen.
	private void onScreenClick(View view)
	{
		// The checks run from the highest index down, so a branch that raises the index is not
		// matched again by a later branch in the same tap. For example, at 2 the layout turns
		// white and the index becomes 3, and the checks for 1 and 0 then fail. At 3 the activity
		// finishes and no colour branch matches.
		if (colorIndex == 3)
		{
			this.finish();
		}
		if (colorIndex == 2)
		{
			this.screenLayout.setBackgroundColor(android.graphics.Color.WHITE);
			colorIndex = colorIndex + 1;
		}

		if (colorIndex == 1)
		{
			this.screenLayout.setBackgroundColor(android.graphics.Color.BLUE);
			colorIndex = colorIndex + 1;
		}
		if (colorIndex == 0)
		{
			this.screenLayout.setBackgroundColor(android.graphics.Color.GREEN);
			colorIndex = colorIndex + 1;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_screen);
		ImmersionBar immersionBar =ImmersionBar.with(this);
		immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
		immersionBar.fullScreen(true);
		immersionBar.init();
		screenLayout = findViewById(R.id.linear1);
		screenLayout.setOnClickListener(v -> onScreenClick(v));
	}


}
