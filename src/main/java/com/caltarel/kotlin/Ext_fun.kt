/*
 * Lets any value ask whether it is contained in a given collection.
 */
package com.caltarel.kotlin

fun <T> T.containsElement(collection: Collection<T>): Boolean = collection.contains(this)
