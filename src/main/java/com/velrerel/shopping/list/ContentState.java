/*
 * Four enum constants: Free, an edit mode for a new item, an edit mode for an existing item, and
 * Busy.
 */
package com.velrerel.shopping.list;

enum ContentState {
    Free,
    NewItemEditMode,
    ExistingItemEditMode,
    Busy
}
