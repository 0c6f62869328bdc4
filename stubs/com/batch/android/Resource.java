// Stand-in for the Batch SDK class Resource. The stand-in answers unpaid: it never grants a
// resource; the type exists only for Offer.getResources.
package com.batch.android;

public class Resource {
}
