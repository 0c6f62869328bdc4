/*
 * Keeps elements in an ArrayList and ties list edits to persistence. Inserting an element whose ID
 * is negative hands it to the adapter's addElement. Removing or clearing deletes no rows; it calls
 * setIsRemoved(true), which through Element writes the removed flag and bumps the element's
 * revision. Reads go straight to the inner list.
 */
package com.velrerel.shopping.list.DataBase;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

public class ElementCollection extends AbstractList<Element> {

    ArrayList<Element> mInnerList;
    DBAdapter mDBAdapter;

    public ElementCollection(DBAdapter adapter) {
        mDBAdapter = adapter;
        mInnerList = new ArrayList<Element>();
    }

    @Override
    public Element get(int index) {
        return mInnerList.get(index);
    }

    @Override
    public int size() {
        return mInnerList.size();
    }

    @Override
    public void add(int location,  Element element) {
        mInnerList.add(location, element);
        onInsertComplete(element);
    }

    @Override
    public boolean add(Element object) {
        if ( mInnerList.add(object) ) {
            onInsertComplete(object);
            return true;
        }
        return false;
    }

    @Override
    public boolean addAll(int location, Collection<? extends Element> collection) {
        if (mInnerList.addAll(location, collection)) {
            // Each inserted element is checked on its own, so a batch can mix stored and new
            // elements.
            for ( Element element : collection ) {
                onInsertComplete(element);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends Element> collection) {
        if (mInnerList.addAll(collection)) {
            for ( Element element : collection ) {
                onInsertComplete(element);
            }
            return true;
        }
        return false;
    }

    @Override
    public Element remove(int location) {
        Element element = mInnerList.remove(location);
        onRemoveComplete(element);
        return element;
    }

    public boolean remove(Element element) {
        boolean result = mInnerList.remove(element);
        onRemoveComplete(element);
        return result;
    }

    @Override
    public void clear() {
        int listSize = mInnerList.size();
        // Every element is marked removed before the inner list is emptied, so clear leaves
        // removed rows behind rather than deleting them.
        for (int i = 0; i < listSize; ++i) {
            onRemoveComplete(mInnerList.get(i));
        }
        mInnerList.clear();
    }

    private void onRemoveComplete(Element element) {
        if ( element != null ) {
            element.setIsRemoved(true);
        }
    }

    private void onInsertComplete(Element element) {
        // Elements with zero or positive IDs are not added again.
        if ( element != null && element.getID() < 0 ) {
            mDBAdapter.addElement(element);
        }
    }
}
