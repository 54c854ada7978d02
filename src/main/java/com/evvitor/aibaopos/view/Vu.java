/*
 * Declares Vu as an empty subclass of ViewUtil, so it only carries inherited members.
 */
package com.evvitor.aibaopos.view;

import com.evvitor.baselibrary.util.ViewUtil;

public class Vu extends ViewUtil {

}
