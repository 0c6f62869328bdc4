/*
 * The kinds of list animation that can be requested.
 */
package com.velrerel.shopping.list;

enum ListAnimationType
{
	NONE,
	RELOAD,
	GO_INSIDE,
	GO_OUT,
	RELOAD_AFTER_SYNC
}
