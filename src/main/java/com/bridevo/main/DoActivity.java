/*
 * Runs one exercise session: it loads the Xuewei list, draws up to ten entries for the session,
 * and wires a play/pause button to the animation view. The list, the chosen indices and the
 * progress live in public static fields, so other classes such as FinishActivity can read them
 * without a reference to this activity. On first run the list comes from the assets XML and is
 * then kept as JSON in internal storage, which later runs read instead. Each draw is saved to a
 * separate state file together with haveTimes.
 */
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

public class DoActivity extends Activity {
	public static Xueweis mXueweis;
	public static final String SAVE_FILE = "save_file";
	public static final String SAVE_STATE_FILE = "save_state_file";

	/**
	 * chooseXueweiIndex is sized from this value once at class load, so a later change does not
	 * resize it.
	 */
	public static int Times = 10;
	public static int timeSeconds = 120;

	public static int[] chooseXueweiIndex = new int[Times];
	/**
	 * Index of the current slot in chooseXueweiIndex; setName and getCurrentXuewei need it
	 * advanced to 0 through 9 first, since -1 would throw.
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

		// The list must be loaded before chooseExercise, which groups its entries.
		loadXueWei();
		chooseExercise();

		mSurfaceViewShowAnim = (AnimView) findViewById(R.id.show_anim);
		mBtnStart = (Button) findViewById(R.id.btn_start);
		// The session starts in the playing state, so the first click pauses.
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

	private void loadXueWei() {
		mXueweis = new Xueweis();
		// On first run, parses the bundled XML and saves it at once as JSON, so later runs take
		// the else branch.
		if (!MyFile.exist(this, SAVE_FILE)) {
			try {
				InputStream inStream = getAssets().open("xuewei.xml");
				try {
					// A parse failure is logged and leaves the list empty, and that empty list is
					// still saved below.
					mXueweis.load(inStream);
				} catch (Exception e) {
					e.printStackTrace();
				}
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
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
	 * Sorts list positions into four groups by the hurt and common flags, then draws without
	 * repeats: up to 4 hurt-and-common and 2 other common entries, topped up to 6 common in all,
	 * then up to 3 hurt-and-uncommon and 1 other uncommon, topped up to 4. If the pools run short,
	 * fewer than 10 slots are written.
	 */
	private void chooseExercise() {
		List<Integer> tmpHurtCommon = new ArrayList<Integer>();
		List<Integer> tmpHurtNCommon = new ArrayList<Integer>();
		List<Integer> tmpNHurtCommon = new ArrayList<Integer>();
		List<Integer> tmpNHurtNCommon = new ArrayList<Integer>();
		Vector<Xuewei> lists = mXueweis.getList();

		int i;
		for (i = 0; i < lists.size(); i++) {
			Xuewei xw = lists.get(i);
			if (xw != null) {
				if (xw.hurt == 1) {
					if (xw.common == 1) {
						tmpHurtCommon.add(i);
					} else {
						tmpHurtNCommon.add(i);
					}
				} else {
					if (xw.common == 1) {
						tmpNHurtCommon.add(i);
					} else {
						tmpNHurtNCommon.add(i);
					}
				}
			}
		}
		// Seeded from the clock, so the draw varies between sessions.
		Random r = new Random(System.currentTimeMillis());
		int idx;
		int commonChosen = 0, uncommonChosen = 0, chosen = 0;
		for (i = 0; i < 4; i++) {
			if (tmpHurtCommon.size() > 0) {
				idx = r.nextInt(tmpHurtCommon.size());
				chooseXueweiIndex[chosen] = tmpHurtCommon.get(idx);
				// Removing the drawn entry keeps a later draw from picking the same position
				// twice.
				tmpHurtCommon.remove(idx);
				chosen++;
				commonChosen++;
			} else {
				break;
			}
		}
		for (i = 0; i < 2; i++) {
			if (tmpNHurtCommon.size() > 0) {
				idx = r.nextInt(tmpNHurtCommon.size());
				chooseXueweiIndex[chosen] = tmpNHurtCommon.get(idx);
				tmpNHurtCommon.remove(idx);
				chosen++;
				commonChosen++;
			} else {
				break;
			}
		}
		// Falling short of 6 means one of the two common lists ran out, so the pool is whichever
		// still has entries. Example: 3 hurt-and-common and 5 other common give 3 plus 2, then 1
		// more from the other common list.
		if (commonChosen < 6) {
			List<Integer> pool = null;
			if (tmpNHurtCommon.size() > 0) {
				pool = tmpNHurtCommon;
			} else {
				pool = tmpHurtCommon;
			}
			int n = 6 - commonChosen;
			for (i = 0; i < n; i++) {
				if (pool.size() > 0) {
					idx = r.nextInt(pool.size());
					chooseXueweiIndex[chosen] = pool.get(idx);
					pool.remove(idx);
					chosen++;
				} else {
					break;
				}
			}
		}
		for (i = 0; i < 3; i++) {
			if (tmpHurtNCommon.size() > 0) {
				idx = r.nextInt(tmpHurtNCommon.size());
				chooseXueweiIndex[chosen] = tmpHurtNCommon.get(idx);
				tmpHurtNCommon.remove(idx);
				chosen++;
				uncommonChosen++;
			} else {
				break;
			}
		}
		for (i = 0; i < 1; i++) {
			if (tmpNHurtNCommon.size() > 0) {
				idx = r.nextInt(tmpNHurtNCommon.size());
				chooseXueweiIndex[chosen] = tmpNHurtNCommon.get(idx);
				tmpNHurtNCommon.remove(idx);
				chosen++;
				uncommonChosen++;
			} else {
				break;
			}
		}
		// Same top-up for the uncommon group. Six plus four keeps chosen at most 10, the array
		// length.
		if (uncommonChosen < 4) {
			List<Integer> pool = null;
			if (tmpNHurtNCommon.size() > 0) {
				pool = tmpNHurtNCommon;
			} else {
				pool = tmpHurtNCommon;
			}
			int n = 4 - uncommonChosen;
			for (i = 0; i < n; i++) {
				if (pool.size() > 0) {
					idx = r.nextInt(pool.size());
					chooseXueweiIndex[chosen] = pool.get(idx);
					pool.remove(idx);
					chosen++;
				} else {
					break;
				}
			}
		}

		// Resets progress for the new draw before it is saved.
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
		Vector<Xuewei> lists = mXueweis.getList();
		// Unlike getCurrentXuewei, this indexes the Vector directly, so a position past its end
		// throws rather than giving null.
		Xuewei xw = lists.get(chooseXueweiIndex[haveTimes]);
		if (xw != null) {
			mTextViewName.setText(xw.name);
			mTextViewName.invalidate();
		}
	}

	public static Xuewei getCurrentXuewei() {
		return mXueweis.get(chooseXueweiIndex[haveTimes]);
	}

	public static Xuewei getXuewei(int idx) {
		return mXueweis.get(idx);
	}

	/**
	 * context must be an Activity, since it is cast and finished after FinishActivity is started.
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
		// Releasing a wake lock that is no longer held throws, and the lock may already have been
		// released in onBackPressed.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}

}
