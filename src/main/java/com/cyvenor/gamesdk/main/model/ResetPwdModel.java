/*
 * An empty model that adds nothing to BaseModel.
 */
package com.cyvenor.gamesdk.main.model;

import com.cyvenor.gamesdk.mvp.BaseModel;

public class ResetPwdModel extends BaseModel {
}
