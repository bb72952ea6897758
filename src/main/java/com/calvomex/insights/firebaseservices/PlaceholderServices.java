/*
 * Declares an abstract class with no members, so it holds no state or behavior.
 */
package com.calvomex.insights.firebaseservices;

public abstract class PlaceholderServices {
}
