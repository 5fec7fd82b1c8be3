/*
 * Serializable hook that receives the loaded quiz ids before a quiz launches.
 */
package com.nd.up91.view.quiz.launcher;

import java.io.Serializable;
import java.util.List;

public interface FavorPrepareHandler extends Serializable {

	void onFavorPrepare(List<Integer> ids);
}
