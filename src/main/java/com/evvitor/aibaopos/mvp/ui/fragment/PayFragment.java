/*
 * Adds nothing to BasePayFragment; PayRegisterFragment casts its parent fragment to this type.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

public class PayFragment extends BasePayFragment{

}
