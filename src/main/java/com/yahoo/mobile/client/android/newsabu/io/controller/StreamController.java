/*
 * Declares the requests a stream backend must offer: streams, cards, polls, questionnaires and
 * widgets, plus managing bookmarks and follows. Every method returns void, so results reach
 * callers some other way. FollowHelper, for example, calls addFollow, removeFollow and
 * queryFollowStatus and then waits for local broadcasts carrying the outcome.
 */
package com.yahoo.mobile.client.android.newsabu.io.controller;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.model.WidgetGroup;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;

import java.util.List;

public interface StreamController {

    void answerQuestionnaire(int questionnaireId, String questionnaireType, String questionnaireIdentity,
            String questionIdentity, int choice, int score);

    void fetchContentByAlias(String alias, String contentType);

    void fetchFollowProvider(int batchSize);

    void fetchFollowTag(int batchSize);

    void fetchFollows(int batchSize);

    void fetchBookmarks(int requestAmount);

    void addBookmark(String uuid, String type);

    void removeBookmark(String uuid);

    void removeBookmarks(List<String> uuids);

    void syncBookmarks();

    void fetchHostedContent(String hostIdentity);

    void fetchStreamRelated(Category category);

    /**
     * From FollowHelper, type is one of the FollowHelper.Type values and description may be null.
     */
    void addFollow(String id, String type, @Nullable String description);

    void removeFollow(String id);

    /**
     * FollowHelper passes either a batched list of uuids or every cached uuid. It expects the
     * answer as a query-status broadcast carrying followed and unfollowed uuid lists.
     */
    void queryFollowStatus(List<String> ids);

    void votePollChoice(String pollUuid, int choice);

    void fetchPollVotes(String pollUuid);

    void fetchProviderContents(String providerId, int count);

    void fetchTagContents(String tag, int count);

    void fetchCardNews(String articleUuid);

    void fetchCardNewsList(int startInt, String sortField, boolean ascending, String requestId);

    void updateFollowSubscription(String followId, boolean isAggressive, String followType);

    void startInflateContents(String requestId, List<String> uuids);

    /**
     * isPivot and pivotId come as a pair; removeProcessor takes the same pivotId.
     */
    void startRefreshStream(Category category, int count, boolean isPivot, long pivotId);

    void removeProcessor(long pivotId);

    void startRefreshPolls(String uuid);

    void clearStreamIfExpired();

    void fetchQuestionnaireList(int startInt, int[] statuses, String privacy, int nRecord, boolean ascending);

    void fetchRelevantNews(String newsUuid, String title, String category, long lastTime);

    void fetchQuestionnaireCategoryList(int startInt);

    void fetchQuestionnaire(int questionnaireId, String aliasName);

    void fetchQuestionnaireStats(int questionnaireId, String aliasName);

    void removeFollowsBatch(List<String> ids, int type);

    void handleUserSignOut();

    void validatePoll(int questionId, String required);

    void fetchWidgetSlot(WidgetGroup.Slot slot);
}
