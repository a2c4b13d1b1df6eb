/*
 * Downloads a URL to a file path on the calling thread and reports progress to a Handler. The
 * Handler gets messages whose what is 0 at start, 1 for each chunk with arg1 as a percentage, and
 * 2 with arg1 100 at the end. start reads 1024-byte chunks and pauses a second after each. It
 * stops early when the passed thread's getDownloadFlag returns false.
 */
package com.android.mainbo.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.mainbo.activity.AnnexActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownFile {

    private String TAG = DownFile.class.getSimpleName();

    private Handler mHandler;
    private String mUrl;
    private String mFileFullPath;
    /**
     * Running byte count, reset to 0 at each start and divided by mFileSize to get the percentage.
     */
    private int mDownLoadSize;
    private int mFileSize;

    public DownFile(String url, String fillFullPath,
                    Handler handler) {
        mHandler = handler;
        mUrl = url;
        mFileFullPath = fillFullPath;
    }

    public void start(AnnexActivity.MyThread thread) throws IOException {
        URL myURL = new URL(mUrl);
        URLConnection conn = myURL.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();
        FileOutputStream fos = null;
        try { // the stream and the file are closed on a failure too
            mFileSize = conn.getContentLength();
            // A response without a Content-Length reports -1, and a percentage cannot be computed
            // from it, so the download is refused; the RuntimeException still passes through the
            // finally that closes the stream.
            if (mFileSize <= 0) {
                throw new RuntimeException("无法获知文件大小 ");
            }
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            fos = new FileOutputStream(mFileFullPath);
            /* READ THE STREAM AND WRITE IT TO THE FILE */
            int perct = 0;
            byte buf[] = new byte[1024];
            mDownLoadSize = 0;
            sendMsg(0, 0);
            do {
                int numread = is.read(buf);
                if (numread == -1 || !thread.getDownloadFlag()) {
                    break;
                }
                fos.write(buf, 0, numread);
                mDownLoadSize += numread;
                // For example, 256000 of 512000 bytes gives 0.5 and perct 50; the float keeps
                // integer division from truncating every step to 0.
                float f = mDownLoadSize * 1.0f / mFileSize;
                perct = (int) (f * 100);
                /* LOG THE PROGRESS */
                Log.v(TAG, "下载进度 ：" + perct + "%");
                sendMsg(1, perct);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {

                }

            } while (true);
            // Message 2 is sent only when the last computed percent reached 99 or more, so a loop
            // ended earlier by the download flag sends no finish message.
            if (perct >= 99) {
                sendMsg(2, 100);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
                Log.e("tag", "error: " + ex.getMessage(), ex);

            }
        }
    }

    /**
     * Builds a fresh Message each time; flag becomes what and progress becomes arg1, and the
     * Handler processes it on its own thread.
     */
    private void sendMsg(int flag, int progress) {
        Message msg = new Message();
        msg.what = flag;
        msg.arg1 = progress;
        mHandler.sendMessage(msg);

    }


}
