package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.image.PictureSelectorActivity;

import java.util.List;

/**
 * Stand-in for RongCloud IM kit's ImagePlugin (not the real library): opens the picture selector; the
 * pictures picked there are sent by the conversation fragment.
 */
public class ImagePlugin implements IPluginModule {

    public static final int REQUEST_CODE = 23;

    private RongExtension extension;

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        currentFragment.startActivityForResult(new Intent(currentFragment.getActivity(), PictureSelectorActivity.class), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && extension != null) {
            List<Uri> selected = data.getParcelableArrayListExtra(PictureSelectorActivity.EXTRA_RESULT);
            boolean origin = data.getBooleanExtra(PictureSelectorActivity.EXTRA_ORIGIN, false);
            if (selected != null) {
                extension.onImageResult(selected, origin);
            }
        }
    }
}
