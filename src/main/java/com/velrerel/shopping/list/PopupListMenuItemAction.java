/*
 * Actions a popup menu entry can request: move up, move down, edit.
 */
package com.velrerel.shopping.list;

enum  PopupListMenuItemAction
{
    MoveUp,
    MoveDown,
    Edit
}
