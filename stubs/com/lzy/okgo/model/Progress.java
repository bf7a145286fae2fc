// Stand-in for OkGo's Progress: bytes written so far and the total (the body length).
package com.lzy.okgo.model;

public class Progress {
    public final String filePath;
    public final long currentSize;
    public final long totalSize;
    public final float fraction;

    public Progress(String filePath, long currentSize, long totalSize) {
        this.filePath = filePath;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? currentSize * 1f / totalSize : 0f;
    }
}
