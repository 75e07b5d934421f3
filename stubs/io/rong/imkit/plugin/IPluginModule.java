package io.rong.imkit.plugin;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

/**
 * Stand-in for RongCloud IM kit's IPluginModule (not the real library): an action of the input bar.
 */
public interface IPluginModule {

    void onClick(Fragment currentFragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
