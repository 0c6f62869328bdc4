/*
 * Empty marker interface that ItemView declares to tag editable rows.
 */
package com.velrerel.shopping.list;

public interface IEditableItem {
}
