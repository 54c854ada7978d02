/*
 * Adds nothing to BasePromPlanFragment and inherits all its behaviour unchanged.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

public class PromPlanFragment extends BasePromPlanFragment {
}
