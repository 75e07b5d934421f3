/*
 * Drives DownloadManager's shared singleton and its static listener directly. The test sets state
 * as a running download would, feeds the listener a success with a bogus archive and then a
 * failure, and checks each time that state returns to 0 and that nothing was installed.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.qihoo360.replugin.RePlugin;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The call plug-in download (DownloadManager): what a finished or failed download leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void aDownloadThatIsNoSignedPlugInIsNotInstalledAndMayBeFetchedAgain() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();

        // the plug-in's address is hidden (""): no download starts
        manager.download(StringLookup.get(""), DownloadManager.listener);
        assertEquals(0, manager.state);

        // a finished download that isn't a plug-in signed with the app's certificate
        File apk = new File(MyApplication.getApp().getCacheDir(), "call.apk");
        // Just two bytes, the opening of a zip header and nothing more, so the file can't be read
        // as a signed plug-in.
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        DownloadInfo info = new DownloadInfo();
        info.localPath = apk.toURI().toString();
        // Set to a non-zero state before each listener call, so that the listener's return to 0
        // can be seen.
        manager.state = 1;
        DownloadManager.listener.onSuccess(info);
        assertEquals(0, manager.state);
        assertFalse(RePlugin.isPluginInstalled(StringLookup.get("")));

        manager.state = 1;
        // A failure with a reason text; afterwards the manager is back at 0, so a later download
        // may start.
        info.reason = "404";
        DownloadManager.listener.onFailed(info);
        assertEquals(0, manager.state);
    }
}
