/*
 * Shows a DialogFragment as a borderless, transparent window whose content comes from subclasses
 * through four abstract hooks. onCreateView inflates the subclass layout and hands it to
 * bindContent. onStart runs after the view exists, so it can wire the optional close button and
 * then size and place the window from the gravity keyword.
 */
package com.brirato.wn.advertise.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public abstract class BaseAdDialog extends DialogFragment
{
	
	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		// The title feature is dropped before any content is inflated, because Android only
		// accepts window feature requests before the content is set.
		super.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layoutId = this.getLayoutId();
		// A layout id of zero or less means the default DialogFragment view is used, and
		// bindContent is never called.
		if (layoutId > 0)
		{
			android.view.View view = inflater.inflate(layoutId, container, false);
			return this.bindContent(view);
		}
		else
			return super.onCreateView(inflater, container, savedInstanceState);
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// A close id of zero or less skips this step. Otherwise a view with that id must exist in
		// the dialog, and tapping it dismisses the dialog.
		if (this.getCloseButtonId() > 0)
			this.getDialog().findViewById(this.getCloseButtonId()).setOnClickListener(new android.view.View.OnClickListener()
				{

					@Override
					public void onClick(android.view.View v)
					{
						getDialog().dismiss();
					}
				});
		Window window = this.getDialog().getWindow();
		if (window != null)
		{
			window.getDecorView().setPadding(0, 0, 0, 0);
			Drawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
			window.setBackgroundDrawable(colorDrawable);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			// "TOP" pins the window to the top at full width. "CENTER" centres it and shrinks the
			// width to the content. Any other value, null included, keeps the full-width bottom
			// placement.
			int gravity = Gravity.BOTTOM;
			if ("TOP".equals(this.getGravity()))
			{
				gravity = Gravity.TOP;
			}
			else if ("CENTER".equals(this.getGravity()))
			{
				gravity = Gravity.CENTER;
				params.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			params.gravity = gravity;
			params.windowAnimations =   android.R.style.Animation_InputMethod ;
			window.setAttributes(params);
		}
	}
	
	public abstract int getLayoutId();
	public abstract int getCloseButtonId();
	public abstract android.view.View bindContent(android.view.View view);
	public abstract String getGravity();

}
