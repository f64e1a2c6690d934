/*
 * Stand-in for the ad library's request (com.google.ads): it carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
