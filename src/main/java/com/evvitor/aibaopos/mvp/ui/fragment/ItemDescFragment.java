/*
 * Concrete subclass that adds nothing; all its behavior comes from BaseItemDescFragment.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

public class ItemDescFragment extends BaseItemDescFragment {}
