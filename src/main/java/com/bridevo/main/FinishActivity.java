/*
 * Shows the finish page and lets the user share a message listing the names of the session's
 * chosen entries. It reads the indices and entries from DoActivity's static fields, so it relies
 * on a session having filled them.
 */
package com.bridevo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.api.sns.UMSnsService;

public class FinishActivity extends Activity {
    private Button shareToWeibo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.finish_page);
        super.onCreate(savedInstanceState);

        shareToWeibo = (Button) findViewById(R.id.finish_share_weibo);
        shareToWeibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareText="我用了\"睡眠宝\"手机应用（通过中医穴位按摩和食疗提高睡眠质量），"+
								 "今天按摩了";
				// Every name is followed by a comma, the last one included, before the closing
				// text.
				for (int i = 0; i < DoActivity.chooseXueweiIndex.length; i++) {
					shareText+=DoActivity.getXuewei(DoActivity.chooseXueweiIndex[i]).name+",";
				}
				shareText+="感觉很不错哦，推荐给大家！@示例账号";
				UMSnsService.shareToSina(FinishActivity.this, shareText,null );
			}
		});
    }
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// Opens BrideVoActivity after going back, so leaving the result page lands on the home
		// screen.
		Intent i = new Intent(getApplication(), BrideVoActivity.class);
		startActivity(i);
		finish();
	}
}
