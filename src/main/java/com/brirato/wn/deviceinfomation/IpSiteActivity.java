/*
 * Looks up the location of an IP address the user types and shows the raw response text in a card
 * that can be copied to the clipboard. ButterKnife fills the annotated view fields in onCreate,
 * which then wires the toolbar back arrow, the query button and the copy card. A query checks that
 * the input is not empty, shows a loading dialog and sends a GET request. The callback dismisses
 * the dialog, then shows either the result or an error.
 */
package com.brirato.wn.deviceinfomation;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tapadoo.alerter.Alerter;
import com.brirato.wn.R;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;

public class IpSiteActivity extends AppCompatActivity
{	
	/**
	 * The annotated fields are package-private so IpSiteActivity_ViewBinding can assign them. They
	 * stay null until ButterKnife.bind runs in onCreate.
	 */
	@BindView(R.id.card)
	MaterialCardView card;
	
	@BindView(R.id.copy)
	MaterialCardView copy;
	
	@BindView(R.id.textView)
	AutoCompleteTextView textView;
	
	@BindView(R.id.textInputEditText)
	TextInputEditText textInputEditText;
	
	@BindView(R.id.textInputLayout)
	TextInputLayout textInputLayout;
	
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	
	@BindView(R.id.root)
	ViewGroup root;
	
	@BindView(R.id.fab)
	ExtendedFloatingActionButton fab;

	private void onBackClick(View view)
	{
		this.onBackPressed();
	}
	
	private void onQueryClick(View view)
	{
		// Only empty input is rejected. Whitespace or malformed addresses are sent as typed.
		if (TextUtils.isEmpty(textInputEditText.getText().toString()))
		{
			textInputLayout.setError("请输入IP地址");
			textInputLayout.setErrorEnabled(true);
			return;
		}
		else
		{
			DialogUtils.showLoading(this);
			// The input is URL-encoded so characters such as spaces or colons cannot break the
			// query string.
			HttpRequest.build(this, "https://apis.jxcxin.cn/api/ipcty?ip=" + Uri.encode(textInputEditText.getText().toString()))
				.addHeaders("Charset", "UTF-8")
				.setResponseListener(new ResponseListener()
				{
					@Override
					public void onResponse(String text, Exception e)
					{
						DialogUtils.loadingDialog.dismiss();
						try
						{
							// A failed request, or any exception while showing the result, shows an
							// error on the layout and leaves the card in its previous state.
							if (e != null)
								throw e;
							TransitionManager.beginDelayedTransition(root, new AutoTransition());
							card.setVisibility(android.view.View.VISIBLE);
							// The response body is shown unparsed, exactly as the server sent it.
							textView.setText(text);
						}
						catch (Exception e2)
						{
							textInputLayout.setError("查询失败");
							textInputLayout.setErrorEnabled(true);
						}
					}
					
				})
				.doGet();
		}
		
	}

	private void onCopyClick(android.view.View view)
	{
		ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the current result text as plain text under the label "clipboard". The banner
		// that follows confirms the copy.
		ClipData clipData = ClipData.newPlainText("clipboard", textView.getText().toString());
		clipboardManager.setPrimaryClip(clipData);
		Alerter.create((Activity)view.getContext())
			.setTitle("复制成功")
			.setText("已成功将内容复制到剪切板")
			.setBackgroundColorInt(getResources().getColor(R.color.success))
			.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ip_site);
		ButterKnife.bind(this);

		ImmersionBar immersionBar =ImmersionBar.with(this);
		immersionBar.fitsSystemWindows(true);
		immersionBar.statusBarColor(R.color.appbarColor);
		immersionBar.navigationBarColor(R.color.backgroundColor);
		immersionBar.autoDarkModeEnable(true);
		immersionBar.init();
		this.toolbar.setTitle("IP查询地理位置");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		this.toolbar.setNavigationOnClickListener(v -> onBackClick(v));
		
		textInputEditText.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					// The error is cleared as soon as the user starts editing, before the new text
					// is applied.
					textInputLayout.setErrorEnabled(false);
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}
				
				@Override
				public void afterTextChanged(Editable s)
				{
				}
				});
		fab.setOnClickListener(v -> onQueryClick(v));
		copy.setOnClickListener(v -> {
			onCopyClick(v);
		});
	};

}
