/*
 * Posts Twitter status updates, as text or with an attached file, through a TwitterApp instance on
 * background threads, and reports each result to a TwDialogListener through a Handler. Each post
 * method first stores its listener in a shared field. A new thread then calls
 * TwitterApp.updateStatus and sends a Message whose what is 0 on success, or the TwitterException
 * status code on failure. The Handler turns that code into onComplete or onError. Login, logout,
 * user name and login state are passed straight to TwitterApp.
 */
package com.ralsavik.twitter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

@SuppressLint("HandlerLeak")
public class LHTTwitter {
    public static final String DUPLICATE_POST = "Duplicate Post";
    public static final String POST_FAILED = "Post Failed";
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that runs the
     * constructor, and replies arrive on that thread.
     */
    private Handler myHandler;
    private TwitterApp mTwitter;
    /**
     * Both post methods share this field and each call replaces it, so if a second post starts
     * before the first replies, both replies go to the newer listener.
     */
    private TwitterApp.TwDialogListener updateListener;

    public LHTTwitter(Context ct, String consumerKey, String consumerSecret) {
        this.myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A status code of -1 reports the fixed POST_FAILED text, not the exception
                    // message.
                    case -1:
                        LHTTwitter.this.updateListener.onError(POST_FAILED);
                        return;
                    case 0:
                        LHTTwitter.this.updateListener.onComplete(msg.obj.toString());
                        return;
                    // Only a 403 passes the exception message on: a 403 reports its message text,
                    // while a 500 falls to the default and reports POST_FAILED.
                    case 403:
                        LHTTwitter.this.updateListener.onError(msg.obj.toString());
                        return;
                    default:
                        LHTTwitter.this.updateListener.onError(POST_FAILED);
                        return;
                }
            }
        };
        this.mTwitter = new TwitterApp(ct, consumerKey, consumerSecret);
    }

    public void updateStatus(String status, TwitterApp.TwDialogListener updatePostDialog) {
        this.updateListener = updatePostDialog;
        postToTwitter(status);
    }

    public void updateStatusWithMedia(File toUpdateFile, String status, TwitterApp.TwDialogListener updatePostDialog) {
        this.updateListener = updatePostDialog;
        StatusUpdate statusUpdate = new StatusUpdate(status);
        // If the file is null or missing, the update is posted as text alone.
        if (toUpdateFile != null && toUpdateFile.exists()) {
            statusUpdate.setMedia(toUpdateFile);
        }
        postToTwitter(statusUpdate);
    }

    public void logoutTwitter() {
        this.mTwitter.resetAccessToken();
    }

    /**
     * The login listener is kept by TwitterApp and is separate from updateListener.
     */
    public void loginToTwitter(TwitterApp.TwDialogListener postUpdateListener) {
        this.mTwitter.setListener(postUpdateListener);
        this.mTwitter.authorize();
    }

    public String getUserName() {
        return this.mTwitter.getUsername();
    }

    public boolean isLogin() {
        return this.mTwitter.hasAccessToken();
    }

    private void postToTwitter(final String review) {
        new Thread() {
            @Override
            public void run() {
                // These defaults stand unless updateStatus throws; resp becomes msg.obj for the
                // Handler.
                int what = 0;
                String resp = "Successfully Posted!";
                try {
                    LHTTwitter.this.mTwitter.updateStatus(review);
                } catch (TwitterException e) {
                    what = e.getStatusCode();
                    resp = e.getMessage();
                }
                LHTTwitter.this.myHandler.sendMessage(LHTTwitter.this.myHandler.obtainMessage(what, resp));
            }
        }.start();
    }

    /**
     * Posts a prepared StatusUpdate, so any media set on it is sent as well.
     */
    private void postToTwitter(final StatusUpdate review) {
        new Thread() {
            @Override
            public void run() {
                int what = 0;
                String resp = "Successfully Posted!";
                try {
                    LHTTwitter.this.mTwitter.updateStatus(review);
                } catch (TwitterException e) {
                    what = e.getStatusCode();
                    resp = e.getMessage();
                }
                LHTTwitter.this.myHandler.sendMessage(LHTTwitter.this.myHandler.obtainMessage(what, resp));
            }
        }.start();
    }
}
