/*
 * Assigns each of PhoneAttributionActivity's eight bound view fields by looking up a view by id in
 * the given root and checking its type. ButterKnife.bind constructs this class for the activity.
 */
package com.brirato.wn.deviceinfomation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brirato.wn.R;

public class PhoneAttributionActivity_ViewBinding implements Unbinder
{

    public PhoneAttributionActivity_ViewBinding(PhoneAttributionActivity target, View source)
    {
        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type, so the layout must contain all eight ids.
        target.root =   Utils.findRequiredViewAsType(source, R.id.root, "field 'root'",ViewGroup.class) ;
		target.toolbar =   Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",Toolbar.class) ;
		target.textInputLayout =   Utils.findRequiredViewAsType(source, R.id.textInputLayout, "field 'textInputLayout'",TextInputLayout.class) ;
		target.textInputEditText =   Utils.findRequiredViewAsType(source, R.id.textInputEditText, "field 'textInputEditText'",TextInputEditText.class) ;
		target.fab =   Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'",ExtendedFloatingActionButton.class) ;
		target.textView =   Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'",AutoCompleteTextView.class) ;
		target.card =   Utils.findRequiredViewAsType(source, R.id.card, "field 'card'",MaterialCardView.class) ;
		target.copy =   Utils.findRequiredViewAsType(source, R.id.copy, "field 'copy'",MaterialCardView.class) ;
	}

	/**
	 * Does nothing, so the activity's view fields keep their references after unbinding.
	 */
	@Override
	public void unbind()
	{
		}
}
