/*
 * Builds the Fresco image pipeline configuration and the view controllers used to load images.
 * getImagePipeline creates the configuration once, with a memory cache capped at a quarter of the
 * heap limit and a disk cache kept under external files. loadImage prepares a resized request for
 * a single view.
 */
package frame.fresco;

import android.content.Context;
import android.net.Uri;

import cn.pelderix.meetoftuhao.StringLookup;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class FrescoHelper {

	 private static final String diskCacheName= StringLookup.get("");
	 private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	 /**
	  * For example, a 256 MB heap limit gives 64 MB.
	  */
	 public static final int memoryCacheSize =  maxMemory / 4;
	 private static ImagePipelineConfig pipeline = null;

	 /**
	  * Created on the first call only; later calls return the same configuration and ignore their
	  * context argument.
	  */
	 public static  ImagePipelineConfig getImagePipeline(Context context){
		 if(pipeline == null){
			 pipeline = createImagePipeline(context);
		 }
		 return pipeline;
	 }
	
	private static ImagePipelineConfig createImagePipeline(Context context) {
		// Sets both the byte limit and the eviction-queue byte limit to memoryCacheSize, and
		// leaves the entry counts and the single-entry size unbounded.
		final MemoryCacheParams poolConfig = new MemoryCacheParams(memoryCacheSize    ,Integer.MAX_VALUE,memoryCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
		Supplier supplier = new Supplier() {
			 // poolConfig 内存池配置。
			@Override
			public Object get() {
				return getPoolConfig();
			}

			public MemoryCacheParams getPoolConfig() {
				return poolConfig;
			}
		};

		// 应用程序外部存储目录上创建缓存目录，没有外部存储时使用缓存目录。
		File externalFilesDir = context.getExternalFilesDir(null);
		// Uses the app's external files directory, or the app cache directory when
		// getExternalFilesDir returns null. The disk cache is limited to 100 MB, falling to 40 MB
		// on low disk space and 10 MB on very low disk space.
		File fileCache = externalFilesDir == null ? context.getApplicationContext().getCacheDir() : externalFilesDir;
		// 磁盘缓存大小
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
				.setBaseDirectoryPath(fileCache)
				.setBaseDirectoryName(diskCacheName)
				.setMaxCacheSize(100L*1024*1024)
				.setMaxCacheSizeOnLowDiskSpace(40L*1024*1024)
				.setMaxCacheSizeOnVeryLowDiskSpace(10L*1024*1024).build();

        // 创建图像管道配置。
		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context).setBitmapMemoryCacheParamsSupplier(supplier).setMainDiskCacheConfig(diskCacheConfig).build();
		return config;
	}
	public static com.facebook.drawee.interfaces.DraweeController loadImage(SimpleDraweeView view,
                                                    Uri uri, int width, int height) {
		// Decodes the image near width by height and rotates it from its metadata. Passing the
		// view's old controller lets Fresco reuse it. The returned controller is not attached to
		// the view, so the caller must attach it.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height))
				.setAutoRotateEnabled(true).build();
		com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
				.setOldController(view.getController()).setImageRequest(request).build();
		return controller;
	}

}
