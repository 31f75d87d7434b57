/*
 * Runs an external command line on a background thread while a non-cancelable dialog with a frame
 * animation covers the screen, then reports the outcome to a listener. Callers set the command
 * array and output path, then execute the task. onPreExecute builds and shows the dialog on the UI
 * thread. doInBackground starts the process with its error output merged into standard output and
 * reads it until the stream ends. onPostExecute dismisses the dialog and calls onFFmpegCompleted
 * with the stored path when the result is 0, or onError when it is 1.
 */
package com.lorvibex.videoslideshow.ffmpeg_utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import video.slideshow.maker.R;

/**
 * This class is for ffmpeg tasks into background thread  and show a process dialog as well.
 */
public class FFmpegAsyncTask extends AsyncTask<String, Integer, Long> {

    /**
     * Null until VideoCreationProcessDialog assigns it, so getTotalDuration works only after the
     * dialog has been built.
     */
    AnimationDrawable frameAnimation;
    private OnFFmpegCompleteListener listener;
    private Dialog dialog;
    /**
     * Not used by the process itself; it is handed unchanged to onFFmpegCompleted, and stays empty
     * unless setFilePath is called.
     */
    private String filePath = "";
    private Context rootActivity;
    /**
     * The arguments passed to execute are ignored, so this must be set through setCommandStrings
     * before the task starts.
     */
    private String[] commandStrings;

    public FFmpegAsyncTask(Context rootActivity, OnFFmpegCompleteListener listener) {
        this.rootActivity = rootActivity;
        this.listener = listener;
        // Created here but shown only in onPreExecute; onPostExecute nulls it after dismissing, so
        // a later call skips the dismiss.
        dialog = new Dialog(this.rootActivity);
    }

    /**
     * for showing ad dialogs while video creation
     */
    public void VideoCreationProcessDialog() {

        // Window features must be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_dialog_processing);
        // The back key cannot close the dialog, so only onPostExecute removes it.
        dialog.setCancelable(false);
        dialog.show();

        ImageView dialogImage = (ImageView) dialog.findViewById(R.id.progress_circular);
        ImageView dialogAd1 = (ImageView) dialog.findViewById(R.id.imageLabel1);
        ImageView dialogAd2 = (ImageView) dialog.findViewById(R.id.imageLabel2);
        dialogImage.setImageResource(R.anim.process_anim);
        // The cast assumes the resource set on the previous line is a frame animation.
        frameAnimation = (AnimationDrawable) dialogImage.getDrawable();
        getTotalDuration();
        frameAnimation.start();
        dialogAd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toEditor = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.example.editor&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.example.slideshow"));
                // Needed because rootActivity is only a Context and may not be an Activity.
                toEditor.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rootActivity.startActivity(toEditor);
            }
        });
        dialogAd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toSlideshow = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.example.moviemaker&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.example.slideshow"));
                toSlideshow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rootActivity.startActivity(toSlideshow);
            }
        });

    }

    @Override
    protected Long doInBackground(String... params) {
        try {
            // Merging the error stream lets the single reader below drain all output, so the
            // process is not left blocked on an unread pipe.
            ProcessBuilder builder = new ProcessBuilder().command(commandStrings)
                    .redirectErrorStream(true);
            Process process = builder.start();
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
            reader.close();
            // Called only after output reaches end of stream; any nonzero exit code becomes result
            // 1, the same as an exception.
            if (process.waitFor() != 0) {
                return 1l;
            }

        } catch (IOException | InterruptedException e1) {
            e1.printStackTrace();
            return 1l;
        }

        return 0l;
    }


    public String getFilePath() {
        return filePath;
    }

    /**
     * Adds each frame's duration in milliseconds; three frames of 100 ms give 300.
     */
    public int getTotalDuration() {
        int iDuration = 0;
        for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
            iDuration += frameAnimation.getDuration(i);
        }
        return iDuration;
    }

    @Override
    protected void onPostExecute(Long result) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Only 0 and 1 are ever returned by doInBackground, so exactly one listener method runs.
        if (result == 0) {
            listener.onFFmpegCompleted(filePath);
        } else if (result == 1l) {
            listener.onError();
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        VideoCreationProcessDialog();
    }


    public void setCommandStrings(String[] cmds) {
        commandStrings = cmds;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Nothing in this class publishes progress, so this only defers to the base class.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Interface for FFmpeg task completion listener
     */
    public interface OnFFmpegCompleteListener {
        void onFFmpegCompleted(String filePath);

        void onError();
    }

}
