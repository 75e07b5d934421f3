package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IM kit's RongExtension (not the real library): the input bar under a chat.
 * Its bar is the views a layout puts in it, else the app's layout named rc_ext_extension_bar (as an app
 * overrides the kit's layout of that name), else an input box and a send button built in code. The views it knows by
 * the kit's ids (rc_container_layout, rc_edit_text, rc_send_toggle, rc_voice_toggle,
 * rc_audio_input_toggle) report to the conversation fragment.
 */
public class RongExtension extends LinearLayout {

    private final List<IPluginModule> pluginModules = new ArrayList<IPluginModule>();
    private IExtensionClickListener extensionClickListener;
    private ViewGroup container;
    private EditText editText;
    private View sendToggle;

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setUpBar();
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpBar();
    }

    /** Uses the views a layout gave it, else the app's bar layout, else builds one. */
    private void setUpBar() {
        if (getChildCount() == 0) {
            RongContext rongContext = RongContext.getInstance();
            int layout = rongContext != null ? rongContext.getResourceId("rc_ext_extension_bar", "layout") : 0;
            if (layout != 0) {
                LayoutInflater.from(getContext()).inflate(layout, this, true);
            } else {
                buildBar();
            }
        }
        View kitContainer = findKitView("rc_container_layout");
        if (kitContainer instanceof ViewGroup) {
            container = (ViewGroup) kitContainer;
        }
        View kitEditText = findKitView("rc_edit_text");
        if (kitEditText instanceof EditText) {
            editText = (EditText) kitEditText;
        }
        if (container == null) {
            container = this;
        }
        bindBar();
    }

    private void buildBar() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setId(kitId("rc_container_layout"));
        editText = new EditText(getContext());
        editText.setId(kitId("rc_edit_text"));
        Button send = new Button(getContext());
        send.setId(kitId("rc_send_toggle"));
        // Without an rc_ext_extension_bar layout the bar is built here, with the platform's OK
        // label on the send button. The real kit always inflates its own bar layout, which also
        // has plugin, emoticon and voice toggles.
        send.setText(android.R.string.ok);
        bar.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container = bar;
        sendToggle = send;
    }

    private int kitId(String name) {
        RongContext rongContext = RongContext.getInstance();
        int id = rongContext != null ? rongContext.getResourceId(name, "id") : 0;
        return id != 0 ? id : View.generateViewId();
    }

    private View findKitView(String name) {
        RongContext rongContext = RongContext.getInstance();
        int id = rongContext != null ? rongContext.getResourceId(name, "id") : 0;
        return id != 0 ? findViewById(id) : null;
    }

    private void bindBar() {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (extensionClickListener != null) {
                        extensionClickListener.onTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extensionClickListener != null) {
                        extensionClickListener.onEditTextClick(editText);
                    }
                }
            });
        }
        View send = findKitView("rc_send_toggle");
        if (send == null) {
            send = sendToggle;
        }
        if (send != null) {
            send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extensionClickListener != null && editText != null) {
                        String text = editText.getText().toString();
                        editText.setText("");
                        extensionClickListener.onSendToggleClick(v, text);
                    }
                }
            });
        }
        View voiceToggle = findKitView("rc_voice_toggle");
        if (voiceToggle != null) {
            voiceToggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extensionClickListener != null) {
                        extensionClickListener.onSwitchToggleClick(v, container);
                    }
                }
            });
        }
        View audioInput = findKitView("rc_audio_input_toggle");
        if (audioInput != null) {
            audioInput.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (extensionClickListener != null) {
                        extensionClickListener.onVoiceInputToggleTouch(v, event);
                    }
                    return false;
                }
            });
        }
    }

    /** Set by the conversation fragment, with the conversation's type, whose plugins the bar offers. */
    public void setConversation(Conversation.ConversationType type, IExtensionClickListener listener) {
        extensionClickListener = listener;
        pluginModules.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            pluginModules.addAll(module.getPluginModules(type));
        }
    }

    public List<IPluginModule> getPluginModules() {
        return pluginModules;
    }

    public EditText getInputEditText() {
        return editText;
    }

    /** Hands a result to the plugins, one of which asked for it. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        for (IPluginModule plugin : pluginModules) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The pictures a plugin picked, to be sent. */
    public void onImageResult(List<Uri> selectedImages, boolean origin) {
        if (extensionClickListener != null) {
            extensionClickListener.onImageResult(selectedImages, origin);
        }
    }
}
