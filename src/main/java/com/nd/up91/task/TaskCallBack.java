/*
 * Callback contract for the tasks. Its LoadResult constants send an outcome, with any result
 * arguments, to the matching success or failure method.
 */
package com.nd.up91.task;

/**
 * Task 回调
 */
public interface TaskCallBack {
    public void doAfterLoadedSuccess(Object... t);

    public void doAfterLoadedFail(Object... t);


    /**
     * Each constant overrides doAfterLoaded. For example, SUCCESS.doAfterLoaded(cb, 42) calls
     * cb.doAfterLoadedSuccess(42), and FAIL calls doAfterLoadedFail instead.
     */
    public static enum LoadResult {

        SUCCESS {
            @Override
            public void doAfterLoaded(TaskCallBack callBack, Object... t) {
                callBack.doAfterLoadedSuccess(t);
            }
        },
        FAIL {
            @Override
            public void doAfterLoaded(TaskCallBack callBack, Object... t) {
                callBack.doAfterLoadedFail(t);
            }
        },
        ;

        public abstract void doAfterLoaded(TaskCallBack callBack, Object... t);



    }
}
