/*
 * Deferred upload of a local file under an object key, reporting through the upload callback.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.solid.callback.UploadCallback;
import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 上传自定义文件
 */
public final class UploadFileTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String filePath;
    public final String objectKey;
    public final UploadCallback callback;

    public UploadFileTask(
            CloudGameService service,
            String filePath,
            String objectKey,
            UploadCallback callback
    ) {
        // The task name uploadFileWithOss differs from the called method uploadFile, so logs show
        // the former.
        super("uploadFileWithOss");
        this.service = service;
        this.filePath = filePath;
        this.objectKey = objectKey;
        this.callback = callback;
    }

    @Override
    public final void runImpl() {
        // File path, object key and callback are passed in constructor order to the handle current
        // at run time.
        this.service.wlcgGame.uploadFile(this.filePath, this.objectKey, this.callback);
    }
}
