/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), written for this project: only the members
 * the library calls. Not the real SDK; it is left out of the packaged jar.
 */
package com.adcolony.sdk;

/** Options of a request; passing them marks the request as one for a rewarded zone. */
public class AdColonyAdOptions {
}
