/*
 * Ways a list can be ordered: none, alphabetical or by department.
 */
package com.velrerel.shopping.list;

enum OrderListType
{
    NONE,
    ALPHABET,
    DEPARTMENT;
}
