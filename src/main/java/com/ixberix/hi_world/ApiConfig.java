/*
 * Holds one public static string value that any code can read or reassign.
 */
package com.ixberix.hi_world;

public class ApiConfig {

	public static String apiKey = "hi_world.local.storage.key";
	
	
}
