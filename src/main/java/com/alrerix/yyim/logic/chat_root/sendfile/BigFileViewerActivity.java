/*
 * Shows one file's icon, name and size, and lets the user open it or drive its download through
 * the shared BigFileDownloadManager. The intent values are read in initDataFromIntent and checked
 * in initViews; the screen is then put in the right state by comparing the bytes on disk with the
 * expected length and with the manager's current task. An observer is built once, registered with
 * the manager in onResume and removed in onPause, so download callbacks only update this screen
 * while it is in the foreground. The single button opens, starts, resumes or pauses depending on
 * canDownload, whether the manager's current task has this MD5, and whether the local file is
 * complete. refreshUI is the one place that maps a FileStatus to the button text, the button
 * colour and the visibility of the progress bar.
 */
package com.alrerix.yyim.logic.chat_root.sendfile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eva.epc.common.file.FileHelper;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.OpenFileUtil;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.bigfile.BigFileDownloadManager;
import com.alrerix.yyim.utils.IntentFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件查看器界面
 */
public class BigFileViewerActivity extends DataLoadableActivity {

    /**
     * 日志标识
     */
    private final static String TAG = BigFileViewerActivity.class.getSimpleName();

    /**
     * 是否可下载文件
     * <br> true-可以下载，false-不可以下载
     */
    private boolean canDownload = false;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 文件存放本地的基础路径（不含文件名）
     */
    private String fileDir;

    /**
     * 文件MD5值
     */
    private String fileMd5;

    /**
     * 文件总大小（单位：BYTE）
     */
    private long fileLength;

    /**
     * 显示文件icon的ImageView
     */
    private ImageView mViewFileIcon = null;

    /**
     * 文件名显示的视图控件
     */
    private TextView mViewFileName = null;

    /**
     * 文件大小显示（存在对ui的动态更新）
     */
    private TextView mViewFileSize = null;

    /**
     * 下载进度条显示
     */
    private ProgressBar mDownloadProgress = null;

    /**
     * 打开或下载按钮
     */
    private Button mBtnOpr = null;

    /**
     * 提示信息显示
     */
    private TextView mViewHint = null;

    /**
     * 大文件下载过程中的观察者和实现者
     */
    private BigFileDownloadManager.BigFileDownloadObserver downloadObserver = null;

    /**
     * Hands the manager whatever observer initObservers stored; if that method has not run yet,
     * null is passed, just as in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        YYIMManager.getIMClientManager().getBigFileDownloadManager().setDownloadObserver(downloadObserver);
    }

    /**
     * While the observer is cleared, no callback touches these views, and onResume does not redraw
     * anything, so the screen catches up only on the next callback or click.
     */
    @Override
    protected void onPause() {
        super.onPause();

        YYIMManager.getIMClientManager().getBigFileDownloadManager().setDownloadObserver(null);
    }

