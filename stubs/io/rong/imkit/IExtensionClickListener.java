package io.rong.imkit;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

/**
 * Stand-in for RongCloud IM kit's IExtensionClickListener (not the real library): what the input bar
 * tells the conversation fragment.
 */
public interface IExtensionClickListener {

    void onSendToggleClick(View v, String text);

    void onSwitchToggleClick(View v, ViewGroup inputPanel);

    void onVoiceInputToggleTouch(View v, MotionEvent event);

    void onEditTextClick(EditText editText);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void onImageResult(List<Uri> selectedImages, boolean origin);
}
