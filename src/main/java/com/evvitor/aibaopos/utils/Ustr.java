/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.evvitor.aibaopos.utils;

public class Ustr {
}
