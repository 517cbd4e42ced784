package com.ts.wxt.download;

public final class DownloadTask {

    /**
     * STATE (0): 未开始
     * STATE (1): 运行中
     * STATE (2): 暂停
     * STATE (3): 已取消
     * STATE (4): 完成
     */

    private String url; // 下载文件的url

    private String cacheDir; // 专门存放记录文件的文件夹

    private DownloadController worker; // 负责下载控制

    OnFinishListener listener; // 下载完成后的监听者

    private static int lastId = 0; // 最后分配的id

    private int taskId = 0; // 这个下载任务的id

    private String dir, fileName; // 下载文件的存放的文件夹和名字

    double progress = 0; // 下载进度

    int state = 0; // 0->未开始, 1->运行中, 2->暂停, 3->已取消, 4-> 完成

    public final int getState() {
        return state;
    }

    /**
     * constructor method
     *
     * @param url, 要下载文件的目标地址
     * @param dir, 文件下载到本地的目录地址
     * @param cacheDir, 缓存文件下载记录的目录
     * @param fileName, 本地保存的文件名，和本地保存的存放记录下载进度文件的文件名
     */
    public DownloadTask(String url, String dir, String cacheDir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.cacheDir = cacheDir;
        this.fileName = fileName;
        taskId = ++lastId; // each task its own id, so equals tells tasks apart
        // The controller reports back through a TaskBridge, which writes state and progress into
        // this task.
        worker = new DownloadController(new TaskBridge(this),
                url, cacheDir, dir, fileName);
    }

    public final void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public final double getProgress() {
        return progress;
    }

    /**
     * While running, state becomes 2 only when the pause callback arrives; otherwise it is set
     * here.
     */
    public final void pause() {
        if (state == 1) {
            worker.pause();
        } else
            state = 2;
    }

    /**
     * State becomes 1 before the worker acts, even if preparation then fails.
     */
    public final void start() {
        state = 1;
        worker.start();
    }

    public final void resume() {
        state = 1;
        worker.resume();
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof DownloadTask))
            return false;
        final DownloadTask task = (DownloadTask) o;
        return this.taskId == task.taskId;
    }

}
