/*
 * Shows the start_up layout, waits about 1.5 seconds on a background thread through SplashTask,
 * then opens AccountLogin and finishes itself.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lanmenix.smartandroid.R;

public class StartUpActivity extends Activity {

    private class SplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Sleeps off the UI thread so the splash layout stays drawn.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Intent intent = new Intent(StartUpActivity.this, AccountLogin.class);    // 启动登陆界面
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the login screen does
            // not return here.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_up);

        // 启动本界面子任务
        new SplashTask().execute();
    }
}
