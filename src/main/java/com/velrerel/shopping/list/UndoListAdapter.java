/*
 * Shows user lists from a UserListCollection as rows inside UndoListsActivity, each row holding a
 * name and a restore button. The constructor sorts the collection and builds two colored shapes
 * that every button shares. getView rebinds each row and tags its button with that row's list. A
 * click removes the tagged list from the collection, then either redraws the rows or, once none
 * remain, asks the activity to close.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.DataBase.UserListCollection;

public class UndoListAdapter extends ArrayAdapter<UserList> implements View.OnClickListener {
	private UserListCollection lists;
	private final LayoutInflater inflater;
	private final int viewResourceId;
	public static final float ButtonPadding_mm = 0.8f;
	private final int buttonPadding;

	private ShapeDrawable normalDr;
	private ShapeDrawable pressedDr;
	private final static float ButtonRadius = 0; // Not Round

	private final UndoListsActivity activity;

	public UndoListAdapter(Context context, int viewResourceId, UserListCollection lists)
	{
		super(context, viewResourceId, lists);
		// The sort runs in place before the collection is stored, so row positions follow the
		// sorted order from the first draw.
		lists.sort();

		inflater = LayoutInflater.from(context);
		this.lists = lists;
		this.viewResourceId = viewResourceId;
		buttonPadding = (int)Utils.mmToPixels(context, ButtonPadding_mm);

		// The context must be an UndoListsActivity, or this cast throws ClassCastException;
		// restore needs it to close the screen.
		this.activity = (UndoListsActivity) context;

		createButtonStateDrawables();
	}

	private void createButtonStateDrawables()
	{
		float[] r;
		// Eight radii give an x and y pair for each corner, and all zeros give square corners.
		r = new float[] { ButtonRadius, ButtonRadius, ButtonRadius, ButtonRadius, ButtonRadius, ButtonRadius, ButtonRadius, ButtonRadius };
		RoundRectShape rr = new RoundRectShape(r, null, null);
		this.normalDr = new ShapeDrawable(rr);
		this.normalDr.getPaint().setColor(Utils.getSkin(getContext()).getRestoreButtonColor());
		this.pressedDr = new ShapeDrawable(rr);
		this.pressedDr.getPaint().setColor(Utils.getSkin(getContext()).getRestoreButtonPressedColor());
	}

	private StateListDrawable createButtonDrawable()
	{
		StateListDrawable res = new StateListDrawable();
		// The pressed entry must come before the wildcard, because a StateListDrawable uses the
		// first entry that matches and the wildcard matches every state.
		res.addState(new int[] { android.R.attr.state_pressed }, this.pressedDr);
		res.addState(StateSet.WILD_CARD, this.normalDr);
		return res;
	}

	private void setBgColor(View v, int position) {
		// Positions are zero-based, so position 0, the first row, takes the odd color and position
		// 1 takes the even color.
		int color = (0 == (position % 2)) ? Utils.getSkin(getContext()).getOddItemBgColor() : Utils.getSkin(getContext()).getEvenItemBgColor();
		v.setBackgroundColor(color);
	}

	private void restore(View v) {
		// The tag was set by settingButton, so this is the list shown on the clicked row.
		UserList sl = (UserList) v.getTag();
		lists.remove(sl);
		// An empty collection closes the screen rather than leaving it blank; otherwise the rows
		// are redrawn without the removed list.
		if (lists.size() < 1) {
			activity.closeActivity();
		} else {
			notifyDataSetChanged();
		}
	}

	private void settingButton(Button view, UserList sl)
	{
		view.setBackground(createButtonDrawable());
		view.setPadding(buttonPadding * 2, buttonPadding, buttonPadding * 2, buttonPadding);
		view.setOnClickListener(this);
		// The tag is set again on every bind, because a recycled row's button would otherwise
		// still point at the list it showed before.
		view.setTag(sl);
		view.setTextColor(Utils.getSkin(getContext()).getRestoreListTextColor());
	}

	@Override
	public UserList getItem(int index)
	{
		return lists.get(index);
	}

	@Override
	public int getPosition(UserList item)
	{
		return lists.indexOf(item);
	}

	@Override
	public int getCount()
	{
		return lists.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;

		if (convertView == null) {
			view = inflater.inflate(viewResourceId, parent, false);
		} else {
			view = convertView;
		}

		TextView tv = (TextView) view.findViewById(R.id.UndoListItemTextView);
		UserList s = lists.get(position);
		tv.setText(s.getName());

		tv.setTextColor(Utils.getSkin(getContext()).getItemTextColor());
		setBgColor(view, position);
		settingButton((Button) view.findViewById(R.id.UndoListItemButton), lists.get(position));
		return view;
	}

	@Override
	public void onClick(View v) {
		restore(v);
	}

	public void finalClear() {
		lists.finalClear();
	}
}
