package io.rong.imkit.fragment;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for RongCloud IM kit's ConversationFragment (not the real library): one conversation, named
 * by its uri (rong://{package}/conversation/{type}?targetId=..), as a list of its stored messages over
 * the input bar. Its views are the app's layout named rc_fr_conversation when it has one (as an app
 * overrides the kit's layout of that name: the RongExtension rc_extension and the ListView rc_list),
 * else built in code, as is a list the layout lacks. The list is redrawn whenever the conversation
 * changes, and shown messages count as read. The bar sends text, picked pictures and voice held on its
 * voice button.
 */
public class ConversationFragment extends Fragment implements AbsListView.OnScrollListener, IExtensionClickListener,
        RongContext.OnConversationChangedListener {

    /**
     * Up to this many messages are loaded in one go, and onScroll does nothing. The real fragment
     * loads older messages page by page as the list is scrolled to the top.
     */
    private static final int HISTORY_COUNT = 1000;

    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageListAdapter adapter;
    private ListView listView;
    private RongExtension extension;

    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStart;

    public void setUri(Uri uri) {
        this.uri = uri;
        if (uri != null && uri.getLastPathSegment() != null) {
            conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            targetId = uri.getQueryParameter("targetId");
        }
    }

    public Uri getUri() {
        return uri;
    }

    public MessageListAdapter onResolveAdapter(android.content.Context context) {
        return new MessageListAdapter(context);
    }

    public MessageListAdapter getMessageAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RongContext rongContext = RongContext.getInstance();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int layout = rongContext.getResourceId("rc_fr_conversation", "layout");
        if (layout != 0) {
            inflater.inflate(layout, root, true);
            extension = (RongExtension) root.findViewById(rongContext.getResourceId("rc_extension", "id"));
            View list = root.findViewById(rongContext.getResourceId("rc_list", "id"));
            listView = list instanceof ListView ? (ListView) list : null;
        } else {
            extension = new RongExtension(getActivity());
            root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (listView == null) {
            listView = new ListView(getActivity());
            listView.setDivider(null);
            listView.setStackFromBottom(true);
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            root.addView(listView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        if (extension != null) {
            extension.setConversation(conversationType, this);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongContext.getInstance().addOnConversationChangedListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        RongContext.getInstance().removeOnConversationChangedListener(this);
        super.onPause();
    }

    @Override
    public void onConversationChanged(Conversation.ConversationType type, String changedTargetId) {
        if (type == null || (type == conversationType && TextUtils.equals(changedTargetId, targetId))) {
            refresh();
        }
    }

    /** Reloads the stored messages, oldest first, and marks them read. */
    private void refresh() {
        if (conversationType == null || targetId == null) {
            return;
        }
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, HISTORY_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (adapter == null) {
                            return;
                        }
                        adapter.clear();
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            adapter.add(UIMessage.obtain(messages.get(i)));
                        }
                        adapter.notifyDataSetChanged();
                        for (Message message : messages) {
                            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE
                                    && !message.getReceivedStatus().isRead()) {
                                RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /** True when it closed something of its own; the chat panels of this kit are the app's. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ===== input bar =====

    @Override
    public void onSendToggleClick(View v, String text) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            send(TextMessage.obtain(text));
        }
    }

    @Override
    public void onSwitchToggleClick(View v, ViewGroup inputPanel) {
    }

    @Override
    public void onEditTextClick(EditText editText) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onImageResult(List<Uri> selectedImages, boolean origin) {
        for (Uri image : selectedImages) {
            // The same uri is passed as both thumbnail and full image. The real kit first makes a
            // smaller thumbnail file for the picture.
            send(ImageMessage.obtain(image, image, origin));
        }
    }

    /** Records while the voice button is held, and sends the recording when it is let go. */
    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        // Here only ACTION_CANCEL discards a recording, and there is no time limit. The real kit
        // also cancels when the finger slides up off the button, stops recording at sixty seconds
        // by default and shows a recording popup.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startRecording();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            stopRecording(true);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopRecording(false);
        }
    }

    private void startRecording() {
        try {
            voiceFile = new File(getActivity().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            release();
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
        boolean recorded;
        try {
            recorder.stop();
            recorded = true;
        } catch (RuntimeException e) {
            recorded = false;
        }
        release();
        if (send && recorded && seconds >= 1) {
            send(VoiceMessage.obtain(Uri.fromFile(voiceFile), seconds));
        } else if (voiceFile != null) {
            voiceFile.delete();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void send(MessageContent content) {
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null,
                (IRongCallback.ISendMessageCallback) null);
    }
}
