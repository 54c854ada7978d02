/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelronex.util;

public class BasePrintUtils {

}
