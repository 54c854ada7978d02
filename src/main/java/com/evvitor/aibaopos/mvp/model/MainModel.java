/*
 * Empty model for MainContract; any behavior it has is inherited from BaseModel.
 */
package com.evvitor.aibaopos.mvp.model;

import com.evvitor.aibaopos.mvp.contract.MainContract;
import com.evvitor.baselibrary.mvp.BaseModel;

public class MainModel extends BaseModel implements MainContract.Model {

}
