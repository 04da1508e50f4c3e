/*
 * Sends a phone number the user types to a lookup endpoint, parses the JSON reply and shows six of
 * its fields, one per line, in a card whose text can be copied. ButterKnife fills the view fields
 * in onCreate, which wires the back arrow, the query button and the copy card. A query checks that
 * the input is not empty, shows a loading dialog and issues a GET request. The callback dismisses
 * the dialog first, then shows the result or an error.
 */
package com.brirato.wn.deviceinfomation;

import android.annotation.SuppressLint;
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

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;

import java.util.HashMap;

public class PhoneAttributionActivity extends AppCompatActivity
{	
	/**
	 * The fields are package-private so PhoneAttributionActivity_ViewBinding can assign them. They
	 * are null until ButterKnife.bind runs.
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
		// Only empty input is blocked. The number is otherwise sent without any check on length or
		// digits.
		if (TextUtils.isEmpty(textInputEditText.getText().toString()))
		{
			textInputLayout.setError("请输入手机号");
			textInputLayout.setErrorEnabled(true);
			return;
		}
		else
		{
			DialogUtils.showLoading(this);
			// URL-encoding keeps a leading plus sign or spaces in the number from changing the
			// query string; a plus, for example, is sent as %2B.
			HttpRequest.build(this, "https://tenapi.cn/tel/?tel=" + Uri.encode(textInputEditText.getText().toString()))
				.addHeaders("Charset", "UTF-8")
				.setResponseListener(new ResponseListener()
				{
					@Override
					@SuppressLint("SetTextI18n")
					public void onResponse(String text, Exception e)
					{
						
						DialogUtils.loadingDialog.dismiss();
						try
						{
							// The response is parsed as a JSON object into a map; a failed request
							// or non-JSON text shows an error on the layout, leaving the card hidden.
							if (e != null)
								throw e;
							// A TypeToken keeps the generic map type that a plain class literal
							// would lose. Gson reads JSON numbers into Object values as Double and
							// nested objects as maps. An empty body makes fromJson return null,
							// and the NullPointerException that map.get then throws lands in the
							// catch.
							HashMap<String, Object> map = new Gson().fromJson(text, new com.google.gson.reflect.TypeToken<HashMap<String, Object>>(){}.getType());
							TransitionManager.beginDelayedTransition(root, new AutoTransition());
							card.setVisibility(android.view.View.VISIBLE);
							// A missing key prints as "null", since string concatenation renders
							// null that way. A whole-number value may appear as, for example, 1.0,
							// because Gson reads it as Double.
							textView.setText(map.get("tel") + "\n" + map.get("local") + "\n" + map.get("duan") + "\n" + map.get("type") + "\n" + map.get("yys") + "\n" + map.get("bz"));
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
		// Copies the multi-line result text as plain text under the label "clipboard".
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
		this.setContentView(R.layout.activity_phone_attribution);
		ButterKnife.bind(this);

		ImmersionBar immersionBar =ImmersionBar.with(this);
		immersionBar.fitsSystemWindows(true);
		immersionBar.statusBarColor(R.color.appbarColor);
		immersionBar.navigationBarColor(R.color.backgroundColor);
		immersionBar.autoDarkModeEnable(true);
		immersionBar.init();
		this.toolbar.setTitle("手机号归属地查询");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		this.toolbar.setNavigationOnClickListener(v -> onBackClick(v));

		textInputEditText.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					// Any earlier error is cleared as editing starts, so it disappears before the
					// next query.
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
