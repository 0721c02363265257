/*
 * Photo note callbacks. Listing reports begin, count and max, while comment and score report an
 * int code.
 */
package com.valrenia.sdk.listener;

public interface PhotoNoteListener {

    void PhotoNoteListEvent(boolean result, int begin, int count, int max);

    void PhotoNoteReplyEvent(boolean result);

    void PhotoNoteRemovedEvent(boolean result);

    void PhotoNoteCommentEvent(int code);

    void PhotoNoteScoreEvent(int code);

}
