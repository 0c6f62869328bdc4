/*
 * Notified by ItemInfo setters when a stored value actually changes.
 */
package com.velrerel.shopping.list;

interface IDataChangedListener {
	void onDataChanged();
}
