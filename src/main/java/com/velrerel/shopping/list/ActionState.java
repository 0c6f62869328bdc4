/*
 * Six action states for a row; item views draw a check or delete icon for the two Ready states.
 */
package com.velrerel.shopping.list;

enum ActionState {
    None,
    Edit,
    Moving,
    ReadyToComplete,
    ReadyToDelete,
    EditNew
}
