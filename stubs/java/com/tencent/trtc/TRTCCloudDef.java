/*
 * Stand-in for Tencent's TRTCCloudDef (LiteAVSDK_TRTC): the constants and parameter types that the app
 * passes to and gets from the TRTCCloud stand-in.
 */
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTC_APP_SCENE_LIVE = 1;
    public static final int TRTC_VIDEO_PIXEL_FORMAT_I420 = 1;
    public static final int TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY = 2;

    /** Room entry parameters. */
    public static class TRTCParams {
        /**
         * Only five fields of the real TRTCParams are kept; strRoomId and privateMapKey are
         * absent.
         */
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role;
    }

    /** Video encoder settings. */
    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoFps;
        public int videoBitrate;
    }

    /** Network quality of one user. */
    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    /** Voice volume (0-100) of one user. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    /** One video frame handed to a custom renderer. */
    public static class TRTCVideoFrame {
        public int pixelFormat;
        public int bufferType;
        public byte[] data;
        public int width;
        public int height;
    }
}