    @Override
    protected void initDataFromIntent() {
        // The list is positional: index 0 is the name, 1 the directory, 2 the MD5, 3 the length as
        // a Long and 4 the download flag as a Boolean; other types throw ClassCastException, and a
        // null at index 3 or 4 fails on unboxing.
        ArrayList<Object> params = IntentFactory.parseBigFileViewerIntent(getIntent());
        this.fileName = (String)params.get(0);
        this.fileDir = (String)params.get(1);
        this.fileMd5 = (String)params.get(2);
        this.fileLength = (Long)params.get(3);
        this.canDownload = (Boolean)params.get(4);

        Log.w(TAG, "【文件查看】Intent传进来的参数："
                +"fileName="+this.fileName
                +", fileDir="+this.fileDir
                +", fileMd5="+this.fileMd5
                +", fileLen="+this.fileLength
        );

        // A negative length is clamped to 0, so checkInitParams, which rejects any length of 0 or
        // less, still finishes the screen.
        if (this.fileLength < 0) {
            this.fileLength = 0;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //设置标题栏
        customeTitleBarResId = R.id.big_file_viewer_activity_titleBar;
        //给本Activity布局
        setContentView(R.layout.big_file_viewer_activity);

        this.mViewFileIcon = (ImageView)findViewById(R.id.big_file_viewer_activity_fileiconView);
        this.mViewFileName = (TextView)findViewById(R.id.big_file_viewer_activity_filenameView);
        this.mViewFileSize = (TextView)findViewById(R.id.big_file_viewer_activity_filesizeView);
        this.mDownloadProgress = (ProgressBar)findViewById(R.id.big_file_viewer_activity_downloadbar);
        this.mBtnOpr = (Button)findViewById(R.id.big_file_viewer_activity_oprBtn);
        this.mViewHint = (TextView)findViewById(R.id.big_file_viewer_activity_hintView);

        //初始化进度条的初始化显示状态（不显示）
        this.mDownloadProgress.setVisibility(View.GONE);
        this.mViewHint.setVisibility(View.GONE);

        setTitle("文件信息");

        // The early return after finish() keeps the icon, the observer and the status setup from
        // running with invalid fields; checkInitParams has already shown the dialog.
        if (!checkInitParams()) {
            finish();
            return;
        }

        // The icon is picked only from the extension of fileName, as resolved by
        // getFileIconDrawableId.
        this.mViewFileIcon.setImageDrawable(getResources().getDrawable(getFileIconDrawableId(this.fileName)));
        this.mViewFileName.setText(fileName);

        //初始化下载任务管理器中的observer
        initObservers();

        //初始化文件的状态并及时更新到UI上
        initFileStatusForUI();
    }

    @Override
    protected void initListeners() {
        //打开文件或文件下载按钮点击时
        this.mBtnOpr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //可以下载的才可以下载和打开
                if (canDownload) {
                    final BigFileDownloadManager bfdm = YYIMManager.getIMClientManager().getBigFileDownloadManager();

                    //如果是当前下载的文件
                    if (bfdm.isCurrentFile(fileMd5)) {
                        //本地文件已经下载完成，则直接打开之
                        if (isLocalFileCompelte()) {
                            Log.d(TAG, "【文件查看-当前任务】[isFileCompelte=true]initListeners调用中。。");
                            doOpen();
                        } else {
                            Log.d(TAG, "【文件查看-当前任务】[isFileCompelte=false]initListeners调用中。。"
                                    + "（bfdm.getFileStatus()="+bfdm.getFileStatus()+")");
                            //未下载完成则根据情况启动doDownload/doPause
                            switch (bfdm.getFileStatus()) {
                                case FILE_COMPLETE:
                                    doOpen();
                                    break;
                                case FILE_NOT_COMPLETE:
                                    doDownload();
                                    break;
                                case FILE_DOWNLOADING:
                                    doPause();
                                    break;
                                case FILE_DOWNLOAD_PAUSE:
                                    doDownload();
                                    break;
                                default:
                                    break;
                            }

                            //刷新UI显示
                            refreshUI(bfdm.getFileStatus());
                        }
                    } else {
                        //如果本地文件已下载完成，则直接打开之
                        if (isLocalFileCompelte()) {
                            Log.d(TAG, "【文件查看-非当前任务】initListeners调用中，用户可以直接打开文件，因为文件已就绪。");
                            doOpen();
                        }
                        //否则启动它的下载
                        else {
                            Log.d(TAG, "【文件查看-非当前任务】initListeners调用中，用户应是点击 doDownload()了");
                            doDownload();
                        }
                    }
                }
                //文件不可以下载，则直接打开
                else {
                    doOpen();
                }
            }
        });
    }

    /**
     * This screen loads nothing through the data-loading base, so both hooks do nothing and
     * queryData returns null.
     */
    @Override
    protected void refreshToView(Object data) {
    }

    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    /**
     * 初始化文件下载的“观察者模式”---即定义了当将来后台下载管理类通过通知
     * 修改了文件的下载状态后，应作何处理（如更新到进度条等）
     */
    private void initObservers() {
        // The manager reports on whatever task it is running, which may be another file, so every
        // callback first checks isCurrentFile(fileMd5) and ignores the others.
        this.downloadObserver = new BigFileDownloadManager.BigFileDownloadObserver() {

            // The manager reference is taken once, when the observer is created, and is reused by
            // every callback.
            BigFileDownloadManager bfdm = YYIMManager.getIMClientManager().getBigFileDownloadManager();

            @Override
            protected void onPreExecute(String currentTaskMd5) {
                //当前观察的目标是否为“当前正在下载中的这个文件”
                if (bfdm.isCurrentFile(fileMd5)) {
                    Log.d(TAG, "[观察者实现类中-当前任务] onPreExecute被调用了！");
                    // When a download starts, the button and the size are refreshed, the bar is
                    // filled from the bytes already on disk, and any earlier error hint is cleared
                    // by passing null.
                    _refreshUI();
                    showDownloadPregress(true);
                    showHint(null);
                } else {
                    Log.d(TAG, "[观察者实现类中-非当前任务] onPreExecute被调用了！");
                }
            }

            @Override
            protected void onProgressUpdate(String currentTaskMd5, Integer... values) {
                //当前观察的目标是否为“当前正在下载中的这个文件”
                if (bfdm.isCurrentFile(fileMd5)) {
                    _refreshUI();
                    // values[0] goes straight onto the same bar that showDownloadPregress fills
                    // with a 0–100 percentage.
                    mDownloadProgress.setProgress(values[0]);
                    //按合适的文件单位显示文件大小信息
                    showLocalFileSize();
                }
            }

            @Override
            protected void onPostExecute_onException(String currentTaskMd5, Exception e) {
                //当前观察的目标是否为“当前正在下载中的这个文件”
                if (bfdm.isCurrentFile(fileMd5)) {
                    Log.d(TAG, "[观察者实现类中-当前任务] onPostExecute_onException被调用了！");
                    _refreshUI();
                    // The hint stays visible until the next onPreExecute for this file clears it.
                    showHint("文件下载无法继续，请检查您的网络.");


                    Log.d(TAG, "【文件查看】文件下载停止了，原因是："+e.getMessage());
                } else {
                    Log.d(TAG, "[观察者实现类中-非当前任务] onPostExecute_onException被调用了！");
                }
            }

            @Override
            protected void onPostExecute_onSucess(String currentTaskMd5, String fileMd5) {
                //当前观察的目标是否为“当前正在下载中的这个文件”
                if (bfdm.isCurrentFile(BigFileViewerActivity.this.fileMd5)) {
                    Log.d(TAG, "[观察者实现类中-当前任务] onPostExecute_onSucess被调用了！");
                    _refreshUI();
                } else {
                    Log.d(TAG, "[观察者实现类中-非当前任务] onPostExecute_onSucess被调用了！");
                }
            }

            @Override
            protected void onCancel(String currentTaskMd5) {
                //当前观察的目标是否为“当前正在下载中的这个文件”
                if (bfdm.isCurrentFile(fileMd5)) {
                    Log.d(TAG, "[观察者实现类中-当前任务] onCancel被调用了！");
                    _refreshUI();
                } else {
                    Log.d(TAG, "[观察者实现类中-非当前任务] onCancel被调用了！");
                }
            }

            @Override
            protected void onPause(String currentTaskMd5) {
                //当前观察的目标是否为“当前正在下载中的这个文件”
                if (bfdm.isCurrentFile(fileMd5)) {
                    Log.d(TAG, "[观察者实现类中-当前任务] onPause被调用了！");
                    _refreshUI();
                } else {
                    Log.d(TAG, "[观察者实现类中-非当前任务] onPause被调用了！");
                }
            }

            // All callbacks share this helper, so the UI is redrawn from the manager's status only
            // while this file is the current task.
            private void _refreshUI() {
                //当前观察的目标是否为“当前正在下载中的这个文件”
                if (bfdm.isCurrentFile(fileMd5)) {
                    BigFileViewerActivity.this.refreshUI(bfdm.getFileStatus());
                }
            }
        };
    }

    /**
     * 初始化文件状态，并刷新UI属性
     */
    private void initFileStatusForUI() {
        // A non-downloadable file is always shown as complete; a downloadable one is shown as
        // complete only when its length on disk equals fileLength.
        if (canDownload) {
            final File filePath = getLocalFilePath();
            if (isLocalFileCompelte()) {
                //本地文件已完整，直接显示为已完成状态
                refreshUI(BigFileDownloadManager.FileStatus.FILE_COMPLETE);
            } else {
                Log.i(TAG,filePath.getAbsolutePath()+" 未下载完成。。。");

                BigFileDownloadManager bfdm = YYIMManager.getIMClientManager().getBigFileDownloadManager();
                //如果当前该文件正是“当前下载任务”则相应更新UI
                if (bfdm.isCurrentFile(fileMd5)) {
                    // For the current task, the manager's status decides the button, and the bar
                    // is shown for the downloading and paused states.
                    refreshUI(bfdm.getFileStatus());

                    //如果是“下载中”或“下载暂停时”则要显示进度条
                    if (bfdm.isDownloading() || bfdm.isPause()) {
                        //显示进度条并更新进度条
                        showDownloadPregress(true);
                    }
                } else {
                    // refreshUI(FILE_NOT_COMPLETE) hides the bar first, and showDownloadPregress
                    // then shows it again if a partial file exists, so this order matters; for
                    // example, 2 621 440 bytes of 10 485 760 shows 25%.
                    refreshUI(BigFileDownloadManager.FileStatus.FILE_NOT_COMPLETE);
                    if (getLocalFileCurrentLength() > 0) {
                        //显示进度条并更新进度条
                        showDownloadPregress(true);
                    }
                }
            }
        } else {
            refreshUI(BigFileDownloadManager.FileStatus.FILE_COMPLETE);
        }
    }

    /**
     * 更新文件状态到UI上显示
     * @param fileStatus 文件当前状态含义
     */
    private void refreshUI(BigFileDownloadManager.FileStatus fileStatus) {
        // The switch has no default, so any other status leaves the button and the bar unchanged
        // but still updates the size text.
        switch (fileStatus) {
            case FILE_COMPLETE:
                this.mBtnOpr.setText("打开文件");
                this.mBtnOpr.setBackgroundResource(R.drawable.common_btn_lightgreen_2019);

                this.mDownloadProgress.setVisibility(View.GONE);
                break;
            case FILE_NOT_COMPLETE:
                this.mBtnOpr.setText("下载文件");
                this.mBtnOpr.setBackgroundResource(R.drawable.common_btn_lightblue_2019);

                //此时进度条不应该显示
                this.mDownloadProgress.setVisibility(View.GONE);
                break;
            case FILE_DOWNLOADING:
                this.mBtnOpr.setText("暂停下载");
                this.mBtnOpr.setBackgroundResource(R.drawable.common_btn_lightred_2019);

                this.mDownloadProgress.setVisibility(View.VISIBLE);
                break;
            case FILE_DOWNLOAD_PAUSE:
                this.mBtnOpr.setText("点击继续下载");
                this.mBtnOpr.setBackgroundResource(R.drawable.common_btn_lightblue_2019);

                this.mDownloadProgress.setVisibility(View.VISIBLE);
                break;
        }

        // The size text is refreshed on every status change, so a pause or completion also updates
        // the downloaded/total display.
        showLocalFileSize();
    }

    /**
     * 显示提示信息
     * @param hintContent 为空时隐藏提示
     */
    private void showHint(String hintContent) {
        // Visibility follows whether the text is empty; the text is set in both cases, so hiding
        // also clears the old message.
        if (!CommonUtils.isStringEmpty(hintContent, true)) {
            this.mViewHint.setVisibility(View.VISIBLE);
        } else {
            this.mViewHint.setVisibility(View.GONE);
        }
        this.mViewHint.setText(hintContent);
    }

    /**
     * 显示本地文件已下载的大小信息（可能正在下载，也可能已下载成功）
     */
    private void showLocalFileSize() {
        final long currentLength = getLocalFileCurrentLength();
        // With no bytes on disk, or with exactly fileLength bytes, only the total is shown; for a
        // partial file such as 4 096 of 8 192 bytes, both sizes are shown separated by a slash.
        if (currentLength <= 0 || currentLength == this.fileLength) {
            //按原来的文件大小信息设值
            this.mViewFileSize.setText(CommonUtils.getConvenientFileSize(this.fileLength, 2));
        } else {
            //按"本地文件已下载大小 / 原文件总大小"来显示，以感知已下载多少
            this.mViewFileSize.setText(CommonUtils.getConvenientFileSize(currentLength, 2)
                            + "/"
                            +CommonUtils.getConvenientFileSize(this.fileLength, 2)
            );
        }
    }

    /**
     * 返回目标文件在本地的路径
     * @return 文件存放的地方，调用者可以通过File#exists()方法判断文件是否存在
     */
    private File getLocalFilePath() {
        // The path is built only from fileDir and fileName, so the same pair always points to the
        // same local file, whether it was written by a download or placed there before.
        return new File(this.fileDir + File.separator + this.fileName);
    }

    /**
     * 返回文件当前在本地的长度
     * @return 如返回0则表示文件不存在
     */
    private long getLocalFileCurrentLength() {
        // File.length() returns 0 for a file that does not exist, so callers cannot tell "missing"
        // from "empty".
        return getLocalFilePath().length();
    }

    /**
     * 返回文件在本地是否为完整已下载的
     * @return true表示已完全下载完毕，否则返回false
     */
    private boolean isLocalFileCompelte() {
        final File filePath = getLocalFilePath();
        // Completeness means the file exists and its length matches exactly; the contents are not
        // compared with fileMd5, and a file longer than expected counts as incomplete.
        return filePath.exists() && filePath.length() == this.fileLength;
    }

    /**
     * 检查startActivity传过来的参数值是否合法的
     * <br>注意：只要有一个不合法，调用此方法的地方应直接finish()掉本Activity
     * @return true表示合法，否则为false
     */
    private boolean checkInitParams() {
        // The name and directory must be non-empty and the length must be positive; the MD5 is not
        // checked here.
        if (CommonUtils.isStringEmpty(this.fileName) || CommonUtils.isStringEmpty(this.fileDir)
            || this.fileLength <= 0) {
            WidgetUtils.showWithDialog(this, "提示", "无效的文件信息参数！");

            Log.w(TAG, "【文件查看】"
                    +"fileName="+this.fileName
                    +", fileDir="+this.fileDir
                    +", fileMd5="+this.fileMd5
                    +", fileLen="+this.fileLength
            );
            return false;
        }

        return true;
    }

    /**
     * 根据传入显示或不显示下载进度条
     * @param visible true显示，否则不显示
     */
    private void showDownloadPregress(boolean visible) {
        if (visible) {
            this.mDownloadProgress.setVisibility(View.VISIBLE);

            // fileLength is positive once checkInitParams has passed, and every caller runs after
            // that check, so the division below never divides by zero.
            final long currentLength = getLocalFileCurrentLength();
            final long totalLength = this.fileLength;
            //初始化进度条的进度显示
            int progress;
            //已下载大小不小于文件原大小，则progress=100
            if (currentLength >= totalLength) {
                // A file at or above the expected length is capped at 100 so the bar never goes
                // past full.
                progress = 100;
            } else {
                // The multiplication is done in long before dividing, which avoids int overflow on
                // large files and avoids truncating to 0 too early: 2 621 440 × 100 / 10 485 760 =
                // 25.
                progress = (int)(currentLength * 100L / totalLength);
            }
            this.mDownloadProgress.setProgress(progress);
        } else {
            this.mDownloadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 开始文件下载
     */
    private void doDownload() {
        final BigFileDownloadManager bfdm = YYIMManager.getIMClientManager().getBigFileDownloadManager();
        Log.d(TAG, "【文件查看】[doDownload] bfdm="+bfdm
                +", bfdm.fileStatus="+bfdm.getFileStatus()
        );
        bfdm.printDebug();
        //如果当前有任务在执行，则给之提示是否停止当前任务、然后再执行本次任务
        if (!bfdm.isCurrentFile(fileMd5) && bfdm.isDownloading()) {
            Log.d(TAG, "【文件查看】下载管理器中存在未完成的下载任务。。。");
            new AlertDialog.Builder(this)
                    .setTitle(R.string.general_prompt)
                    .setMessage("\""+bfdm.getFileName()+"\"正在后台下载中，开始新的下载前需先停止该文件的下载，确认要这样做吗？")
                    .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消当前正在下载的大文件任务
                            bfdm.cancelTask(true);

                            //开始真的下载
                            doDownloadImpl(bfdm);
                        }
                    })
                    .setNegativeButton(R.string.general_no, null)
                    .show();
        }
        //否则正常开始下载
        else {
            doDownloadImpl(bfdm);
        }
    }

    private void doDownloadImpl(BigFileDownloadManager bfdm) {
        // The parameters are checked again because this also runs from the dialog callback; on
        // failure it returns without any other feedback here.
        if (!checkInitParams() || bfdm == null) {
            return ;
        }

        //根据已下载的、不完整大小（可能是0）的和文件总大小应从哪儿继续下载
        long currentLength = getLocalFileCurrentLength();
        // Any length of 0 or less becomes 0, so a missing file starts at the first byte.
        if (currentLength <= 0) {
            currentLength = 0;
        }
        final long totalLength = this.fileLength;

        //如果当前文件已下载的大小比文件总大小还大，则一定是发生了异常的情况
        if (currentLength > totalLength) {
            //提示下载无法完成
            showHint("下载无法完成，原因是：文件大小异常.");

            Log.w(TAG, "【文件查看】文下载无法完成，原因是："+"currentLength=" + currentLength + " > fileLength="+this.fileLength);
            //直接返回
            return ;
        }

        //启动下载任务
        bfdm.startTask(this.fileMd5, currentLength, this.fileDir, this.fileName, totalLength);
    }

    /**
     * 暂停文件下载
     */
    private void doPause() {
        final BigFileDownloadManager bfdm = YYIMManager.getIMClientManager().getBigFileDownloadManager();
        bfdm.pauseTask();

        // The button is redrawn from the status the manager reports right after pauseTask; later
        // changes arrive through the observer's onPause.
        refreshUI(bfdm.getFileStatus());
    }

    /**
     * 打开文件
     */
    private void doOpen() {
        // Only existence is checked, so a partial file can be handed to the opener when this is
        // reached on the non-downloadable path.
        final File filePath = getLocalFilePath();
        if (!filePath.exists()) {
            WidgetUtils.showWithDialog(this, "友情提示", "文件不存在，请稍后再试！");
        } else {
            boolean ret = OpenFileUtil.openFile(this, filePath.getAbsolutePath());
            if (!ret) {
                WidgetUtils.showWithDialog(this, "友情提示", "没有找到可以打开此文件的程序，请安装相关程序后再试！");
            }
        }
    }


    /**
     * 依照文件的后缀名取图片资源文件中的相应图标资源
     * @param fileName 文件名
     * @return 图标资源id
     */
    public static int getFileIconDrawableId(final String fileName) {
        // The generic icon is the default, so a null extension or an unlisted one falls through to
        // it; lowercasing first makes "PDF" and "pdf" pick the same icon.
        int resId = R.drawable.file_type_unknow_big;

        final String extendName = FileHelper.getFileExName(fileName);
        if (extendName != null) {
            final String tmp = extendName.toLowerCase();
            if ("xls".equals(tmp) || "xlsx".equals(tmp)) {
                resId = R.drawable.file_type_excel_big;
            } else if ("gif".equals(tmp)) {
                resId = R.drawable.file_type_gif_big;
            } else if ("html".equals(tmp) || "htm".equals(tmp)) {
                resId = R.drawable.file_type_html_big;
            } else if ("jpg".equals(tmp) || "jpeg".equals(tmp)) {
                resId = R.drawable.file_type_jpg_big;
            } else if ("mp4".equals(tmp)) {
                resId = R.drawable.file_type_mp4_big;
            } else if ("pdf".equals(tmp)) {
                resId = R.drawable.file_type_pdf_big;
            } else if ("png".equals(tmp)) {
                resId = R.drawable.file_type_png_big;
            } else if ("ppt".equals(tmp) || "pptx".equals(tmp)) {
                resId = R.drawable.file_type_ppt_big;
            } else if ("rar".equals(tmp)) {
                resId = R.drawable.file_type_rar_big;
            } else if ("txt".equals(tmp)) {
                resId = R.drawable.file_type_txt_big;
            } else if ("apk".equals(tmp)) {
                resId = R.drawable.file_type_apk_big;
            } else if ("doc".equals(tmp) || "docx".equals(tmp)) {
                resId = R.drawable.file_type_word_big;
            } else if ("zip".equals(tmp) || "7z".equals(tmp) || "gz".equals(tmp) || "tar".equals(tmp)) {
                resId = R.drawable.file_type_zip_big;
            }
        }
        return resId;
    }
}
