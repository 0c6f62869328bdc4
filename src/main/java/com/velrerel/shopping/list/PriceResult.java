/*
 * Holds two price sums: the in-cart amount and the total.
 */
package com.velrerel.shopping.list;

class PriceResult
{
    public double InCart;
    public double Total;
}
