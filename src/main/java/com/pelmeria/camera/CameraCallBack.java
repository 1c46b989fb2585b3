/*
 * Hook that receives the uCrop request after its options are set, before it starts.
 */
package com.pelmeria.camera;

import com.yalantis.ucrop.UCrop;

/**
 * 拍照后、启动裁剪前回调，可再配置裁剪请求
 */
public interface CameraCallBack {
    void callBackUCorp(UCrop uCrop);
}
