/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

public class ResponseData implements Serializable {
}
