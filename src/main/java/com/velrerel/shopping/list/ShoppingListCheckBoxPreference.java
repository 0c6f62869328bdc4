/*
 * Recolors a standard check-box preference row with the current skin: once the framework binds the
 * row, the title gets the skin's add-new-item text color and the summary a color from
 * Utils.LerpColor of that color, the skin background and 0.2.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

class ShoppingListCheckBoxPreference extends CheckBoxPreference {

	private final Context context;

	public ShoppingListCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public ShoppingListCheckBoxPreference(Context context) {
		super(context);

		this.context = context;
	}
	
	@Override
	protected void onBindView(View view)
	{
		// Runs first so the framework's own binding of the row happens before the text colors
		// below are set, leaving these colors as the last write.
		super.onBindView(view);

		Skin skin = Utils.getSkin(context);

		TextView text = (TextView) view.findViewById(android.R.id.title);
		text.setTextColor(skin.getAddNewItemTextColor());

		text = (TextView) view.findViewById(android.R.id.summary);
		text.setTextColor(Utils.LerpColor(skin.getAddNewItemTextColor(), skin.getBackgroundColor(), 0.2f));
	}
}
