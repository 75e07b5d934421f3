/*
 * Plays one source at a time on the view's texture through a MediaPlayer that openPlayer builds
 * only once both a source and a Surface exist. start() sets playWhenReady and then starts a
 * prepared player, opens a new one, or leaves the pending prepareAsync to start it in onPrepared.
 * When start() comes before the surface exists, onSurfaceTextureAvailable opens the player later.
 * release() drops the player and the prepared flag on stop, source change, error and surface
 * destruction, while the path or Uri stays. applyScale rewrites the texture transform whenever the
 * view, surface or video size or the scale type changes.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import frame.util.Logger;

/**
 * Plays a video on a TextureView, so it can scroll, fade and be cropped like any
 * other view. The player is made when playback is asked for and released on stop;
 * the source stays, so play() after stop() starts the video again.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = TextureVideoView.class.getSimpleName();

    public enum ScaleType {
        /** stretch the video over the view (the default) */
        FIT_XY,
        /** fill the view keeping the video's proportions, cutting off what sticks out */
        CENTER_CROP
    }

    /**
     * Playback events; each screen overrides the ones it needs.
     * onVideoReady / onVideoStarted come when playback starts,
     * onVideoCompleted / onVideoEnded when the video reaches its end.
     */
    public interface VideoStateListener {
        /**
         * Every method has an empty default, so a listener overrides only the events it needs.
         */
        default void onVideoReady() {
        }

        default void onVideoStarted() {
        }

        default void onVideoCompleted() {
        }

        default void onVideoEnded() {
        }
    }

    /**
     * null whenever no player is open; release() is the only place that clears it.
     */
    private MediaPlayer player;
    private Surface surface;
    private String path;
    private Uri uri;
    private Context uriContext;
    /**
     * True only between onPrepared and the next release; calls that need a prepared player check
     * it first.
     */
    private boolean prepared;
    /**
     * Remembers that playback was asked for, so a player opened or prepared later starts by
     * itself.
     */
    private boolean playWhenReady;
    /**
     * Both stay 0 until the player reports a size, and applyScale leaves the transform unset while
     * either is 0.
     */
    private int videoWidth;
    private int videoHeight;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private VideoStateListener listener;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setListener(VideoStateListener listener) {
        this.listener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        applyScale();
    }

    /**
     * Sets a file path or URL to play; call play() or start() to begin.
     */
    public void setDataSource(String path) {
        // The old player is released first, so the next start() opens a new one on the new path.
        release();
        this.path = path;
        this.uri = null;
        this.uriContext = null;
    }

    /**
     * Sets a content or network Uri to play; call start() to begin.
     */
    public void playVideo(Context context, Uri uri) {
        release();
        this.path = null;
        this.uri = uri;
        // The application context is kept rather than the caller's, and it is only used to open
        // the Uri.
        this.uriContext = context.getApplicationContext();
    }

    public void play() {
        start();
    }

    public void start() {
        playWhenReady = true;
        // This call starts a prepared player directly, so onVideoReady fires only on the
        // onPrepared path.
        if (player != null && prepared) {
            player.start();
            notifyStarted();
        } else if (player == null) {
            openPlayer();
        }
        // else: still preparing, onPrepared starts it
    }

    public void pause() {
        playWhenReady = false;
        // Only a prepared player is paused; before onPrepared, clearing playWhenReady is enough to
        // keep it from starting.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Stops playback and releases the player; the source is kept.
     */
    public void stop() {
        playWhenReady = false;
        release();
    }

    public void stopPlayback() {
        stop();
    }

    public boolean isPlaying() {
        try {
            // isPlaying can throw IllegalStateException in some player states; that is reported as
            // not playing.
            return player != null && prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    private void openPlayer() {
        // Without a surface or a source there is nothing to open, and playWhenReady stays set for
        // later.
        if (surface == null || (path == null && uri == null)) {
            return; // onSurfaceTextureAvailable opens it once the surface is there
        }
        player = new MediaPlayer();
        prepared = false;
        try {
            if (uri != null) {
                player.setDataSource(uriContext, uri);
            } else {
                player.setDataSource(path);
            }
            // The surface must be set before prepareAsync so the decoded frames go to this view's
            // texture.
            player.setSurface(surface);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparing only means playing when start() was asked for and stop() or
                    // pause() has not cleared the wish since.
                    prepared = true;
                    if (playWhenReady) {
                        mp.start();
                        if (listener != null) {
                            listener.onVideoReady();
                        }
                        notifyStarted();
                    }
                }
            });
            // The video size is only known from this callback; it feeds the crop calculation.
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    videoWidth = width;
                    videoHeight = height;
                    applyScale();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onVideoCompleted();
                        // Both end events fire together, in this order.
                        listener.onVideoEnded();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.log(TAG, "error " + what + "/" + extra);
                    // The player is dropped after an error, so the next start() opens a new one;
                    // returning true marks the error handled, so MediaPlayer does not also call
                    // the completion listener.
                    release();
                    return true;
                }
            });
            // Preparing runs asynchronously, and onPrepared continues the start. If a setup step
            // throws, the player is released at once.
            player.prepareAsync();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
            release();
        }
    }

    private void notifyStarted() {
        if (listener != null) {
            listener.onVideoStarted();
        }
    }

    /**
     * Errors from release are ignored, because the reference is dropped either way.
     */
    private void release() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
            }
            player = null;
        }
        prepared = false;
    }

    /**
     * FIT_XY, or any size still 0, resets the transform, so the texture is stretched over the
     * whole view.
     */
    private void applyScale() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (scaleType != ScaleType.CENTER_CROP || videoWidth == 0 || videoHeight == 0
                || viewWidth == 0 || viewHeight == 0) {
            setTransform(null);
            return;
        }
        // the texture is stretched over the view; scale it back to the video's
        // proportions, large enough to cover the view
        float scale = Math.max((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        // A 1080x1920 view showing 1920x1080 video gives scale max(0.5625, 1.778) = 1.778, so x is
        // scaled by 3.16 and y by 1.0 about the centre: the width is cut off at both sides and the
        // height fits exactly.
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The crop depends on the view size, so it is recomputed after every layout size change.
        applyScale();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A new Surface wraps each texture the system provides; it lives until
        // onSurfaceTextureDestroyed.
        surface = new Surface(texture);
        // This finishes a start() that came before the surface was available.
        if (playWhenReady && player == null) {
            openPlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is released before the surface it draws on.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
