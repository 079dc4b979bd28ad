/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.base.network.okhttp;

public class BaseEntity {

}
