/*
 * Base for the tabbed pages: it wires the settings button, the tab bar, the options menu,
 * analytics session calls and an exit dialog. Every live instance is kept in a static list, so
 * confirming exit on any page finishes all of them and cancels the reminder notification.
 * Subclasses must call setContentView before super.onCreate, because onCreate here looks up the
 * settings view at once.
 */
package com.bridevo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.umeng.api.sns.UMSnsService;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParentActivity extends Activity {

    protected ProgressBar mProgressBarWaiting;

    protected static final int TAB_COUNT = 3;
    protected static final int Home = 0;
    protected static final int Food = 1;
    protected static final int AboutUs = 2;

    /**
     * ActivityClass and ActivityId are index-aligned with the Home, Food and AboutUs constants, so
     * a tab's position picks both its view and the page it opens.
     */
    protected static final Class<?>[] ActivityClass = { BrideVoActivity.class,
            FoodActivity.class, AboutActivity.class };
    protected static final int[] ActivityId = { R.id.home_page, R.id.tab_food_recommand, R.id.page4 };

    protected TextView[] mTabs = new TextView[TAB_COUNT];
    protected ImageView configImageView;

    /**
     * Added to in onCreate and removed from in onDestroy, so it holds only activities not yet
     * destroyed.
     */
    private static List<Activity> ACTIVITY_LIST = new ArrayList<Activity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUmengModule();
        ACTIVITY_LIST.add(this);
        configImageView = (ImageView) findViewById(R.id.image_right);
        configImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(), SettingActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        ACTIVITY_LIST.remove(this);
        super.onDestroy();
    }

    /**
     * Marks the tab at curTabId as selected and gives it no listener; every other tab stores its
     * index as a tag, and a click opens that page with a fade and finishes this one. Example:
     * setUpTab(AboutUs) wires tabs 0 and 1 and selects tab 2.
     */
    protected void setUpTab(int curTabId) {
        for (int i = 0; i < TAB_COUNT; i++) {
            mTabs[i] = (TextView) findViewById(ActivityId[i]);
            if (curTabId != i) {
                mTabs[i].setTag(i);
                mTabs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        Intent i = new Intent(getApplication(), ActivityClass[index]);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                });
            } else {
                mTabs[i].setSelected(true);
            }
        }
    }

    /**
     * Turns on reply notifications for the feedback service and error reporting for the analytics
     * agent.
     */
    public void initUmengModule() {
        UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
        MobclickAgent.onError(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can track each page visit.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {
        case R.id.feedback:
            UMFeedbackService.setGoBackButtonVisible();
            UMFeedbackService.openUmengFeedbackSDK(this);
            b = true;
            break;
        case R.id.share:
            UMSnsService.shareToSina(this, new HashMap<String, Object>(), null);
            b = true;
            break;
        case R.id.exit:
            // Routes through the same confirmation dialog as the back key.
            onBackPressed();
            b = true;
            break;
        default:
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出？");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // finish() only schedules destruction, so onDestroy's removal from the list runs
                // after this loop and does not disturb it.
                for (Activity activity : ACTIVITY_LIST) {
                    activity.finish();
                }
                clearNotification();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Cancels by the id AlarmNotification posts with, removing any reminder still showing.
     */
    protected void clearNotification() {
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(AlarmNotification.EXERCISE_ID);
    }

}
