// Stand-in for OkGo's FileCallback: streams the body into destFileDir/destFileName and reports
// progress (on the main thread) as the bytes arrive; the result is the written file.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    public final String destFileDir;
    public final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // destFileName is used as given; OkGo names the file from the response or the URL when the
        // name is empty.
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                // Progress is throttled here by change of whole percent; OkGo's Progress refreshes
                // on a time interval instead.
                if (percent != lastPercent && done != total) {
                    lastPercent = percent;
                    post(file, done, total);
                }
            }
        }
        post(file, done, total > 0 ? total : done);
        return file;
    }

    private void post(File file, long current, long total) {
        final Progress progress = new Progress(file.getAbsolutePath(), current, total);
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(progress));
    }
}
