/*
 * Applies the skin's text colors to a list-choice preference row: the title gets the add-new-item
 * text color and the summary a Utils.LerpColor result from that color, the background and 0.2, set
 * after the framework has bound the row.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

class ShoppingListPreferenceList extends ListPreference {

	private final Context context;

	public ShoppingListPreferenceList(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public ShoppingListPreferenceList(Context context) {
		super(context);

		this.context = context;
	}
	
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);

		Skin skin = Utils.getSkin(context);

		TextView text = (TextView) view.findViewById(android.R.id.title);
		text.setTextColor(skin.getAddNewItemTextColor());

		text = (TextView) view.findViewById(android.R.id.summary);
		text.setTextColor(Utils.LerpColor(skin.getAddNewItemTextColor(), skin.getBackgroundColor(), 0.2f));
	}
}
