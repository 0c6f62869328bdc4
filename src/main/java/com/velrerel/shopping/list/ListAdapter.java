/*
 * Binds a ListItemCollection to a list view. Each row is an ItemView inflated from the given
 * layout, reused through a ViewHolder kept in the view tag, then filled with the item's name,
 * padding, listener and position flags. The constructor sorts the shared collection once in the
 * requested order. deleteItem and orderList change that same collection and then notify the view
 * to redraw. A newly added product gets a one-time insert animation the first time its row is
 * rendered.
 */
package com.velrerel.shopping.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.EnumSet;

public class ListAdapter extends ArrayAdapter<ListItemBase>
{
	private AppCompatActivity activity;

	private ListItemCollection items;

	private int resourceId;

	private IItemViewListener mItemViewListener;

	public ListAdapter(AppCompatActivity activity, IItemViewListener itemViewListener, int resource, ListItemCollection items, OrderListType orderListType)
	{
		super(activity, resource, items);
		this.activity = activity;
		this.items = items;
		resourceId = resource;
		mItemViewListener = itemViewListener;
		orderList(orderListType);
	}

	private void setItemPositionState(ItemView view, int position)
	{
		// Indices are zero-based, so index 0 (the first, third, fifth rows) is tagged Odd and
		// index 1 is tagged Even. First and Last are added on top of that, so a one-item list gets
		// Odd, First and Last together.
		EnumSet<PositionState> states = EnumSet.of(position % 2 == 0 ? PositionState.Odd : PositionState.Even);

		if(position == 0)
			states.add(PositionState.First);

		if(position == items.size() - 1)
			states.add(PositionState.Last);

		view.setPositionState(states);
	}

	// Render One item
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		ViewHolder viewHolder;

		// A null convertView means no recycled row is available. The inflated layout root must be
		// an ItemView, and the holder goes into the tag so recycled rows can reuse it directly.
		if(convertView == null)
		{
			view = activity.getLayoutInflater().inflate(resourceId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.itemView = (ItemView) view;
			view.setTag(viewHolder);
		}
		else
		{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		ListItemBase item = items.get(position);
		ItemView itemView = viewHolder.itemView;

		setItemPositionState(itemView, position);

		setViewParams(itemView, item);

        // Play the insert animation once for newly added products
        if(item instanceof Product)
        {
            Product product = (Product)item;
			if(product.isInsertAnimationNeeded)
			{
				AnimationHelper.setInsertItemAnimation(itemView);
				// Clearing the flag stops the animation from replaying when the row scrolls back
				// into view and is rebound.
				product.isInsertAnimationNeeded = false;
			}
        }

		return view;
	}

	private void setViewParams(ItemView view, ListItemBase item)
	{
		// Top padding is half the left dimen and bottom padding equals it, so a 16px dimen gives
		// left 16, top 8, right 0, bottom 16.
		int paddingLeft = (int) getContext().getResources().getDimension(R.dimen.itemTextLeftPadding);
		int paddingRight = 0;
		int paddingBottom = paddingLeft;
		int paddingTop = paddingLeft / 2;

		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		view.setItem(item);
		view.setText(item.getData().getName());
		view.setItemViewListener(mItemViewListener);
		view.setInicialBackground();
		view.updateHeight();
	}

	public void deleteItem(ListItemBase item)
	{
		items.remove(item);
		notifyDataSetChanged();
	}

	public void orderList(OrderListType orderListType)
	{
		// Any other order type leaves the collection in its current order but still notifies the
		// view.
		if(orderListType == OrderListType.ALPHABET)
			sort(new AlphabetItemComparator());

		if(orderListType == OrderListType.DEPARTMENT)
			sort(new DepartmentItemComparator());

		notifyDataSetChanged();
	}

}
