package com.bridevo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridevo.config.MyFile;
import com.bridevo.config.xuewei.Xuewei;
import com.bridevo.config.xuewei.Xueweis;
import com.bridevo.view.AnimView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one session. It keeps the screen on, picks the exercise points, and exposes them to other
 * classes through static fields.
 */
public class DoActivity extends Activity {
	public static Xueweis mXueweis;
	public static final String SAVE_FILE = "save_file";
	public static final String SAVE_STATE_FILE = "save_state_file";

	/**
	 * chooseXueweiIndex is sized from Times once, when the class loads. Changing Times later does
	 * not resize the array.
	 */
	public static int Times = 10;
	public static int timeSeconds = 120;

	public static int[] chooseXueweiIndex = new int[Times];
	/**
	 * -1 means no point has started yet. setName and getCurrentXuewei index with this value, so it
	 * must be advanced to 0 or more before either is called.
	 */
	public static int haveTimes = -1;

	public static boolean isOver = false;

	private Button mBtnStart;
	private boolean mStart;

	private PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.do_action);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is held for the whole session. It is released when the user confirms leaving
		// in onBackPressed, or else when the page is destroyed.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "goodev");
		wakeLock.acquire();

		loadXueWei();
		chooseExercise();

		mSurfaceViewShowAnim = (AnimView) findViewById(R.id.show_anim);
		mBtnStart = (Button) findViewById(R.id.btn_start);
		mStart = true;
		mBtnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mStart) {
					mStart = true;
					mBtnStart.setBackgroundResource(R.drawable.btn_pause);
					mSurfaceViewShowAnim.setPlay(true);
				} else {
					mStart = false;
					mBtnStart.setBackgroundResource(R.drawable.btn_play);
					mSurfaceViewShowAnim.setPlay(false);
				}
			}
		});
		mTextViewName = (TextView) findViewById(R.id.textViewXuewei);
	}

	/**
	 * On the first run, this parses the bundled xuewei.xml and writes the result to SAVE_FILE.
	 * Later runs read only that file.
	 */
	private void loadXueWei() {
		mXueweis = new Xueweis();
		if (!MyFile.exist(this, SAVE_FILE)) {
			try {
				InputStream inStream = getAssets().open("xuewei.xml");
				try {
					mXueweis.load(inStream);
				} catch (Exception e) {
					e.printStackTrace();
				}
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// This runs whether or not parsing succeeded, so whatever the list holds becomes the
			// saved copy.
			mXueweis.saveJson(this);
		} else {
			try {
				mXueweis.readJson(MyFile.readFile(this, SAVE_FILE));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills chooseXueweiIndex with up to 10 distinct list positions: 6 from points with common ==
	 * 1, then 4 from the rest. Within each group, points with hurt == 1 come first (4 of the 6 and
	 * 3 of the 4). Each pick is removed from its pool, so nothing repeats. Slots past the last
	 * pick are not cleared and keep earlier values.
	 */
	private void chooseExercise() {
		List<Integer> tmpHurtCommon = new ArrayList<Integer>();
		List<Integer> tmpHurtNCommon = new ArrayList<Integer>();
		List<Integer> tmpNHurtCommon = new ArrayList<Integer>();
		List<Integer> tmpNHurtNCommon = new ArrayList<Integer>();
		Xuewei tl = null;
		Vector<Xuewei> lists = mXueweis.getList();

		int i;
		for (i = 0; i < lists.size(); i++) {
			tl = (Xuewei) lists.get(i);
			if (tl != null) {
				if (tl.hurt == 1) {
					if (tl.common == 1) {
						tmpHurtCommon.add(i);
					} else {
						tmpHurtNCommon.add(i);
					}
				} else {
					if (tl.common == 1) {
						tmpNHurtCommon.add(i);
					} else {
						tmpNHurtNCommon.add(i);
					}
				}
			}
		}
		Random r = new Random(System.currentTimeMillis());
		int idx;
		int t1 = 0, t2 = 0, tt = 0;
		for (i = 0; i < 4; i++) {
			if (tmpHurtCommon.size() > 0) {
				idx = r.nextInt(tmpHurtCommon.size());
				chooseXueweiIndex[tt] = tmpHurtCommon.get(idx);
				tmpHurtCommon.remove(idx);
				tt++;
				t1++;
			} else {
				break;
			}
		}
		for (i = 0; i < 2; i++) {
			if (tmpNHurtCommon.size() > 0) {
				idx = r.nextInt(tmpNHurtCommon.size());
				chooseXueweiIndex[tt] = tmpNHurtCommon.get(idx);
				tmpNHurtCommon.remove(idx);
				tt++;
				t1++;
			} else {
				break;
			}
		}
		// Tops up from a single pool only: the non-hurt pool if it has entries left, otherwise the
		// hurt pool. For example, 3 hurt and 5 non-hurt common points give 3 + 2, then 1 more
		// non-hurt pick, for 6 in total.
		if (t1 < 6) {
			List<Integer> c = null;
			if (tmpNHurtCommon.size() > 0) {
				c = tmpNHurtCommon;
			} else {
				c = tmpHurtCommon;
			}
			int n = 6 - t1;
			for (i = 0; i < n; i++) {
				if (c.size() > 0) {
					idx = r.nextInt(c.size());
					chooseXueweiIndex[tt] = c.get(idx);
					c.remove(idx);
					tt++;
				} else {
					break;
				}
			}
		}
		for (i = 0; i < 3; i++) {
			if (tmpHurtNCommon.size() > 0) {
				idx = r.nextInt(tmpHurtNCommon.size());
				chooseXueweiIndex[tt] = tmpHurtNCommon.get(idx);
				tmpHurtNCommon.remove(idx);
				tt++;
				t2++;
			} else {
				break;
			}
		}
		for (i = 0; i < 1; i++) {
			if (tmpNHurtNCommon.size() > 0) {
				idx = r.nextInt(tmpNHurtNCommon.size());
				chooseXueweiIndex[tt] = tmpNHurtNCommon.get(idx);
				tmpNHurtNCommon.remove(idx);
				tt++;
				t2++;
			} else {
				break;
			}
		}
		// Same top-up for the uncommon group. Six plus four keeps tt at most 10, the array length.
		if (t2 < 4) {
			List<Integer> c = null;
			if (tmpNHurtNCommon.size() > 0) {
				c = tmpNHurtNCommon;
			} else {
				c = tmpHurtNCommon;
			}
			int n = 4 - t2;
			for (i = 0; i < n; i++) {
				if (c.size() > 0) {
					idx = r.nextInt(c.size());
					chooseXueweiIndex[tt] = c.get(idx);
					c.remove(idx);
					tt++;
				} else {
					break;
				}
			}
		}

		// Reset so that a new session starts before the first point.
		haveTimes = -1;
		isOver = false;

		saveState(this);
	}

	private AnimView mSurfaceViewShowAnim;

	public static TextView mTextViewName;

	/**
	 * Saves the session's progress: the chosen points and how far the session has come.
	 */
	public static void saveState(Context context) {
		try {
			JSONObject state = new JSONObject();
			state.put("chooseXueweiIndex", new JSONArray(chooseXueweiIndex));
			state.put("haveTimes", haveTimes);
			MyFile.saveFile(context, SAVE_STATE_FILE, state.toString().getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void setName() {
		Xuewei tl = null;
		Vector<Xuewei> lists = mXueweis.getList();
		tl = lists.get(chooseXueweiIndex[haveTimes]);
		if (tl != null) {
			String name = tl.name;
			mTextViewName.setText(name);
			mTextViewName.invalidate();
		}
	}

	public static Xuewei getCurrentXuewei() {
		// Returns null if the stored index is past the end of the list.
		return mXueweis.get(chooseXueweiIndex[haveTimes]);
	}

	public static Xuewei getXuewei(int idx) {
		return mXueweis.get(idx);
	}

	/**
	 * context must be an Activity, because it is cast and finished after FinishActivity starts.
	 */
	public static void setOver(final Context context) {
		Intent i = new Intent(context, FinishActivity.class);
		context.startActivity(i);
		((Activity) context).finish();
	}

	@Override
	public void onBackPressed() {
		String message = getResources().getString(R.string.confirm_stop);
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_alert)

				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								wakeLock.release();
								DoActivity.super.onBackPressed();
							}
						}).setNegativeButton(android.R.string.no, null).show();
	}

	@Override
	protected void onDestroy() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}

}
