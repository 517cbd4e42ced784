/*
 * Runs a resumable HTTP download on its own thread, writing into the target through a
 * RandomAccessFile. The written byte count is kept in a DownloadRecord that is serialized to the
 * record file. Each pass of run reads the saved count, requests the range from there to the end,
 * and copies data until the stream ends or status becomes paused or cancelled. pause saves the
 * record and sets status 2; run then waits on the shared lock until resumeDownload sets status 1
 * and notifies. Failed passes save progress and try again.
 */
package com.ts.wxt.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public final class DownloadThread extends Thread {
    /**
     * 开始下载的线程(非阻塞式)
     */

    /**
     * STATE (0): 未开始
     * STATE (1): 运行中
     * STATE (2): 暂停
     * STATE (3): 已取消
     * STATE (4): 完成
     */

    private volatile int status = 0;

    private int downloaded = 0; // 已下载

    private String url; // 远程文件地址

    private DownloadListener listener; // 下载监听者

    private int totalSize; // 远程文件总大小

    private DownloadRecord record; // 下载记录

    private File target; // 下载的目标地址

    private File recordFile; // 存放记录文件的地址

    /**
     * pause and resume work only when run waits on, and resumeDownload notifies, this same object.
     */
    private Object lock; // 等待下载的锁

    public DownloadThread(String url, DownloadListener listener,
                          int totalSize, File target, File recordFile, Object lock) {
        this.url = url;
        this.listener = listener;
        this.totalSize = totalSize;
        this.target = target;
        this.recordFile = recordFile;
        this.lock = lock;
    }

    /**
     * Throws RuntimeException when no record exists yet, as before the first pass has read or
     * created one.
     */
    private void saveRecord() throws IOException { // 将record中内容写入文件，错误抛出
        if ((recordFile != null) && (record != null)) {
            FileOutputStream fos;
            fos = new FileOutputStream(recordFile);
            ObjectOutputStream oos;
            oos = new ObjectOutputStream(fos);
            oos.writeObject(record);
            oos.close();
            fos.close();
        } else
            throw new RuntimeException();
    }

    public final void pause() throws IOException { // 暂停下载
        saveRecord(); // 要先写入文件，由于在analyse中循环会唤醒，因此要保证记录文件已经写入
        // status changes after the save, so the loop may write a few more buffers. The saved count
        // is then lower than what was written, and resuming rewrites those bytes at the same
        // offsets.
        status = 2;
        listener.onPause();
    }

    public final void resumeDownload() {
        status = 1;
        synchronized (lock) {
            // notify wakes run only if it is already waiting; if resume comes first, the while
            // check in run sees status 1 and never waits.
            lock.notify();
        }
    }

    @Override
    public final void run() {
        while (true) {
            InputStream is = null;
            RandomAccessFile raf = null;
            HttpURLConnection con = null;
            boolean finished = false; // 下载完成或已取消时结束线程
            try {
                // A saved count is used only when both the partial file and the record exist;
                // otherwise the download starts again at byte 0.
                if (target.exists() && (recordFile.exists())) {
                    // 获取上次下载的位置
                    try (FileInputStream fis = new FileInputStream(recordFile);
                            ObjectInputStream ois = new ObjectInputStream(fis)) {
                        record = (DownloadRecord) ois.readObject();
                    }
                } else {
                    // 不存在下载记录时
                    record = new DownloadRecord();// 用默认值实例化record
                }
                downloaded = record.getDownloaded(); // 获取默认值或者从记录中得到的已下载值
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestMethod("GET");
                con.setConnectTimeout(20 * 1000);
                // 3. 读取时限为30秒
                con.setReadTimeout(30 * 1000);
                // 4. 从上次下载的位置开始下载
                con.setRequestProperty("Range",
                        "bytes=" + downloaded + "-" + (totalSize - 1));
                // The Range header asks for everything from the saved count to the last byte: 4096
                // of 10000 sends "bytes=4096-9999". Mode rwd writes each change of content
                // straight to storage.
                raf = new RandomAccessFile(target, "rwd");
                raf.seek(downloaded); // 指针跳转到上次读取的位置
                int len;
                is = con.getInputStream(); // 5.获取输入流
                byte[] buffer = new byte[2048]; // 定义缓冲区
                while ((len = is.read(buffer)) != -1) { // 保存位置后，只要status为暂停
                    // 则应该停止这个循环
                    if ((status == 2) || (status == 3)) {
                        break;
                    }
                    raf.write(buffer, 0, len); // 6.写数据
                    // 下载的数据量累加
                    downloaded += len;
                    // 进度回调
                    listener.onProgress(downloaded, totalSize);
                    // The in-memory record follows every write but reaches the record file only
                    // through saveRecord.
                    record.setDownloaded(downloaded);
                }
                if (status == 3) { // 如果是直接关闭
                    if (recordFile.exists())
                        recordFile.delete(); // 删除下载记录文件
                    if (target.exists())
                        target.delete(); // 删除已下载部分
                    finished = true;
                } else {
                    // A loop that ended without a pause counts as complete: the record file is
                    // removed and the target is kept as the finished file.
                    if (status != 2) {
                        // 下载完毕回调
                        listener.onComplete();
                        if (recordFile.exists()) {
                            recordFile.delete(); // 删除下载记录文件
                        }
                        finished = true;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A cancel that fails mid-transfer still deletes both files and ends the thread.
                if (status == 3) { // 如果是直接关闭
                    if (recordFile.exists())
                        recordFile.delete(); // 删除下载记录文件
                    if (target.exists())
                        target.delete(); // 删除已下载部分
                    finished = true;
                } else {
                    // The progress is saved, and since status is not 2 the loop starts another
                    // pass after the one-second wait below.
                    try {
                        saveRecord();
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // 忽略其他异常
            } finally {
                // 7.关闭资源
                try {
                    if (is != null)
                        is.close();
                    if (raf != null)
                        raf.close();
                    if (con != null)
                        con.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (finished) {
                return;
            }
            if (status == 1) { // a failed pass: wait a second before the next try
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A pause holds the thread here instead of ending it, so the next pass reconnects from
            // the saved count.
            if (status == 2) {
                synchronized (lock) { // 暂停直到status不等于暂停
                    try {
                        while (status == 2) // resume may have come before this wait
                            lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } // while(true)
    }

    /**
     * Guards super.start, which throws IllegalThreadStateException on a second call: a paused
     * thread is resumed instead, and a running one is left alone.
     */
    @Override
    public final synchronized void start() {
        if (status == 2) { // 如果是暂停状态
            resumeDownload(); // 则恢复
        } else {
            if (status != 1) { // 如果非运行状态，即未开始
                super.start(); // 将会初始化，并且调用run(未开始时，直接调用会抛出异常)
                // status becomes 1 only after super.start, so run may begin at 0. A pass at 0 acts
                // like one at 1, except that a failure retries without the one-second wait.
                status = 1;
            }
        }
    }

}
