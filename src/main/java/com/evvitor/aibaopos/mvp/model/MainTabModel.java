/*
 * Main tab model with no logic of its own beyond BaseModel.
 */
package com.evvitor.aibaopos.mvp.model;

import com.evvitor.aibaopos.mvp.contract.MainContract;
import com.evvitor.baselibrary.mvp.BaseModel;

public class MainTabModel extends BaseModel implements MainContract.Model {
}
