/*
 * Declares an empty class with no fields or methods.
 */
package com.midero.ec.utils;

public class WiFiLogSendManager {
	
}
