/*
 * Turns a sub-question's answer letters into one flag per option, for checking a chosen set of
 * options.
 */
package com.up91.android.domain.quiz;

import java.util.List;

/**
 * 小题（Gson 由 Quiz 的小题列表生成）
 */
public class GeneralSubQuiz extends SubQuiz {

	private static final long serialVersionUID = 1L;

	/**
	 * 由答案字母得出每个选项是否正确，如 4 个选项、答案 "AC" 得 {true, false, true, false}；没有选项的题目得空数组
	 */
	@Override
	public boolean[] getExpectedAnswer() {
		List<String> options = getOptions();
		boolean[] expected = new boolean[options == null ? 0 : options.size()];
		String answer = getExpectedAnswerDisp();
		if (answer != null) {
			for (char c : answer.toUpperCase().toCharArray()) {
				// Each letter maps to an option by its offset from A; characters outside the
				// option range, such as digits or separators, are ignored.
				int i = c - 'A';
				if (i >= 0 && i < expected.length) {
					expected[i] = true;
				}
			}
		}
		return expected;
	}
}
