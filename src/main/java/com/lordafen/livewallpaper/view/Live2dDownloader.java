/*
 * Makes sure two model assets exist on disk before the model is shown, downloading each missing
 * one in turn with FileDownloader. initModelFiles queues a map of name, url and path for each
 * absent file. startDownloadTask takes the head of that queue and shows its progress, and when
 * that download completes it calls itself for the next item. Once the queue is empty the container
 * is hidden, and the host is told the model is ready if it implements OnInitListener. A failed
 * download shows an error view, and clicking it runs the whole check again.
 */
package com.lordafen.livewallpaper.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lordafen.livewallpaper.R;
import com.lordafen.livewallpaper.components.CircularProgressView;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.yl.lib.privacy_replace.PrivacyFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Live2dDownloader  extends Fragment {

    /**
     * Set in onAttach only when the host context implements OnInitListener. Otherwise it stays
     * null and completion goes unreported.
     */
    private OnInitListener myListener;
    private FrameLayout rootView;
    private LinearLayout errorView;

    private CircularProgressView progressBar;

    private TextView progressFileName;

    private LinearLayout progressView;

    /**
     * Queue of pending downloads, each map holding the keys name, url and path. startDownloadTask
     * takes items from the front, so files download in the order they were added.
     */
    List<Map<String,String>> tasks = new ArrayList<Map<String, String>>();

    /** Id of the download started last. */
    private int downloadId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live2d_downloader, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FileDownloader is set up in onCreate, ahead of onViewCreated, where initUi starts
        // creating download tasks.
        FileDownloader.setup(getActivity());
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUi();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnInitListener) {
            myListener = (OnInitListener)context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The running download is paused so that it no longer calls back into this fragment.
        FileDownloader.getImpl().pause(downloadId);
        // Task data is cleared only when items were still queued, which means the chain stopped
        // before it finished.
        if (tasks.size() > 0) {
            FileDownloader.getImpl().clearAllTaskData();
        }
    }

    public void initUi() {

        rootView = getView().findViewById(R.id.rootContainer);
        errorView = getView().findViewById(R.id.errorView);
        progressBar = getView().findViewById(R.id.progressBar);
        progressFileName = getView().findViewById(R.id.progressFileName);
        progressView = getView().findViewById(R.id.progressView);

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry rebuilds the queue from what is on disk. The failed item was already taken
                // off tasks when its download began.
                initModelFiles();
            }
        });

        initModelFiles();
    }

    /**
     * 初始化动画文件
     * */
    public void initModelFiles() {

        String target = Live2dUtil.getOriginLive2dPackageDir(getActivity());
        // Both files sit in the origin package directory under fixed names. Each is queued only if
        // it is absent, so when both exist the queue stays empty.
        File destFile = new PrivacyFile(target + File.separator + "origin.wmd");
        File destBkFile = new PrivacyFile(target + File.separator + "originbk.png");

        //动画文件下载路径
        if (!destFile.exists()) {
            Map<String,String> item = new HashMap<String,String>();
            item.put("name","模型文件");
            item.put("url","https://source.app.example/live2d/origin.wmd");
            item.put("path",destFile.getPath());

            tasks.add(item);

        }

        if (!destBkFile.exists()) {
            Map<String,String> item = new HashMap<String,String>();
            item.put("name","模型背景文件");
            item.put("url","https://source.app.example/live2d/originModelBk.png");
            item.put("path",destBkFile.getPath());

            tasks.add(item);
        }

        // Runs even with nothing queued, which is how an install that is already complete reaches
        // the listener.
        startDownloadTask();

    }

    public void startDownloadTask() {
        if (tasks.size() > 0) {

            rootView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);

            // The item leaves the queue before its download starts, so tasks holds only downloads
            // that have not begun.
            Map<String,String> item = tasks.get(0);
            tasks.remove(0);

            // Progress callbacks arrive at most once every 50 ms. The returned id is kept so that
            // onDestroy can pause this task.
            downloadId = FileDownloader.getImpl().create(item.get("url"))
                    .setCallbackProgressMinInterval(50)
                    .setPath(item.get("path"))
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Float division gives the fraction, and the int cast truncates the
                            // percentage. For example, 1500 of 6000 bytes is 0.25, shown as 25
                            // percent.
                            float p = ((float)soFarBytes / totalBytes);
                            int progess = (int)(p * 100);
                            progressBar.setProgress(progess);
                            progressFileName.setText(item.get("name") + "下载中" + progess + "%");
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            progressBar.setProgress(100);
                            progressFileName.setText(item.get("name") + "下载完成");
                            // Starting the next download from the completion callback chains the
                            // queue without a loop, and the empty-queue branch ends the chain.
                            startDownloadTask();
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // Items still in tasks are not started. They wait until the user
                            // clicks the error view.
                            errorView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask task) {

                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                        }
                    }).start();

        } else {

            // Hiding the whole container removes the progress and error views from the screen once
            // every file is present.
            rootView.setVisibility(View.GONE);

            if (myListener != null) {
                //回调
                myListener.onModelInitComplete();
            }

        }

    }

    public interface OnInitListener{
        public void onModelInitComplete();
    }

}
