package com.brirato.wn.advertise.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirato.wn.R;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class LoadingDialog extends BaseAdDialog
{
	private TextView messageView;
	public String message = "";
	private ImageView animImage;
	private AnimationDrawable animDrawable;
	
	/**
	 * Used when the system recreates the dialog; bindContent then takes the message from the
	 * arguments.
	 */
	public LoadingDialog()
	{
	}

	/**
	 * An empty or null title hides the message view in bindContent. The title is also kept in the
	 * arguments, so a recreated dialog shows it again.
	 */
	public LoadingDialog(String title)
	{
		Calendar.getInstance().getTimeInMillis();
		this.message = title;
		android.os.Bundle args = new android.os.Bundle();
		args.putString("message", title);
		this.setArguments(args);
	}

	@Override
	public int getCloseButtonId()
	{
		// The message text view doubles as the close button, so tapping the message dismisses the
		// loading dialog.
		return   R.id.msgtext ; 
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.dialog_loading_layout;
	}
	
	@Override
	public String getGravity()
	{
		return "CENTER";
	}
	
	@Override
	public android.view.View bindContent(android.view.View view)
	{
		this.messageView = view.findViewById(R.id.msgtext);
		this.animImage = view.findViewById(R.id.animIv);
		this.animImage.setImageResource(R.drawable.progress_drawable_white2);
		// The cast holds only while progress_drawable_white2 is an animation-list drawable.
		this.animDrawable = (AnimationDrawable) this.animImage.getDrawable();
		this.animDrawable.start();
		if (this.getArguments() != null)
			this.message = this.getArguments().getString("message");
		// Null and empty messages both hide the text view entirely rather than showing a blank
		// line.
		if (this.message !=null && this.message.length() != 0)
		{
			this.messageView.setVisibility(android.view.View.VISIBLE);
			this.messageView.setText(message);
		}
		else
		{
			this.messageView.setVisibility(android.view.View.GONE);
		}

		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();	
	}
}
