/*
 * Gives a plain preference row the same skin coloring as the check-box variant. After binding, the
 * title and summary text colors are replaced with values taken from the skin that Utils.getSkin
 * returns for the stored context.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

class ShoppingListPreference extends Preference {

	private final Context context;

	public ShoppingListPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
	}

	public ShoppingListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}
	
	public ShoppingListPreference(Context context) {
		super(context);

		this.context = context;
	}
	
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);

		// The skin is fetched on every bind instead of being kept in a field, so each rebind uses
		// whatever skin Utils.getSkin returns at that moment.
		Skin skin = Utils.getSkin(context);

		TextView text = (TextView) view.findViewById(android.R.id.title);
		text.setTextColor(skin.getAddNewItemTextColor());

		text = (TextView) view.findViewById(android.R.id.summary);
		text.setTextColor(Utils.LerpColor(skin.getAddNewItemTextColor(), skin.getBackgroundColor(), 0.2f));
	}
}
