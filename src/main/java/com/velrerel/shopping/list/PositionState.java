/*
 * Marks a row's place in a list: odd, even, first or last.
 */
package com.velrerel.shopping.list;

enum PositionState{
    Odd,
    Even,
    First,
    Last
}
