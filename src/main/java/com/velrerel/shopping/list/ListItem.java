/*
 * Base for editable list items tied to a Content, which supplies the database adapter. It reports
 * the item's price as the total and, once the item is completed, also as the in-cart amount.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.DBAdapter;

public abstract class ListItem extends ListItemBase implements IEditableItem
{
	protected Content content;

	protected DBAdapter getDBAdapter()
	{
		return content != null ? content.getDBAdapter() : null;
	}

	protected ListItem(Content content)
	{
		this.content = content;
	}

	public Content getContent()
	{
		return content;
	}

	PriceResult calcPriceResult()
	{
		PriceResult result = new PriceResult();

		if(isComplete())
		{
			result.InCart = mData.getTotalPrice();
		}
		result.Total = mData.getTotalPrice();

		return result;
	}
}
