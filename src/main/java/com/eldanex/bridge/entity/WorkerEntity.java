package com.eldanex.bridge.entity;

import android.text.TextUtils;

/**
 * One report upload to run as a WorkManager job: where it goes, its sign header, the message, and
 * when it runs.
 */
public class WorkerEntity {
    public String workerTag;
    public String reportMessage;
    public String url;
    public String signParam;
    public String extraInfo;
    public long workerDelayTime;

    /** A job needs a tag, a target URL and a message. */
    public boolean check() {
        return !TextUtils.isEmpty(workerTag) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(reportMessage);
    }

    public String getLogInfo() {
        return "workerTag=" + workerTag + ",url=" + url + ",delay=" + workerDelayTime;
    }

    @Override
    public String toString() {
        return "WorkerEntity{" + getLogInfo() + ",signParam=" + signParam + ",extraInfo=" + extraInfo
                + ",reportMessageLength=" + (reportMessage == null ? 0 : reportMessage.length()) + '}';
    }
}
