/*
 * Turns an encrypted template script into ffmpeg command lines and runs them one after another on
 * a single worker thread, reporting progress and the outcome to a ConvertVideoCallback. A caller
 * sets the context, template model, output name and callback through the chained setters, then
 * calls convertVideoWithVideoConfig. That call reads the workspace and template paths from
 * Preferences, lists the workspace file names, hands them as JSON config to the script, and blocks
 * until the worker ends. On success the output mp4 is copied from the workspace into the template
 * directory, the workspace is deleted and the video is registered in MediaStore. The flags
 * isFinishing, commandFailed and commandError are written and read across the worker, the RxFFmpeg
 * subscriber and exit, so they are volatile.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.preference.Preferences;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FFmpegCmd {

    public static final String TAG = "FFmpegCmd";
    /**
     * Receives progress and results; calculateProgress and the worker both report through it.
     */
    private ConvertVideoCallback convertVideoCallback;
    /**
     * Handle to the submitted job: execute blocks on it, and exit cancels it with interruption.
     */
    private Future<Boolean> callable;
    /**
     * Set by exit only when cancellation succeeded; once true, calculateProgress stops reporting.
     */
    private volatile boolean isFinishing;
    /**
     * Raised by the subscriber's onError and cleared before each command, so the worker only sees
     * the failure of the command it just ran.
     */
    private volatile boolean commandFailed;
    private volatile String commandError;
    /**
     * One thread, so submitted jobs run strictly one at a time in submission order.
     */
    private ExecutorService runnableService = Executors.newFixedThreadPool(1);
    private Context context;
    private MovieBean.TemplateModel templateModel;
    private String templatePath;
    private String workSpace;
    private String outFileName;

    private List<String> imageUrlList;

    /**
     * Worker job that runs the commands in list order and stops at the first interruption or
     * ffmpeg error, then finishes the output on success.
     */
    class ExecuteCallable implements Callable<Boolean> {
        ArrayList<ArrayList<String>> commands;
        ConvertVideoCallback convertVideoCallback;

        ExecuteCallable(ArrayList<ArrayList<String>> cmd,
                        ConvertVideoCallback convertVideoCallback) {
            this.convertVideoCallback = convertVideoCallback;
            this.commands = cmd;
        }

        @Override
        public Boolean call() {
            // Reports 0% before any command starts.
            calculateProgress(0, commands.size());
            // Thread.interrupted is checked once before each command, so a cancel from exit takes
            // effect between commands rather than in the middle of one.
            for (int i = 0; i < commands.size(); i++) {
                //线程中断错误
                if (Thread.interrupted()) {
                    return false;
                }
                String[] mCommand = commands.get(i).toArray(new String[0]);
                Logger.d(TAG,
                    "command:" + getStrFromCommandArr(mCommand) + " is Running...");
                // Reset here so that an error left over from an earlier command or run is not read
                // again.
                commandFailed = false;
                commandError = null;
                // The check that follows only catches a failure if onError has already fired by
                // the time runCommand returns.
                runCommand(mCommand, i, commands.size());
                if (commandFailed) {
                    convertVideoCallback.onCreateFail(commandError);
                    return false;
                }
                Logger.d(TAG, "command Finished...");
                // After command i the report is (i+1)/n, but the last step is held back until the
                // copy and media insert are done; with 4 commands the reports are 0, 25, 50, 75,
                // then 100 after copying.
                if (i < commands.size() - 1) {
                    calculateProgress(i + 1, commands.size());
                }
            }
            // 一系列成功的后续处理
            try {
                // The script is expected to write outFileName.mp4 into the workspace; it is copied
                // next to the template, and then the workspace is removed.
                String fromPath =
                        workSpace.concat("/").concat(outFileName).concat(".mp4");
                String toPath =
                        templatePath.concat("/").concat(outFileName).concat(".mp4");
                FileUtils.copy(fromPath,
                        toPath);
                FileUtils.deleteDirectory(workSpace);

                ContentResolver resolver = context.getContentResolver();
                File loadRete = new File(
                        templatePath.concat("/").concat(outFileName).concat(".mp4"));
                // Registers the copied file in MediaStore's external video collection, stamped
                // with the current time.
                ContentValues newEntry = getVideoContentValues(context, loadRete,
                        System.currentTimeMillis());
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        newEntry);
                calculateProgress(commands.size(), commands.size());
                convertVideoCallback.onCreateSuccess(toPath);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy or delete is reported through onCreateFail instead of
                // onCreateSuccess.
                convertVideoCallback.onCreateFail(e.getMessage());
            }
            return true;
        }
    }


    /**
     * Turns a step count into a whole percentage by truncation, for example index 1 of count 3
     * gives (1/3)*100 = 33. Doubles avoid the integer division that would give 0 for every index
     * below count. With no commands, 0/0 is NaN, which casts to 0.
     */
    private void calculateProgress(double index, double count) {
        int progress = (int) ((index / count) * 100);
        if (!isFinishing) {
            convertVideoCallback.onProgress(progress);
        }
    }

    /**
     * Submits the job and blocks the caller until it ends. A cancel from exit arrives here as
     * CancellationException and becomes onCancel. An exception thrown inside the job becomes
     * onCreateFail.
     */
    private void execute(ArrayList<ArrayList<String>> cmd,
                         ConvertVideoCallback convertVideoCallback) {
        callable =
                runnableService.submit(new ExecuteCallable(cmd, convertVideoCallback));
        try {
            isFinishing = false;
            callable.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            convertVideoCallback.onCreateFail(e.getMessage());
        } catch (CancellationException e) {
            convertVideoCallback.onCancel();
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON config for the template script: the workspace and template directories, the
     * workspace file names under "images", and the output base name.
     */
    private String generateConfig() {
        Map<String, Object> map = new HashMap<>();
        map.put("workSpace", workSpace);
        map.put("templatePath", templatePath);
        map.put("images", imageUrlList);
        map.put("outFileName", outFileName);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        Logger.i(TAG, json);
        return json;
    }

    /**
     * Decrypts the template script, runs its getTemplate function with the config, and reads the
     * result as a JSON array of strings. Each string is one ffmpeg argument line without the
     * program name. Blank entries are skipped.
     */
    private ArrayList<ArrayList<String>> getFFmpegCmdFromJS() {
        ArrayList<ArrayList<String>> cmd = new ArrayList<>();
        String scriptContent = AesUtil.decrypt(templateModel.content,
                "AES_KEY_PLACEHOLDER");
        String conf = generateConfig();
        String scriptResult = ScriptsUtil.callScriptFunction(scriptContent, conf);
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonElement object = parser.parse(scriptResult);
        List<String> ephemerals = null;
        if (object.isJsonArray()) {
            JsonArray list = object.getAsJsonArray();
            ephemerals = new ArrayList<>();
            for(JsonElement d : list){
                ephemerals.add(d.getAsString());
            }
        }
        for (String temp : ephemerals) {
            if (!StringUtil.isBlank(temp)) {
                Logger.i(TAG, "getFFmpegCmdFromJS:" + temp);
                cmd.add(partitionCommandLineNew(temp));
            }
        }
        return cmd;
    }


    /**
     * Creates one shared instance lazily with double-checked locking. The volatile INSTANCE makes
     * sure other threads see a fully built object. Because the instance is shared, setters called
     * by one caller change the state seen by every caller.
     */
    public static FFmpegCmd getInstance() {

        if (INSTANCE == null) {
            synchronized (FFmpegCmd.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FFmpegCmd();
                }
            }
        }
        return INSTANCE;
    }

    private static volatile FFmpegCmd INSTANCE;

    /**
     * Joins the arguments with a space after each one, used only for the log line.
     */
    private String getStrFromCommandArr(String[] strArr) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strArr.length; i++) {
            sb.append(strArr[i]);
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Builds MediaStore metadata for an mp4 and uses the one given time for the taken, modified
     * and added dates.
     */
    public static ContentValues getVideoContentValues(Context context, File file,
                                                      long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, Long.valueOf(time));
        values.put(MediaStore.Video.Media.DATE_MODIFIED,
            Long.valueOf(time));
        values.put(MediaStore.Video.Media.DATE_ADDED, Long.valueOf(time));
        // Android 10 and later refuse a file path in _data
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        }
        // File.length returns 0 if the file does not exist, so a missing output is recorded with
        // size 0.
        values.put(MediaStore.Video.Media.SIZE, Long.valueOf(file
                .length()));
        return values;
    }

    /**
     * Reads the workspace path and the template's zip path from Preferences, keyed by "workSpace"
     * and by the template id; the template directory is the zip's parent. Only the bare names of
     * the files directly inside the workspace are collected.
     */
    private void initParams() {
        workSpace = Preferences.getIns(context).getValue("workSpace");
        String zipPath = Preferences.getIns(context).getValue(templateModel.id);
        templatePath = new File(zipPath).getParent();
        File workSpaceDir = new File(workSpace);
        imageUrlList = new ArrayList<>();
        if (workSpaceDir.exists() && workSpaceDir.length() != 0) {
            File[] imageList = workSpaceDir.listFiles();
            for (File d : imageList) {
                imageUrlList.add(d.getName());
            }
        }
    }

    /**
     * Splits on runs of whitespace and adds "ffmpeg" as the first argument, so "-i a.jpg out.mp4"
     * becomes [ffmpeg, -i, a.jpg, out.mp4]. Quotes are not interpreted, so a quoted argument that
     * contains spaces turns into several.
     */
    private ArrayList<String> partitionCommandLineNew(String command) {
        ArrayList<String> mCommand = new ArrayList<>();
        mCommand.add("ffmpeg");
        String[] tempCommand = command.split("\\s+");
        for (String s : tempCommand) {
            // A leading space makes split produce an empty first token (" -y" gives ["", "-y"]),
            // and this test drops it.
            if (s != null && !s.equals("")) {
                mCommand.add(s);
            }
        }
        return mCommand;
    }

    /**
     * Runs one ffmpeg invocation through RxFFmpeg. Of the subscriber callbacks, only onError
     * changes state: it stores the message and raises commandFailed for the worker loop.
     */
    private void runCommand(String[] command, final int index, final int length) {
        RxFFmpegInvoke.getInstance()
            .runCommand(command, new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    Logger.i(TAG, "progress:" + progress);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(String message) {
                    commandError = message;
                    commandFailed = true;
                }
            });
    }

    /**
     * Entry point. It needs the context, templateModel, outFileName and callback to be set first,
     * and it blocks the calling thread until every command has run or the job ends.
     */
    public void convertVideoWithVideoConfig() {
        initParams();
        ArrayList<ArrayList<String>> commandLine = getFFmpegCmdFromJS();
        execute(commandLine, convertVideoCallback);
    }


    public Context getContext() {
        return context;
    }

    public ConvertVideoCallback getConvertVideoCallback() {
        return convertVideoCallback;
    }

    public String getOutFileName() {
        return outFileName;
    }

    public MovieBean.TemplateModel getTemplateModel() {
        return templateModel;
    }

    public FFmpegCmd setContext(Context context) {
        this.context = context;
        return this;
    }

    public FFmpegCmd setConvertVideoCallback(ConvertVideoCallback convertVideoCallback) {
        this.convertVideoCallback = convertVideoCallback;
        return this;
    }

    public FFmpegCmd setOutFileName(String outFileName) {
        this.outFileName = outFileName;
        return this;
    }

    public FFmpegCmd setTemplateModel(MovieBean.TemplateModel templateModel) {
        this.templateModel = templateModel;
        return this;
    }

    /**
     * Cancels the job with interruption. isFinishing is true only if the cancel succeeded, and
     * that stops later progress reports. The workspace is deleted in either case.
     */
    public void exit() {
        isFinishing = callable != null && callable.cancel(true);
        Logger.i(TAG, "callable quit " + isFinishing);
        FileUtils.deleteDirectory(workSpace);
    }
}
