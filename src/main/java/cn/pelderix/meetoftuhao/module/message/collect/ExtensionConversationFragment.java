/*
 * Extends the Rong conversation screen with its own input bar: a text send button, an emoticon
 * panel, a hold-to-record voice panel with a running timer, a gallery picker and a camera capture.
 * onViewCreated binds the views first and then reads the conversation type and target id from the
 * fragment's Uri, builds the emoticon tabs and looks up the image plugin, so every click handler
 * depends on both steps having run. The emoticon panel, the voice layout and the soft keyboard are
 * treated as mutually exclusive: opening one hides the others, and scrolling, editing or switching
 * input hides the panels. A camera capture passes through two activity results, first the capture
 * and then a preview screen, before the chosen images reach onImageResult.
 */
package cn.pelderix.meetoftuhao.module.message.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.message.adapter.ChatMessageAdapter;
import frame.listener.ThrottledClickListener;

import io.rong.common.RLog;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.EmoticonTabAdapter;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.plugin.image.PicturePreviewActivity;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.message.TextMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExtensionConversationFragment extends ConversationFragment
    implements View.OnClickListener {

    /**
     * Parsed from the fragment Uri in initArguments; onClick does nothing at all while this is
     * empty.
     */
    private String targetId;
    private Conversation.ConversationType conversationType;

    private RongExtension extension;
    private ViewGroup extensionContainer;
    private EditText editText;

    private ImageView pictureToggle;
    private ImageView emoticonToggle;

    private View sendToggle;
    private TextView sendToggleText;
    private View recordToggle;

    private Button audioInputToggle;
    private View photographToggle;
    private View voiceToggleLayout;

    private ImagePlugin imagePlugin;

    private List<IExtensionModule> extensionModules;
    private EmoticonTabAdapter emoticonTabAdapter;

    /**
     * Set false on ACTION_DOWN and true on ACTION_UP or ACTION_CANCEL of the audio button; the
     * timer handler reads it to decide whether to keep ticking.
     */
    private boolean touchReleased;

    /**
     * Uri of the file the camera is asked to write, kept between openCamera and the request-code-3
     * result, where its path is handed to the preview.
     */
    private Uri photoUri;


    /**
     * Seconds shown on the record button; only the timer handler changes it, incrementing it while
     * held and resetting it to 0 on the first tick after release.
     */
    private int recordSeconds;

    // 按住录音时每秒刷新一次按钮上的计时文字
    Handler timerHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Each delivered message reposts itself one second later while the button is held, so
            // the count advances once per second; after release the pending message resets the
            // counter and label instead of reposting, which ends the loop.
            if (!touchReleased) {
                recordSeconds++;
                String text;
                if (recordSeconds < 60) {
                    if (recordSeconds < 10) {
                        text = new StringBuilder().append(StringLookup.lookup
                            ("")).append(recordSeconds > 9 ? StringLookup.lookup("")+recordSeconds : recordSeconds).toString();
                    } else {
                        text = new StringBuilder().append(StringLookup.lookup
                            ("")).append(recordSeconds > 9 ? recordSeconds+"" : recordSeconds).toString();
                    }
                } else {
                    // From one minute on, the label is split into minutes and seconds, e.g. 75
                    // seconds gives min 1 and s 15.
                    int min = recordSeconds / 60;
                    int s = recordSeconds % 60;
                    if(s<9)
                        text = min +StringLookup.lookup("") + s;
                    else
                        text = min +StringLookup.lookup("") + s;
                }
                audioInputToggle.setText(text);
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                recordSeconds = 0;
                audioInputToggle.setText(StringLookup.lookup(""));
            }
        }
    };


    private PanelListener panelListener;
    @Override
    public void onResume() {
        super.onResume();
        // setPanelListener must be called before this fragment resumes, since the listener is used
        // here without a null check.
        panelListener.onResumed();
    }

    public interface PanelListener {
        void onResumed();
    }
    public void setPanelListener(PanelListener pl){
        this.panelListener = pl;
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Supplies the custom adapter used to render the message list in place of the default one.
        return new ChatMessageAdapter(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initArguments, because findImagePlugin reads plugin modules
        // from the bound RongExtension.
        bindViews(view);
        initArguments();
    }

    private void initArguments() {
        // The last Uri path segment names the conversation type; it is upper-cased with Locale.US
        // so the enum lookup does not depend on the device locale, e.g. a segment of private
        // becomes PRIVATE; an unknown segment makes valueOf throw.
        conversationType = Conversation.ConversationType.valueOf(
            getUri().getLastPathSegment().toUpperCase(Locale.US));

        targetId = getUri().getQueryParameter(StringLookup.lookup(""));

        extensionModules = RongExtensionManager.getInstance().getExtensionModules();
        emoticonTabAdapter = new EmoticonTabAdapter();

        initEmoticonTabs();

        findImagePlugin();
    }

    private void bindViews(View parent) {
        extension = (RongExtension) parent.findViewById(R.id.rc_extension);
        extensionContainer = (ViewGroup) extension.findViewById(R.id.rc_container_layout);
        editText = (EditText) extension.findViewById(R.id.rc_edit_text);

        pictureToggle = (ImageView) parent.findViewById(R.id.yh_rc_picture_toggle);
        // Every click target is wrapped in ThrottledClickListener with this fragment as the
        // delegate, so all taps end up in onClick.
        pictureToggle.setOnClickListener(new ThrottledClickListener(this));

        emoticonToggle = (ImageView) parent.findViewById(R.id.yh_rc_emoticon_toggle);
        emoticonToggle.setOnClickListener(new ThrottledClickListener(this));

        sendToggle = parent.findViewById(R.id.yh_rc_send_toggle);
        sendToggleText = (TextView) parent.findViewById(R.id.yh_rc_send_toggle_text);
        sendToggle.setOnClickListener(new ThrottledClickListener(this));

        recordToggle = parent.findViewById(R.id.yh_rc_record_toggle);
        recordToggle.setOnClickListener(new ThrottledClickListener(this));
        audioInputToggle = (Button) parent.findViewById(R.id.yh_rc_audio_input_toggle);
        photographToggle = parent.findViewById(R.id.yh_rc_photograph_toggle);
        // Touches on the audio button go to onVoiceInputToggleTouch; returning false leaves the
        // event unconsumed so the button still receives it.
        audioInputToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onVoiceInputToggleTouch(v, event);
                return false;
            }
        });
        photographToggle.setOnClickListener(new ThrottledClickListener(this));
        voiceToggleLayout = parent.findViewById(R.id.yh_rc_voice_toggle_layout);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Any scroll that is not idle, whether dragging or flinging, closes the emoticon and voice
        // panels.
        if (scrollState != SCROLL_STATE_IDLE) {
            hideEmoticonTabs();
            hideVoiceLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(targetId)) {
            String content;
            switch (v.getId()) {
                // Only the send button falls through past the switch to the text-sending code
                // below; every other case returns early.
                case R.id.yh_rc_send_toggle:
                    break;

                case R.id.yh_rc_emoticon_toggle:
                    toggleEmoticonTabs();

                    return;
                case R.id.yh_rc_record_toggle:
                    if(voiceToggleLayout.getVisibility() == View.VISIBLE){
                        hideVoiceLayout();
                    }else {
                        hideEmoticonTabs();
                        hideKeyboard();
                        showVoiceLayout();
                    }

                    return;
                case R.id.yh_rc_photograph_toggle:
                    // Request code 100 ties this request to onRequestPermissionsResult; when the
                    // permission is already held the call returns true and the camera opens at
                    // once, otherwise the capture waits for that callback.
                    if (PermissionCheckUtil.requestPermissions(this, new String[]{StringLookup.lookup("")}, 100)) {
                        openCamera();
                    }
                    return;
                case R.id.yh_rc_picture_toggle:
                    // The picker runs only when findImagePlugin found an ImagePlugin and the
                    // permission check passes.
                    if (imagePlugin != null && PermissionCheckUtil.requestPermissions(this, new String[]{StringLookup.lookup("")})) {
                        imagePlugin.onClick(this, extension);
                    }
                    return;

                default:
                    return;
            }

            // The input is read and cleared before the emptiness check, so even whitespace-only
            // text is wiped from the box without being sent.
            content = editText.getText().toString();
            editText.getText().clear();
            editText.setText("");

            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                RLog.e(StringLookup.lookup(""),StringLookup.lookup(""));
                return;
            }

            TextMessage txtMessage = TextMessage.obtain(content);
            // Any pending mentions collected by the mention manager are attached to the text
            // message before it is sent.
            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                txtMessage.setMentionedInfo(mentionedInfo);
            }
            io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId,
                conversationType, txtMessage);

            // Sent without push content, push data or a callback, so this fragment is not told
            // whether delivery succeeded.
            RongIM.getInstance().sendMessage(message, (String) null, (String) null, (IRongCallback.ISendMessageCallback) null);
        }
    }

    private void hideVoiceLayout() {
        voiceToggleLayout.setVisibility(View.GONE);
    }


    private void showVoiceLayout() {
        voiceToggleLayout.setVisibility(View.VISIBLE);
    }


    private void hideEmoticonTabs() {
        emoticonTabAdapter.setVisibility(View.GONE);
    }

    private void toggleEmoticonTabs() {
        // On first use the adapter is bound to the extension before it is shown; after that the
        // button toggles visibility. Showing it focuses the input, hides the keyboard and closes
        // the voice layout so only one panel is open at a time.
        if (emoticonTabAdapter.isInitialized()) {
            if (emoticonTabAdapter.getVisibility() == View.VISIBLE) {
                emoticonTabAdapter.setVisibility(View.GONE);
                editText.clearFocus();
            } else {
                emoticonTabAdapter.setVisibility(View.VISIBLE);
                extensionContainer.setSelected(true);
                editText.requestFocus();
                hideKeyboard();
                hideVoiceLayout();
            }
        } else {
            emoticonTabAdapter.bindView(extension);
            emoticonTabAdapter.setVisibility(View.VISIBLE);
            extensionContainer.setSelected(true);
            editText.requestFocus();
            hideKeyboard();
            hideVoiceLayout();
        }
    }

    private void initEmoticonTabs() {
        List<IEmoticonTab> emoticonTab;
        // Tabs from every registered extension module are added, keyed by the module's canonical
        // class name.
        for (IExtensionModule extensionModule : extensionModules) {
            emoticonTab = extensionModule.getEmoticonTabs();

            emoticonTabAdapter.initTabs(emoticonTab,
                extensionModule.getClass().getCanonicalName());
        }
    }

    private void findImagePlugin() {
        List<IPluginModule> pluginModules = extension.getPluginModules();
        // Only the first plugin module is tried; if it is not an ImagePlugin the cast fails, the
        // exception is swallowed and imagePlugin stays null, which turns the picture button into a
        // no-op.
        if (pluginModules != null && pluginModules.size() != 0) {
            try {
                imagePlugin = (ImagePlugin) pluginModules.get(0);
            } catch (Exception e) {
            }
        }
    }

    private void hideKeyboard() {
        // The system service returned for the looked-up name is cast to InputMethodManager and
        // used to hide the keyboard attached to the input field's window.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(StringLookup.lookup(""));
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onEditTextClick(EditText editText) {
        hideEmoticonTabs();
        hideVoiceLayout();
    }

    @Override
    public void onSwitchToggleClick(View v, ViewGroup messageInputPanel) {
        super.onSwitchToggleClick(v, messageInputPanel);
        hideEmoticonTabs();
        hideVoiceLayout();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // The send button is clickable and its label enabled only while the input holds at least
        // one character; whitespace still counts here and is filtered out in onClick.
        if (s == null || s.length() == 0) {
            sendToggle.setClickable(false);
            sendToggleText.setEnabled(false);
        } else {
            sendToggle.setClickable(true);
            sendToggleText.setEnabled(true);
        }
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        super.onVoiceInputToggleTouch(v, event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchReleased = false;
            audioInputToggle.setText(StringLookup.lookup(""));
            // The first tick is posted one second after the press; the timer handler keeps
            // reposting from there.
            timerHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            touchReleased = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:

                // Only the first grant result is checked, and the camera opens only when the first
                // permission matches the looked-up name; a denial shows the grant-needed toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(permissions[0].equals(StringLookup.lookup(""))){
                        openCamera();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT)
                        .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    protected void openCamera() {
        // The output file sits in the public pictures directory, created if missing, and is named
        // from the current time in milliseconds plus a looked-up suffix so each capture gets a new
        // name.
        File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        String time = System.currentTimeMillis() + StringLookup.lookup("");
        File fileName = new File(outDir, time);
        photoUri = Uri.fromFile(fileName);

        Intent intent = new Intent(StringLookup.lookup(""));

        // 给所有能处理该 intent 的应用授予对文件 uri 的读写权限
        List<ResolveInfo> resInfoList = getActivity().getPackageManager()
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Uri uri ;
        try {
            // The FileProvider authority is the app's package name followed by the
            // rc_authorities_fileprovider string; if no Uri can be built, the error is rethrown as
            // a RuntimeException and no activity starts.
            uri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + getString(R.string.rc_authorities_fileprovider),
                    fileName);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(StringLookup.lookup(""));
        }
        // Every activity that can resolve this intent is granted read and write access to the
        // content Uri, so whichever app handles it can write the file.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.putExtra(StringLookup.lookup(""), uri);

        // Request code 3 is handled in onActivityResult, which reads the stored photoUri.
        startActivityForResult(intent, 3);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK && null != photoUri) {
                    // The preview screen reads the shared static item list, so it is replaced with
                    // a fresh list holding just the captured photo before the preview starts.
                    PictureSelectorActivity.PicItemHolder.itemList = new ArrayList<PictureSelectorActivity.PicItem>();
                    PictureSelectorActivity.PicItem picItem = new PictureSelectorActivity.PicItem();
                    Class cls = picItem.getClass();
                    try {
                        // 通过反射写入拍摄照片的路径
                        Field field;
                        field = cls.getDeclaredField(StringLookup.lookup(""));
                        field.setAccessible(true);
                        field.set(picItem, photoUri.getPath());
                        PictureSelectorActivity.PicItemHolder.itemList.add(picItem);

                        Intent i = new Intent(getActivity(), PicturePreviewActivity.class);
                        // The preview is started with request code 4; its result carries the
                        // chosen images on to onImageResult.
                        startActivityForResult(i,4);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // The media scan runs after a successful capture even when the reflection step
                    // failed, and its completion callback does nothing.
                    MediaScannerConnection.scanFile(getActivity(), new String[]{photoUri.getPath()}, (String[]) null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                }
                break;
            case 4:
                // Only result code 1 from the preview counts as a send; the boolean flag defaults
                // to false when absent, and the parcelable list is passed through together with
                // it.
                if(resultCode == 1){
                    boolean origin = data.getBooleanExtra(StringLookup.lookup(""), false);
                    onImageResult(data.getParcelableArrayListExtra(StringLookup.lookup("")), origin);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Lets callers outside this fragment close the voice layout and emoticon panel and hide the
     * keyboard in one call.
     */
    public void hideAllPanels(){
        hideVoiceLayout();
        hideEmoticonTabs();
        hideKeyboard();
    }
}
