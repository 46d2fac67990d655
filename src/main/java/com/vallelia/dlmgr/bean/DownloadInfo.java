/*
 * Holds one download's record: package, file name and save path, source URL, icon, total length
 * and amount received, the xUtils HttpHandler state, resume and pause flags, retry count and
 * download type. The live HttpHandler sits in a transient field, so it is left out when the object
 * goes through Java serialization.
 */
package com.vallelia.dlmgr.bean;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

import api.download.API_DownloadMgr;

/**
 * One download as DownloadManager keeps it in its database; the running handler is not stored.
 */
public class DownloadInfo {
    /**
     * Only a getter is exposed, so code outside this class can read the record's id but not assign
     * it.
     */
    private long id;
    /**
     * Public as well as having a getter and setter, so code can change it without going through
     * setPkg.
     */
    public String pkg;
    private String fileName;
    private String fileSavePath;
    private String downloadUrl;
    private String icon;
    private long fileLength;
    private long progress;
    /**
     * Uses the state type of xUtils' HttpHandler, so the record can hold the same state value as
     * the handler that runs the download.
     */
    private HttpHandler.State state;
    private boolean autoResume;
    private boolean isPausedByUser;
    /**
     * Only a getter is exposed, so code outside this class cannot change the retry count.
     */
    private int retryTimes;
    private API_DownloadMgr.DL_TYPE dlType;
    /**
     * transient keeps the running handler out of Java serialization; on any copy rebuilt that way
     * it is null.
     */
    private transient HttpHandler<File> handler;

    public long getId() {
        return id;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isPausedByUser() {
        return isPausedByUser;
    }

    public void setIsPausedByUser(boolean isPausedByUser) {
        this.isPausedByUser = isPausedByUser;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public API_DownloadMgr.DL_TYPE getDlType() {
        return dlType;
    }

    public void setDlType(API_DownloadMgr.DL_TYPE dlType) {
        this.dlType = dlType;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }
}
