// Stand-in for the Aliyun live push SDK (com.alivc.live.pusher): the push settings the app sets and reads.
package com.alivc.live.pusher;

import java.io.Serializable;

public class AlivcLivePushConfig implements Serializable {
    private int previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation();
    private String networkPoorPushImage;
    private String pausePushImage;
    private boolean externMainStream;

    public int getPreviewOrientation() {
        return previewOrientation;
    }

    public void setNetworkPoorPushImage(String path) {
        networkPoorPushImage = path;
    }

    public String getPausePushImage() {
        return pausePushImage;
    }

    public void setPausePushImage(String path) {
        pausePushImage = path;
    }

    public boolean isExternMainStream() {
        return externMainStream;
    }
}
