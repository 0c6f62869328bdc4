/*
 * Contract for switching ad display on or off by flag.
 */
package com.velrerel.shopping.list;

public interface IAdsProvider {
	public abstract void showAds(boolean bEnabled);
}
