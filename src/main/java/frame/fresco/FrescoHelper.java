package frame.fresco;

import android.content.Context;
import android.net.Uri;

import cn.pelderix.meetoftuhao.StringLookup;

import com.facebook.cache.disk.b;
import com.facebook.common.internal.i;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.c.q;
import com.facebook.imagepipeline.common.c;
import com.facebook.imagepipeline.d.h;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class FrescoHelper {

	 private static final String diskCacheName= StringLookup.get("");
	 private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	 public static final int memoryCacheSize =  maxMemory / 4;
	 private static h pipeline = null;

	 public static  h getImagePipeline(Context context){
		 if(pipeline == null){
			 pipeline = createImagePipeline(context);
		 }
		 return pipeline;
	 }
	
	private static h createImagePipeline(Context context) {
		final q poolConfig = new q(memoryCacheSize    ,Integer.MAX_VALUE,memoryCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
		i supplier = new i() {
			 // poolConfig 内存池配置。
			@Override
			public Object b() {
				return getPoolConfig();
			}

			public q getPoolConfig() {
				return poolConfig;
			}
		};

		// 应用程序外部存储目录上创建缓存目录，没有外部存储时使用缓存目录。
		File externalFilesDir = context.getExternalFilesDir(null);
		File fileCache = externalFilesDir == null ? context.getApplicationContext().getCacheDir() : externalFilesDir;
		// 磁盘缓存大小
		b diskCacheConfig = b.a(context)
				.a(fileCache)
				.a(diskCacheName)
				.a(100L*1024*1024)
				.b(40L*1024*1024)
				.c(10L*1024*1024).a();

        // 创建图像管道配置。
		h config = h.a(context).a(supplier).a(diskCacheConfig).b();
		return config;
	}
	public static com.facebook.drawee.c.a loadImage(SimpleDraweeView view,
                                                    Uri uri, int width, int height) {
		ImageRequest request = ImageRequestBuilder.a(uri).a(new c(width, height))
				.a(true).l();
		com.facebook.drawee.c.a controller = com.facebook.drawee.backends.pipeline.a.a()
				.a(view.getController()).b(request).j();
		return controller;
	}

}
