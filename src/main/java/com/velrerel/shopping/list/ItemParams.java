/*
 * Holds per-item layout results: the name text layout, the bounds of the name, quantity and
 * comment, the row height, and cached quantity and comment bitmaps.
 */
package com.velrerel.shopping.list;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.StaticLayout;

class ItemParams
{
	StaticLayout NameLayout;
	Rect NameBounds;
	Rect QuantityBounds;
	Rect CommentBounds;
    int Height;
	private Bitmap commentBitmap;
	private Bitmap quantityBitmap;
	
	Bitmap getCommentBitmap() { return commentBitmap; }
	Bitmap getQuantityBitmap() { return quantityBitmap; }
	
    
	/**
	 * Replacing a bitmap recycles the one held before it, so callers must stop drawing the old
	 * bitmap once it is replaced.
	 */
	void setCommentBitmap(Bitmap commentBitmap) { 
		disposeBitmap(this.commentBitmap);	
		this.commentBitmap = commentBitmap; 
	}

	void setQuantityBitmap(Bitmap quantityBitmap) { 
		disposeBitmap(this.quantityBitmap);
        this.quantityBitmap = quantityBitmap; 
	}

	private void disposeBitmap(Bitmap oldBitmap) {
		if (oldBitmap != null) {
			oldBitmap.recycle();
		}
	}
}
