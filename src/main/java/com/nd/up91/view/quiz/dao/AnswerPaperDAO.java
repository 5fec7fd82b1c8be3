/*
 * Keeps a paper's answers in a file cache scoped to the paper and the user, and sends each one to
 * the server. save writes the cache first and then submits; a failed submit records the quiz id in
 * an in-memory failure set that callers can read and later resubmit in bulk. The list restore
 * fills results from the cache, then fetches only those misses the server reports as submitted and
 * writes them back into the cache. The single-id restore reads the cache only, and clear empties
 * the whole cache.
 */
package com.nd.up91.view.quiz.dao;

import android.util.SparseArray;

import com.up91.android.domain.Paper;
import com.up91.android.domain.PaperInfos;
import com.up91.android.domain.User;
import com.up91.android.domain.answer.Answer;
import com.up91.android.domain.config.Config;
import com.up91.android.domain.exception.IllegalAnswerException;
import com.up91.common.android.cache.FileCache;
import com.up91.common.android.helper.L;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 1.保存到本地CACHE
 * 2.提交到服务器，出异常，记录
 * 3.重新保存所有答案，服务器，存在，本地，不存在，拉服务器
 */
public class AnswerPaperDAO implements AnswerDAO {

    private static final String TAG = "AnswerPaperDAO";
    private FileCache<Integer, Answer> mAnswerCache;
    private PaperInfos.UserStatus mStatus;
    private static final String PATTERN = "Answer_Paper_%d_%d";
    /**
     * TreeSet keeps the failed ids sorted and without duplicates; it lives only as long as this
     * DAO instance.
     */
    private Set<Integer> mFailSubmitSet = new TreeSet<Integer>();

    public Set<Integer> getFailedSubmitQuizIds() {
        return mFailSubmitSet;
    }

    public void retryFailedSubmit(Answer[] answers) {
        Paper.submit(mStatus.getPaperId(), answers);
        // Emptied only after Paper.submit returns, so if the bulk submit throws, the recorded ids
        // stay for another try.
        mFailSubmitSet.clear();
    }

    public AnswerPaperDAO(PaperInfos.UserStatus paperStatus) {
        mStatus = paperStatus;
        // Combining paper id and user id keeps papers and users apart, e.g. paper 12 and user 34
        // give the name Answer_Paper_12_34.
        String name = String.format(PATTERN, paperStatus.getPaperId(), User.getUser().getUserId());
        mAnswerCache = new FileCache<Integer, Answer>(Config.CACHE_PATH, name);
        // Gives cached entries the largest possible expiry time.
        mAnswerCache.setExpireTime(Long.MAX_VALUE);
    }

    @Override
    public void save(Answer answer) throws IllegalAnswerException {
        // Cached before submitting, so the answer is kept locally even when the server call fails.
        mAnswerCache.put(answer.getId(), answer);
        try {
            Paper.submit(mStatus.getPaperId(), answer);
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; the id is recorded and the same exception still
            // reaches the caller.
            mFailSubmitSet.add(answer.getId());
            throw e;
        }
        // Reached only when the submit succeeds, so a successful resubmit removes the id from the
        // failure set.
        mFailSubmitSet.remove(answer.getId());
    }

    @Override
    public SparseArray<Answer> restore(List<Integer> quizIds) {
        SparseArray<Answer> result = null;
        // Only unfinished and finished papers restore anything; any other status returns null
        // rather than an empty array.
        switch (mStatus.getStatus()) {
            case Paper.Status.UNFINISHED:
            case Paper.Status.FINISHED:
                // 先取本地缓存
                result = new SparseArray<Answer>(quizIds.size());
                List<Integer> unHitList = new LinkedList<Integer>();
                Answer answer = null;
                for (int quizId : quizIds) {
                    answer = mAnswerCache.get(quizId);
                    // Misses are stored as null too, so every requested id gets a key even if
                    // nothing is found later.
                    result.put(quizId, answer);
                    if (answer == null) {
                        unHitList.add(quizId);
                    }
                }
                int[] submittedQuizIds = Paper.getSubmittedQuizIds(mStatus.getPaperId());
                L.i(TAG, Arrays.toString(submittedQuizIds));
                List<Integer> submittedIds = new LinkedList<Integer>();
                for (int quizId : submittedQuizIds) {
                    // Server ids may come back negative; abs turns them into plain quiz ids before
                    // matching, e.g. -7 becomes 7.
                    submittedIds.add(Math.abs(quizId));
                }
                L.i(TAG, unHitList.toString());
                // Keeps only misses that the server has answers for, e.g. misses [3, 7] with
                // submitted [-7, 9] leave [7], so only 7 is fetched.
                unHitList.retainAll(submittedIds);
                L.i(TAG, unHitList.toString());
                if (!unHitList.isEmpty()) {
                    List<Answer> answers = Answer.getAnswers(unHitList);
                    for (Answer ans : answers) {
                        result.put(ans.getId(), ans);
                        mAnswerCache.put(ans.getId(), ans);
                    }
                }
                break;
        }
        return result;
    }

    @Override
    public Answer restore(int quizId) {
        // No server fallback here, unlike the list restore.
        return mAnswerCache.get(quizId);
    }

    @Override
    public void clear(List<Integer> quizIds) {
        // Drops every cached answer for this paper and user; the id list is ignored.
        mAnswerCache.clear();
    }

}
