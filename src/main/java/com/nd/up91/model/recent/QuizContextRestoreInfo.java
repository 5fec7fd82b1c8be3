package com.nd.up91.model.recent;

import android.support.v4.app.Fragment;

/**
 * 还原试题的环境
 *
 */
public interface QuizContextRestoreInfo {

    /**
     * 还原上下文环境
     * @param fragment
     * @return true - 允许继续流程，false - 不允许继续流程
     */
    boolean apply(Fragment fragment);

}
