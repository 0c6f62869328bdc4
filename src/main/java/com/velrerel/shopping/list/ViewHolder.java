/*
 * Plain holder that carries one ItemView reference and has no behavior of its own.
 */
package com.velrerel.shopping.list;

class ViewHolder
{
    ItemView itemView;
}
