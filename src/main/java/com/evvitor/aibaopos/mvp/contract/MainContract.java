/*
 * Pairs an empty model interface with a view whose buySuccess does nothing and whose collapsed
 * returns false unless an implementer overrides them.
 */
package com.evvitor.aibaopos.mvp.contract;

import com.evvitor.baselibrary.mvp.IModel;
import com.evvitor.baselibrary.mvp.IView;

public interface MainContract {

    interface Model extends IModel {
    }

    interface View extends IView {

        default void buySuccess() {

        }

        default boolean collapsed() {
            return false;
        }
    }
}
