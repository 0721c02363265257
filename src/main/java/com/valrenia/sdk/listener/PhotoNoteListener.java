package com.valrenia.sdk.listener;

/**
 * Photo notes, replies, removals, comments and scores.
 */
public interface PhotoNoteListener {

    void PhotoNoteListEvent(boolean result, int count, int page, int id);

    void PhotoNoteReplyEvent(boolean result);

    void PhotoNoteRemovedEvent(boolean result);

    void PhotoNoteCommentEvent(int score);

    void PhotoNoteScoreEvent(int score);

}
