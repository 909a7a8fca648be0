/*
 * Shows a list of ConsultBean chat messages in a RecyclerView, picking a sent or received row
 * layout from whether the sender is an Ease account, and a row kind from the first body's type
 * string. getItemViewType returns the position itself, so createMessageViewHolder looks up the
 * message at that position and stores the derived message type in the holder. bind then fills the
 * avatar, text, image or voice length. Tapping an image bubble opens ShowBigImageActivity with the
 * locally cached path, and tapping a voice bubble plays the cached file through a VoicePlayer.
 * Static VoicePlayer fields let a tap stop whatever clip is already playing, and decoded images
 * are kept in EaseImageCache.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.common.ShowBigImageActivity;
import com.drabera.unicare.bean.consult.ConsultBean;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.util.ConsultCache;
import com.drabera.unicare.util.ConsultHelper;
import com.drabera.unicare.util.PreferenceHelper;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.io.File;
import java.util.List;

public class ConsultMessagesAdapter extends RecyclerView.Adapter {

    /**
     * Message kinds derived from the first body's type; TYPE_UNKNOWN is the fallback for messages
     * with no bodies or an unrecognised type.
     */
    private static final int TYPE_UNKNOWN = 1;
    private static final int TYPE_TEXT = 2;
    private static final int TYPE_IMAGE = 3;
    private static final int TYPE_LOCATION = 4;
    private static final int TYPE_VOICE = 5;
    private static final int TYPE_VIDEO = 6;
    private static final int TYPE_FILE = 7;

    /**
     * Used for Glide loads, toasts, starting activities and building VoicePlayer instances; row
     * layouts are inflated from the parent's context instead.
     */
    private Activity activity;
    /**
     * Held by reference and null until setMessages is called, in which case getItemCount reports 0
     * rows and no holder is created.
     */
    private List<ConsultBean> messages;

    public ConsultMessagesAdapter(Activity activity) {
        this.activity = activity;
    }
    // 头像
    private String avatarUrl;


    public void setMessages(List<ConsultBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Triggers no refresh, so the new URL shows only on rows bound afterwards, and only for
     * senders that are not Ease accounts.
     */
    public void setAvatarUrl(String url) {
        avatarUrl = url;
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return i;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // viewType is the item position, see getItemViewType
        int messageType = getMessageType(viewType);

        // Rows from an Ease account use the "sent" layouts and all others use the "received" ones.
        // This needs messages to be set, which holds because rows exist only when getItemCount is
        // above 0.
        boolean isEase = ConsultHelper.isEaseAccount(messages.get(viewType).from);
        // Unknown and unlisted types fall back to the plain text row, where the constructor leaves
        // the red unsupported-type placeholder in place.
        switch (messageType) {
            case TYPE_UNKNOWN:
                itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(isEase ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message, parent, false);
                break;
            case TYPE_TEXT:
                itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(isEase ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message, parent, false);
                break;

            case TYPE_IMAGE:
                itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(isEase ? R.layout.ease_row_sent_picture : R.layout.ease_row_received_picture, parent, false);
                break;

            case TYPE_LOCATION:
                itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(isEase ? R.layout.ease_row_sent_location : R.layout.ease_row_received_location, parent, false);
                break;

            case TYPE_VOICE:
                itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(isEase ? R.layout.ease_row_sent_voice : R.layout.ease_row_received_voice, parent, false);
                break;

            case TYPE_VIDEO:
                itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(isEase ? R.layout.ease_row_sent_video : R.layout.ease_row_received_video, parent, false);
                break;

            case TYPE_FILE:
                itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(isEase ? R.layout.ease_row_sent_file : R.layout.ease_row_received_file, parent, false);
                break;

            default:
                itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(isEase ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message, parent, false);
        }
        // The holder keeps the message type rather than the position, so bind and the bubble click
        // switch on content kind.
        return new MessageViewHolder(itemView, messageType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageViewHolder((MessageViewHolder) holder, position);
    }

    public void bindMessageViewHolder(MessageViewHolder holder, int position) {
        ConsultBean msg = messages.get(position);
        // A message without bodies is not bound. The holder keeps what it showed before, which for
        // a new holder is the red placeholder.
        if (msg.payload == null || msg.payload.bodies == null || msg.payload.bodies.isEmpty()) {
            return;
        }

        holder.bind(msg);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position, and every new position inflates a fresh row.
        return position;
    }

    /**
     * 获取消息类型
     */
    private int getMessageType(int position) {
        int type = TYPE_UNKNOWN;

        // A null list or an out-of-range position keeps TYPE_UNKNOWN.
        if (messages != null && position < messages.size()) {
            ConsultBean msg = messages.get(position);
            if (msg.payload == null || msg.payload.bodies == null || msg.payload.bodies.isEmpty()) {
                return type;
            }

            // Only the first body decides the kind, e.g. type "audio" gives TYPE_VOICE and "loc"
            // gives TYPE_LOCATION. Any other string, or null (TextUtils.equals accepts null),
            // stays TYPE_UNKNOWN.
            ConsultBean.PayloadBean.BodiesBean body = msg.payload.bodies.get(0);
            type = TextUtils.equals("txt", body.type) ? TYPE_TEXT :
                    TextUtils.equals("img", body.type) ? TYPE_IMAGE :
                            TextUtils.equals("audio", body.type) ? TYPE_VOICE :
                                    TextUtils.equals("video", body.type) ? TYPE_VIDEO :
                                            TextUtils.equals("loc", body.type) ? TYPE_LOCATION :
                                                    TextUtils.equals("file", body.type) ? TYPE_FILE :
                                                            type;
        }

        return type;
    }


    /**
     * Holds the views of one row. message and body are replaced on each bind and are read later by
     * the bubble click handler.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private int viewType;

        ImageView avatar;
        private ConsultBean message;
        private ConsultBean.PayloadBean.BodiesBean body;
        TextView timestampText;

        View bubble;
        TextView contentText;

        ProgressBar progressBar;
        ImageView image;
        TextView lengthText;
        ImageView voiceIcon;
        TextView locationText;
        ImageView contentImage;
        TextView percentageText;
        ImageView statusButton;
        View videoArea;
        TextView videoLengthText;
        TextView sizeText;
        TextView fileNameText;
        TextView fileSizeText;
        TextView fileStateText;
        /**
         * Created on the first voice tap and then reused, so it stays tied to the message bound at
         * that moment.
         */
        private VoicePlayer voicePlayer;

        public MessageViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (itemView == null) {
                return;
            }

            // Each layout has only some of these ids, so lookups for ids the layout lacks leave
            // fields null; hence the null checks that follow.
            avatar = (ImageView) itemView.findViewById(R.id.iv_userhead);
            contentText = (TextView) itemView.findViewById(R.id.tv_chatcontent);
            timestampText = (TextView) itemView.findViewById(R.id.timestamp);
            bubble = itemView.findViewById(R.id.bubble);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            image = (ImageView) itemView.findViewById(R.id.image);
            lengthText = (TextView) itemView.findViewById(R.id.tv_length);
            voiceIcon = (ImageView) itemView.findViewById(R.id.iv_voice);
            locationText = (TextView) itemView.findViewById(R.id.tv_location);
            contentImage = (ImageView) itemView.findViewById(R.id.chatting_content_iv);
            videoArea = itemView.findViewById(R.id.chatting_video_data_area);
            videoLengthText = (TextView) itemView.findViewById(R.id.chatting_length_iv);
            sizeText = (TextView) itemView.findViewById(R.id.chatting_size_iv);
            statusButton = (ImageView) itemView.findViewById(R.id.chatting_status_btn);
            percentageText = (TextView) itemView.findViewById(R.id.percentage);
            fileNameText = (TextView) itemView.findViewById(R.id.tv_file_name);
            fileSizeText = (TextView) itemView.findViewById(R.id.tv_file_size);
            fileStateText = (TextView) itemView.findViewById(R.id.tv_file_state);

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (percentageText != null) {
                percentageText.setVisibility(View.GONE);
            }

            if (contentText != null) {
                // The placeholder stays for any kind bind does not fill; text rows overwrite both
                // the text and the colour.
                contentText.setText("[不支持的类型]");
                contentText.setTextColor(Color.RED);
            }
            if (timestampText != null) {
                timestampText.setVisibility(View.GONE);
            }

            // Registered once per holder. The handler reads the fields current at tap time, not at
            // construction.
            if (bubble != null) {
                bubble.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBubbleClick();
                    }
                });
            }
        }

        private void onBubbleClick() {

            switch (viewType) {
                case TYPE_IMAGE:
                    Intent intent = new Intent(activity, ShowBigImageActivity.class);
                    // The cached file is found by the message timestamp; an empty path means
                    // nothing is cached, so a toast is shown instead.
                    String local = ConsultCache.getConsultPath(message.timestamp);

                    if (TextUtils.isEmpty(local)) {
                        Toast.makeText(activity, "无法显示图片", Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("arg_local_path", local);
                        activity.startActivity(intent);
                    }
                    break;

                case TYPE_VOICE:
                    String voiceLocal = ConsultCache.getConsultPath(message.timestamp);
                    if (TextUtils.isEmpty(voiceLocal)) {
                        Toast.makeText(activity, "无法播放该语音", Toast.LENGTH_SHORT).show();
                    } else {
                        if (voicePlayer == null) {
                            voicePlayer = new VoicePlayer(message, voiceIcon, ConsultMessagesAdapter.this, activity);
                        }
                        // VoicePlayer.onClick toggles: it stops this clip if it is playing,
                        // otherwise it stops any other clip and plays this one.
                        voicePlayer.onClick(bubble);
                    }
                    break;

                default:
                    break;
            }
        }


        void bind(ConsultBean msg) {
            message = msg;
            // bodies is non-empty here because bindMessageViewHolder returns early otherwise.
            body = msg.payload.bodies.get(0);

            String avatarUrl;
            // The user's own messages use the avatar stored under "profile_avatar"; other senders
            // use the adapter-wide avatarUrl.
            if (ConsultHelper.isEaseAccount(msg.from)) {
                avatarUrl = PreferenceHelper.getString("profile_avatar", "");
            } else {
                avatarUrl = ConsultMessagesAdapter.this.avatarUrl;
            }

            // Resetting first means an empty URL shows the default picture rather than one from an
            // earlier bind.
            avatar.setImageResource(R.drawable.avatar_default_rect);
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(activity)
                        .load(NetUtils2.toImageUrl(avatarUrl))
                        .placeholder(R.drawable.avatar_default_rect)
                        .into(avatar);
            }

            switch (viewType) {
                case TYPE_TEXT:
                    // Emoji codes in the text are turned into image spans, and black replaces the
                    // red placeholder colour.
                    Spannable span = EaseSmileUtils.getSmiledText(activity, body.msg);
                    contentText.setText(span, TextView.BufferType.SPANNABLE);
                    contentText.setTextColor(Color.BLACK);
                    break;

                case TYPE_IMAGE:
                    // The default picture shows until loadImage finishes. The cached path serves
                    // both as the decode source and as the memory-cache key.
                    image.setImageResource(R.drawable.ease_default_image);
                    String path = ConsultCache.getConsultPath(msg.timestamp);
                    if (!TextUtils.isEmpty(path)) {
                        loadImage(path, image, path, msg);
                    }
                    break;

                case TYPE_VOICE:
                    // The length gets a double-quote sign appended, e.g. 5 is shown as 5".
                    lengthText.setText(String.valueOf(body.length).concat("\""));
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Plays one voice clip and animates its icon. The three static fields are shared by every
     * instance and record which clip, if any, is playing.
     */
    public static class VoicePlayer implements View.OnClickListener {

        public static boolean isPlaying = false;
        public static String playingMessageId = null;
        public static VoicePlayer currentPlayer = null;

        ConsultBean message;
        ConsultBean.PayloadBean.BodiesBean body;
        ImageView voiceIcon;
        Activity activity;
        MediaPlayer mediaPlayer;
        private AnimationDrawable animation;
        private RecyclerView.Adapter adapter;

        public VoicePlayer(ConsultBean message, ImageView voiceIcon, RecyclerView.Adapter adapter, Activity activity) {
            mediaPlayer = null;
            animation = null;
            this.message = message;
            this.body = message.payload.bodies.get(0);
            this.adapter = adapter;
            this.voiceIcon = voiceIcon;
            this.activity = activity;
        }

        /**
         * Restores the idle icon for the sender's direction, stops and releases the player if one
         * remains, clears the shared state and rebinds every row.
         */
        public void stopPlaying() {
            animation.stop();

            if (!ConsultHelper.isEaseAccount(message.from)) {
                voiceIcon.setImageResource(R.drawable.ease_chatfrom_voice_playing);
            } else {
                voiceIcon.setImageResource(R.drawable.ease_chatto_voice_playing);
            }

            // After a natural finish the completion listener has already released the player and
            // set it to null, so this block is skipped then.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }

            isPlaying = false;
            VoicePlayer.playingMessageId = null;
            adapter.notifyDataSetChanged();

        }

        public void play(String filePath) {
            // If the file does not exist, nothing happens and the shared state is untouched.
            if (new File(filePath).exists()) {

                playingMessageId = message.msg_id;
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                // The current audio mode and speaker state are saved so the failure path can put
                // them back.
                int previousMode = audioManager.getMode();
                boolean previousSpeakerOn = audioManager.isSpeakerphoneOn();
                mediaPlayer = new MediaPlayer();
                // The EaseUI speaker setting picks routing: when on, normal mode with the
                // speakerphone and the ring stream; when off, in-call mode with the voice-call
                // stream and the speaker off.
                if (EaseUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                } else {
                    audioManager.setSpeakerphoneOn(false);// 关闭扬声器
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                }
                try {

                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                    // Releasing and nulling before stopPlaying stops that method from stopping or
                    // releasing the same player a second time.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                            mediaPlayer = null;

                            stopPlaying();
                        }

                    });
                    // The shared flags are set only after prepare succeeds, so a file that fails
                    // to prepare never marks this player as current.
                    isPlaying = true;
                    currentPlayer = VoicePlayer.this;
                    mediaPlayer.start();
                    startAnimation();

                } catch (Exception e) {
                    System.out.println();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    audioManager.setMode(previousMode);
                    audioManager.setSpeakerphoneOn(previousSpeakerOn);
                }
            }

        }

        /**
         * Swaps in the animated drawable for the sender's direction. The cast needs that drawable
         * resource to be an animation list.
         */
        private void startAnimation() {
            if (!ConsultHelper.isEaseAccount(message.from)) {
                voiceIcon.setImageResource(R.drawable.voice_from_icon);
            } else {
                voiceIcon.setImageResource(R.drawable.voice_to_icon);
            }
            animation = (AnimationDrawable) voiceIcon.getDrawable();
            animation.start();

        }

        @Override
        public void onClick(View v) {
            activity.getResources().getString(R.string.Is_download_voice_click_later);
            // If the playing clip is this message, it is stopped and nothing else happens. If
            // another clip is playing, it is stopped first and then this one starts.
            if (isPlaying) {
                if (VoicePlayer.playingMessageId != null && VoicePlayer.playingMessageId.equals(message.msg_id)) {
                    currentPlayer.stopPlaying();
                    return;
                }
                currentPlayer.stopPlaying();
            }

            String path = ConsultCache.getConsultPath(message.timestamp);
            play(path);
        }
    }

    /**
     * On a memory-cache hit the bitmap is set at once. Otherwise the file is decoded off the main
     * thread, scaled to fit 200×200, and then shown and cached. The result is always true.
     */
    private boolean loadImage(final String fullPath, final ImageView imageView, final String path, final ConsultBean msg) {
        Bitmap bitmap = EaseImageCache.getInstance().get(fullPath);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);

        } else {
            // doInBackground runs on a worker thread and onPostExecute on the main thread, so
            // views are only touched in onPostExecute.
            new AsyncTask<Object, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Object... args) {
                    Bitmap bitmap = null;
                    if (new File(fullPath).exists()) {
                        bitmap = EaseImageUtils.decodeScaleImage(fullPath, 200, 200);
                    } else if (new File(fullPath).exists()) {
                        bitmap = EaseImageUtils.decodeScaleImage(fullPath, 200, 200);
                    } else if (ConsultHelper.isEaseAccount(msg.from)) {
                        if (path != null && new File(path).exists()) {
                            bitmap = EaseImageUtils.decodeScaleImage(path, 200, 200);
                        }
                    }
                    // A missing file yields null; the default picture then stays and nothing is
                    // cached, so the next bind tries the decode again.
                    return bitmap;

                }

                @Override
                protected void onPostExecute(Bitmap image) {
                    showBitmap(image);
                }

                private void showBitmap(final Bitmap image) {
                    if (imageView != null) {
                        if (image != null) {
                            imageView.setImageBitmap(image);
                            // Cached under fullPath, so later binds of the same path skip
                            // decoding.
                            EaseImageCache.getInstance().put(fullPath, image);
                        }
                    }

                }

            }.execute();
        }

        return true;
    }


}
