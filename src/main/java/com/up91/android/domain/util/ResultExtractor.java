/*
 * Turns server JSON replies into a boolean, an int array or a list of integers. org.json reaches
 * the named field, and Gson decodes the text held there. Parse and content failures are turned
 * into NullDataException or OperationFailException, so callers get a project exception. The
 * methods are static and keep no state.
 */
package com.up91.android.domain.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.exception.OperationFailException;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultExtractor {

    private static final int SUCC_FLAG = 1;
    private static final int FAILED_FLAG = 0;

    /**
     * 处理 {@code result}为true 的情形.
     *
     * @param json
     * @return
     */
    public static boolean extractBoolResult(String json) {
        // With the defaults, a Result of 1 gives true. Any other value throws
        // OperationFailException instead of returning false.
        return extractBoolResult(json, SUCC_FLAG, true, true);
    }

    /**
     * 处理 {@code result}为true 的情形.
     *
     * @param json
     * @param flag
     * @param flagStandFor
     * @param falseWithException true if you need exception thrown out when the
     *                           flagWrong met.
     * @return
     * @throws com.up91.common.android.exception.OperationFailException
     */
    public static boolean extractBoolResult(String json, int flag,
                                            boolean flagStandFor, boolean falseWithException) {
        try {
            JSONObject jObj = null;
            // For an array reply only the first element is read. An empty array makes
            // getJSONObject throw, which ends as NullDataException.
            if (json.startsWith("[")) {// 判断是否是Json数组
                JSONArray jsonArray = new JSONArray(json);
                jObj = jsonArray.getJSONObject(0);
            } else {
                jObj = new JSONObject(json);
            }
            int resultFlag = jObj.getInt("Result");
            boolean toReturn = true;
            // Example: flag 1, flagStandFor true and Result 0 give toReturn false. With
            // falseWithException true, that reaches the OperationFailException below.
            if (flag == resultFlag) {
                toReturn = flagStandFor;
            } else {
                toReturn = !flagStandFor;
            }
            if (toReturn) {
                return true;
            }
            if (!falseWithException) {
                return false;
            }
        } catch (Exception e) {
            // Covers a malformed reply, a missing or non-integer Result, and a null json, which
            // fails at startsWith.
            throw new NullDataException();
        }
        // 抛出在 try 之外，不会被转换为 NullDataException
        throw new OperationFailException();
    }

    /**
     * 处理 {@code result}为int数组 的情形.
     *
     * @param json
     * @return
     */
    public static int[] extractAnswerResultType(String json) {
        try {
            JSONObject jObj = new JSONObject(json);
            // The Result value is read as text and handed to Gson, so "[2,3]" becomes {2, 3}.
            String resultString = jObj.getString("Result");
            int[] result = new Gson().fromJson(resultString, int[].class);
            // An absent or empty array counts as failure. It is thrown inside the try, so callers
            // see it as OperationFailException.
            if (result == null || result.length == 0)
                throw new IllegalStateException();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationFailException(e);
        }
    }

    /**
     * 处理 {@code QuestionIds}对象
     *
     * @param json
     * @return
     */
    public static List<Integer> extractQuestionIds(String json) {
        try {
            JSONObject jObj = new JSONObject(json);
            String idsString = jObj.getString("QuestionIds");
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            List<Integer> result = new Gson().fromJson(idsString, listType);
            // An empty or null list is also failure, but here every error becomes
            // NullDataException.
            if (result == null || result.size() == 0)
                throw new IllegalStateException();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullDataException(e);
        }
    }

}
