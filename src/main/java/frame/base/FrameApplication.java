/*
 * Application entry point that keeps a static reference to itself and two external storage paths,
 * and initializes Fresco image loading. It extends RePluginApplication, which calls createConfig
 * and createCallbacks to obtain the plugin framework's configuration and callbacks. The two nested
 * classes wrap RePlugin's event and callback hooks: each override writes a debug log entry, then
 * delegates to the superclass so the default behaviour is kept.
 */
package frame.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.pelderix.meetoftuhao.StringLookup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;

import frame.fresco.FrescoHelper;

public class FrameApplication extends RePluginApplication {

	private static FrameApplication instance;

  public static String externalDataPath;
  public static String externalFilesPath;
	
	public static FrameApplication getInstance() {
		return instance;
	}

  @Override
  public void onCreate() {
    super.onCreate();
    // getInstance returns null until this line has run in the current process.
    instance = this;
    // Both paths are built by appending looked-up suffixes to the app-specific external files
    // directory.
    externalDataPath = getExternalFilesDir(null)+ StringLookup.get("");
    externalFilesPath = getExternalFilesDir(null)+StringLookup.get("");
    // Fresco has to be initialized before any drawee view is used, and here it takes its pipeline
    // configuration from FrescoHelper.
    Fresco.initialize(this, FrescoHelper.getImagePipeline(this));
  }

  @Override
  protected RePluginConfig createConfig() {
    // RePlugin 全局配置项
    RePluginConfig c = new RePluginConfig();
    c.a(true);
    // 初始化事件
    c.setEventCallbacks(new PluginEventLogger(this));

    // Registers a certificate signature with RePlugin for use when it verifies plugins.
    RePlugin.addCertSignature(StringLookup.get(""));
    return c;
  }

  @Override
  protected RePluginCallbacks createCallbacks() {
    // 自定义回调，记录日志后交给默认处理
    return new ActivityInterceptor(this);
  }

  /**
   * Event callbacks that log a debug entry and then call the superclass, so RePlugin's default
   * handling still runs.
   */
  private static class PluginEventLogger extends RePluginEventCallbacks {
    private static final String tag = StringLookup.get("");

    public PluginEventLogger(Context context) {
      super(context);
    }

    @Override
    public void onInstallPluginFailed(String pluginName, InstallResult result) {
      Log.d(StringLookup.get(""), StringLookup.get(""));
      super.onInstallPluginFailed(pluginName, result);
    }

    @Override
    public void onInstallPluginSucceed(PluginInfo info) {
      // A null PluginInfo is logged with a looked-up placeholder string instead of calling
      // toString on it.
      Log.d(StringLookup.get(""), StringLookup.get("") + (info == null ? StringLookup.get("") : info.toString()));
      super.onInstallPluginSucceed(info);
    }

    @Override
    public void onStartActivityCompleted(String pluginName, String version, boolean isAsync) {
      Log.d(StringLookup.get(""), StringLookup.get(""));
      super.onStartActivityCompleted(pluginName, version, isAsync);
    }
  }

  /**
   * Callbacks whose only override logs and then returns the superclass result unchanged.
   */
  private static class ActivityInterceptor extends RePluginCallbacks {
    private static final String tag = StringLookup.get("");

    private ActivityInterceptor(Context context) {
      super(context);
    }

    @Override
    public boolean a(Context local, String plugin, Intent intent, int index) {
      Log.d(StringLookup.get(""), StringLookup.get(""));
      return super.a(local, plugin, intent, index);
    }
  }
}
