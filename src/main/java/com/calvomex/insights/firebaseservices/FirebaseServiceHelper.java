/*
 * Declares an abstract class with no members, so it adds no state or behavior.
 */
package com.calvomex.insights.firebaseservices;

@SuppressWarnings({"SpecifyJavaDoc"})
public abstract class FirebaseServiceHelper {
}
