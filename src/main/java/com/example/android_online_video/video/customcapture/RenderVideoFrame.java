/*
 * Receives I420 frames as byte arrays from the SDK and converts each pixel to ARGB on the calling
 * thread. It wraps the pixels in a Bitmap and draws it stretched over the whole TextureView
 * canvas. start and stop only swap the target view, so after stop incoming frames are dropped.
 */
package com.example.android_online_video.video.customcapture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * 自定义渲染：把 I420 字节数组画面画到 TextureView 上
 */
public class RenderVideoFrame implements TRTCCloudListener.TRTCVideoRenderListener {
    //画面所属用户
    private final String mUserId;
    /**
     * Volatile so a stop on another thread is seen by the render callback, which reads the field
     * once into a local.
     */
    private volatile TextureView mTextureView;

    public RenderVideoFrame(String userId) {
        mUserId = userId;
    }

    public void start(TextureView textureView) {
        mTextureView = textureView;
    }

    public void stop() {
        mTextureView = null;
    }

    @Override
    public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        TextureView textureView = mTextureView;
        if (textureView == null || !textureView.isAvailable()
                || frame.pixelFormat != TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420
                || frame.bufferType != TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY) {
            return;
        }
        int width = frame.width;
        int height = frame.height;
        byte[] data = frame.data;
        // I420: Y 平面，后接 U、V 平面（各为宽高的一半）
        int uStart = width * height;
        // For a 4x2 frame, Y takes bytes 0-7, U starts at 8 and V at 10, and each chroma plane
        // holds 2 samples.
        int vStart = uStart + uStart / 4;
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each chroma sample covers a 2x2 block; pixel (3,1) of that 4x2 frame reads
                // chroma index 1.
                int uv = (y / 2) * (width / 2) + x / 2;
                int yy = (data[y * width + x] & 0xff) - 16;
                int u = (data[uStart + uv] & 0xff) - 128;
                int v = (data[vStart + uv] & 0xff) - 128;
                // Fixed-point conversion with coefficients scaled by 256: the +128 rounds before
                // the shift, and clamp keeps results in 0-255. E.g. Y 235 with U and V at 128
                // gives 255 for every channel.
                int r = clamp((298 * yy + 409 * v + 128) >> 8);
                int g = clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * yy + 516 * u + 128) >> 8);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = textureView.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        textureView.unlockCanvasAndPost(canvas);
        bitmap.recycle();
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
