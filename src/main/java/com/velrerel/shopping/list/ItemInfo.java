/*
 * Holds one shopping-list entry and tells an attached IDataChangedListener when a value changes.
 * Every data setter except setOrder fires that notification, and only when the new value differs.
 * Strings are compared with the null-safe TextUtils.equals and numbers with !=, so setting the
 * same value again fires nothing. As a Parcelable it writes and reads its fields in one fixed
 * order, and the listener is not included. getOrder, getTotalPrice and getQuantityString derive
 * display and sorting values from the stored fields.
 */
package com.velrerel.shopping.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class ItemInfo implements Parcelable
{
    /**
     * Added to the order of completed items by getOrder.
     */
    static int COMPLETED_ORDER_OFFSET = 1000;

	private String mName;
	private long mProductID;
	private long mCustomID;
	private double mQuantity;
	private long mQuantityUnitId;
	private String mQuantityUnit;
	private String mComment;
	private long mDepartmentID;
	private int mBgColor;
	private boolean mCompleted;
	private int mOrder;
	private double mPrice;
	protected IDataChangedListener dataHandler;

	public String getName() {
		return mName;
	}
	public long getProductID() {
		return mProductID;
	}
	public long getCustomID() { return mCustomID; }
	public double getQuantity() {
		return mQuantity;
	}
	public long getQuantityUnitId() {
		return mQuantityUnitId;
	}
	public String getQuantityString() {
		// Shows up to two decimals and drops trailing zeros: 2.5 gives "2.5" and 3.0 gives "3".
		// The unit follows after one space, so an empty unit leaves a trailing space.
		final String pattern = "0.##";
		DecimalFormat format = new DecimalFormat(pattern);
		return String.format("%s %s", format.format(getQuantity()), mQuantityUnit);
	}
	public String getComment() {
		return mComment;
	}
	public long getDepartmentID() {
		return mDepartmentID;
	}
	public int getBgColor() { return mBgColor; }
	public boolean isCompleted() {
		return mCompleted;
	}
	public int getOrder() {
	    // A completed item reports its order shifted by COMPLETED_ORDER_OFFSET, so order 3 gives
	    // 1003. An ascending sort therefore places completed items after open ones, as long as raw
	    // orders stay below 1000.
	    if (mCompleted)
            return  COMPLETED_ORDER_OFFSET + mOrder;
	    else
		    return mOrder;
	}

	public void setName(String name) {

        // TextUtils.equals treats two nulls as equal, so null can be set without an exception and
        // repeating it does not notify.
        if (!TextUtils.equals(name, this.mName)) {
            this.mName = name;
            onUpdate();
        }
	}
	public void setProductID(long productID) {
        if (this.mProductID != productID) {
            this.mProductID = productID;
            onUpdate();
        }
	}
	public void setQuantity(double quantity) {
		if (mQuantity != quantity) {
			this.mQuantity = quantity;
			onUpdate();
		}
	}
    public double getPrice() { return mPrice; }
    public void setPrice(double price) {
        if (mPrice != price) {
            this.mPrice = price;
            onUpdate();
        }
    }

	public void setQuantityUnitId(long quantityUnitId) {
		if (mQuantityUnitId != quantityUnitId) {
			this.mQuantityUnitId = quantityUnitId;
			onUpdate();
		}
	}

	public void setQuantityUnit(String quantityUnit) {
		if (!TextUtils.equals(mQuantityUnit, quantityUnit)) {
			this.mQuantityUnit = quantityUnit;
			onUpdate();
		}
	}

	public void setComment(String comment) {
		if (!TextUtils.equals(mComment, comment)) {
			this.mComment = comment;
			onUpdate();
		}
	}
	public void setDepartmentID(long departmentID) {
        if (this.mDepartmentID != departmentID) {
            this.mDepartmentID = departmentID;
            onUpdate();
        }
	}
    public void setBgColor(int bgColor) {
        if (this.mBgColor != bgColor) {
            this.mBgColor = bgColor;
            onUpdate();
        }
    }

    public void setCompleted(boolean completed) {
        if (this.mCompleted != completed) {
            this.mCompleted = completed;
            onUpdate();
        }
    }
    public double getTotalPrice() {
        // A quantity of zero or less counts as a single unit: quantity 2.5 at price 4 gives 10,
        // while quantity 0 at price 4 gives 4.
        return mQuantity > 0 ? mQuantity * mPrice : mPrice;
    }
    public boolean isCustom() {
        return mCustomID > 100000L;
    }

    /**
     * Unlike the other setters, changing the order does not notify the data listener.
     */
    public void setOrder(int order) {
        this.mOrder = order;
    }

    private void onUpdate() {
        if (dataHandler != null)
            dataHandler.onDataChanged();
    }

    public ItemInfo(IDataChangedListener dataHandler) {
		// IDs start at -1 and the text fields start empty, so getQuantityString on a new item
		// never prints "null".
		mCustomID = -1;
        mProductID = -1;
        mName = "";
		mComment = "";
		mQuantityUnit = "";
		this.dataHandler = dataHandler;
	}
	
	public String ToString() {
		return "[Name=" + mName + "]";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeString(mName);
		out.writeLong(mProductID);
		out.writeLong(mCustomID);
		out.writeDouble(mQuantity);
		out.writeLong(mQuantityUnitId);
		out.writeString(mQuantityUnit);
		out.writeString(mComment);
		out.writeLong(mDepartmentID);
		out.writeInt(mBgColor);
		out.writeByte((byte)(mCompleted ? 1 : 0));
		out.writeInt(mOrder);
        out.writeDouble(mPrice);
	}

	public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
		public ItemInfo createFromParcel(Parcel in) {
			return new ItemInfo(in);
		}

		public ItemInfo[] newArray(int size) {
			return new ItemInfo[size];
		}
	};

	/**
	 * Reads fields in writeToParcel order. The restored item has no listener until
	 * setDataChangedListener is called, so its setters notify no one.
	 */
	private ItemInfo(Parcel in) {
		mName = in.readString();
		mProductID = in.readLong();
		mCustomID = in.readLong();
		mQuantity = in.readDouble();
		mQuantityUnitId = in.readLong();
		mQuantityUnit = in.readString();
		mComment = in.readString();
		mDepartmentID = in.readLong();
        mBgColor = in.readInt();
		mCompleted = in.readByte() > 0;
        mOrder = in.readInt();
        mPrice = in.readDouble();
	}

    public void setDataChangedListener(IDataChangedListener dataHandler) {
        this.dataHandler = dataHandler;
    }
}
