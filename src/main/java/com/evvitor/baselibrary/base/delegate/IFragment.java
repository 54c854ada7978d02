/*
 * Declares an empty marker interface for fragments that adds no methods.
 */
package com.evvitor.baselibrary.base.delegate;

public interface IFragment {
}
