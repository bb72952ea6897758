/*
 * stop() has an empty body, so calling it changes nothing.
 */
package com.calvomex.insights.firebaseservices;

@SuppressWarnings("SpecifyJavaDoc")

public abstract class ServiceStopper {
    public static void stop() {
    }
}
