/*
 * setSession must be called before rows are shown; until then getCount is 0. getItemViewType picks
 * each row's side by comparing the sender with the logged-in user id, and the two view types let
 * the ListView recycle a row only into one of the same side. getView hides the body, picture and
 * voice parts, then shows the one the message type needs. It then adds the sending state on the
 * user's rows, or the sender name and unread voice mark on the others.
 */
package com.valrenia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.R;
import com.valrenia.Util.Util;
import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.util.PicFactory;

import java.util.List;

/**
 * Rows of a session's messages, oldest first: the user's own on the right
 * (listitem_conversation_message_me), the others' on the left with the sender's name
 * (listitem_conversation_message_other). A voice row's record_layout is tagged with the message
 * code and its unread mark with the code plus "unRead", so playback callbacks can find them.
 */
public class AdapterSessionMessage extends BaseAdapter {
    private static final int TYPE_ME = 0;
    private static final int TYPE_OTHER = 1;

    private Context mContext;
    /**
     * Null until setSession; messages are read from it on every call rather than copied.
     */
    private AirSession session;

    public AdapterSessionMessage(Context context) {
        mContext = context;
    }

    public void setSession(AirSession s) {
        session = s;
    }

    private List<AirMessage> getMessages() {
        return session.getMessages();
    }

    @Override
    public int getCount() {
        return session == null ? 0 : getMessages().size();
    }

    @Override
    public AirMessage getItem(int position) {
        // The header row of the list reaches here as -1
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return getMessages().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Searches linearly from the oldest message and returns the first match, or null when there is
     * none or no session is set.
     */
    public AirMessage getMessageByCode(String msgCode) {
        for (int i = 0; i < getCount(); i++) {
            if (getMessages().get(i).getMessageCode().equals(msgCode)) {
                return getMessages().get(i);
            }
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns; since a convertView only comes back for
        // a row of the same type, getView can reuse it without checking its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.equals treats two nulls as equal, so a message with no sender matches a user
        // with no id.
        return TextUtils.equals(getItem(position).getIpocidFrom(), AccountController.getUserIpocId()) ? TYPE_ME : TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AirMessage msg = getItem(position);
        boolean isMe = getItemViewType(position) == TYPE_ME;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    isMe ? R.layout.listitem_conversation_message_me : R.layout.listitem_conversation_message_other, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.time)).setText((msg.getDate() + " " + msg.getTime()).trim());
        TextView tvBody = (TextView) convertView.findViewById(R.id.body);
        ImageView ivPic = (ImageView) convertView.findViewById(R.id.pic);
        View vRecord = convertView.findViewById(R.id.record_layout);
        // All three content views are hidden first, so a recycled row shows only the part set
        // below.
        tvBody.setVisibility(View.GONE);
        ivPic.setVisibility(View.GONE);
        vRecord.setVisibility(View.GONE);
        // A recycled row must not keep the tag of the voice message it showed before
        vRecord.setTag(null);
        switch (msg.getType()) {
            case AirMessage.TYPE_PICTURE: {
                // A picture with no image data skips decoding, and a decode that returns null
                // takes the same placeholder path.
                Bitmap bm = msg.getImage() != null ? PicFactory.getNormalImage(msg.getImage()) : null;
                if (bm != null) {
                    ivPic.setImageBitmap(bm);
                } else {
                    // Still downloading, or the download failed
                    ivPic.setImageResource(msg.getState() == AirMessage.STATE_RESULT_FAIL ? R.drawable.msg_image_error : R.drawable.msg_image);
                }
                ivPic.setVisibility(View.VISIBLE);
                break;
            }
            case AirMessage.TYPE_RECORD: {
                vRecord.setTag(msg.getMessageCode());
                vRecord.setVisibility(View.VISIBLE);
                View loading = vRecord.findViewById(R.id.loading);
                // Any animation left on a recycled row's loading view is stopped and the view is
                // hidden.
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
                ImageView ivRecord = (ImageView) vRecord.findViewById(R.id.record_pic);
                ivRecord.setVisibility(View.VISIBLE);
                // While playing, the row shows the stop icon and the running timer; otherwise it
                // shows the play icon and getImageLength, e.g. 5 shows 5''.
                ivRecord.setImageResource(msg.isRecordPlaying() ? R.drawable.msg_audio_stop : R.drawable.msg_audio_play);
                ((TextView) vRecord.findViewById(R.id.record_time)).setText(
                        (msg.isRecordPlaying() ? msg.getRecordTimer() : msg.getImageLength()) + "''");
                break;
            }
            default:
                // Text and every other type go through Util.buildPlainMessageSpannable with the
                // body's bytes in the platform default charset.
                tvBody.setText(Util.buildPlainMessageSpannable(mContext, msg.getBody().getBytes()));
                tvBody.setVisibility(View.VISIBLE);
                break;
        }
        if (isMe) {
            // Sending state of the user's own message: under way, failed, or nothing once sent
            ImageView ivState = (ImageView) convertView.findViewById(R.id.report_icon);
            // Made visible on every bind because the default case hides it and the row may be
            // recycled.
            ivState.setVisibility(View.VISIBLE);
            switch (msg.getState()) {
                case AirMessage.STATE_RES_DOING:
                case AirMessage.STATE_SENDING:
                case AirMessage.STATE_GENERATING:
                    ivState.setImageResource(R.drawable.msg_state_sending);
                    break;
                case AirMessage.STATE_RES_FAIL:
                case AirMessage.STATE_RESULT_FAIL:
                    ivState.setImageResource(R.drawable.msg_state_send_error);
                    break;
                default:
                    ivState.setVisibility(View.GONE);
                    break;
            }
        } else {
            ((TextView) convertView.findViewById(R.id.user_name)).setText(msg.getInameFrom());
            // A received voice message stays new until it is played
            View vUnRead = convertView.findViewById(R.id.un_read);
            // Only voice messages in STATE_NEW count as unread; otherwise the tag is cleared, so a
            // lookup by code plus "unRead" finds only a current mark.
            boolean unRead = msg.getType() == AirMessage.TYPE_RECORD && msg.getState() == AirMessage.STATE_NEW;
            vUnRead.setTag(unRead ? msg.getMessageCode() + "unRead" : null);
            vUnRead.setVisibility(unRead ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }
}
