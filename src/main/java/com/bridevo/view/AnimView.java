/*
 * Shows a surface view whose own thread draws a frame about every 27 ms and counts down the
 * seconds for the current DoActivity entry. surfaceCreated sets the shared layout statics, builds
 * the button and bottom panel, starts the loop and starts playback; surfaceDestroyed stops and
 * joins the loop. When a countdown reaches 0 the loop advances DoActivity.haveTimes, loads that
 * entry's asset picture and saves state, or after the last entry deletes the save file and ends.
 * Work that must run on the UI thread goes through mHandler. A tap on the button flips the current
 * entry's hurt flag and saves the list as JSON.
 */
package com.bridevo.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bridevo.config.MyFile;
import com.bridevo.config.xuewei.Xuewei;
import com.bridevo.main.DoActivity;
import com.bridevo.main.R;

import java.io.IOException;
import java.io.InputStream;

public class AnimView extends SurfaceView implements SurfaceHolder.Callback,Runnable{
	private volatile boolean bRunning = false; // 判断主循环是否进行
	private static final long spanTime = 27; // 画面刷新间隔时间
	private Bitmap mBg;
	private Bitmap mBody;
	private Doc mDoc;
	private FlashPoint mPoint;
	private TimeView mTimeView;
	private LeftView mLeftView;
	/**
	 * Seconds left for the current entry; 0 means the next setPlay(true) refills it from
	 * DoActivity.timeSeconds.
	 */
	private int leftSecond;
	private BtnHurt mBtnHurt;
	private boolean mIsPlaying = false;
	public static int ViewWidth,ViewHeight,DocHeight;
	/**
	 * Set by LoadAssetBitmap and read by FlashPoint and WaitingView, which map a point given in
	 * unscaled picture pixels to view pixels as start + Rate * coordinate.
	 */
	public static float Rate=1.0f;
	public static int startX=0,startY=0;
	private static final long OneSecond = 1000;
	private long lastSecond;
	private AssetManager assetManager;
	private WaitingView mWaitingView;
	/**
	 * Counts down from 3 once per second in update; WaitingView draws it only while it is above 0.
	 */
	private int mWaitingSeconds;
	private Thread mThread;
	private long nowMillis;
	private long lastMillisForWaiting;

	/**
	 * Scales the asset picture to fit the width and the height less 75 px and the bottom panel,
	 * using the smaller ratio to keep its aspect, then centres it. Example: view 1080x1925,
	 * DocHeight 150, picture 500x1000 gives rate1 2.16 and rate2 1.7, so Rate 1.7, size 850x1700,
	 * startX 115 and startY 37+37 = 74. Needs a laid-out view, since it divides by its size.
	 */
	private Bitmap LoadAssetBitmap(String picName){
		Bitmap bitmap = null;
		try {
			InputStream is = assetManager.open(picName);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			float rate1 = (float)getWidth() / bitmap.getWidth();
			float rate2 = (float)(getHeight()-75-DocHeight) / bitmap.getHeight();
			Rate = rate1>rate2?rate2:rate1;
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*Rate), (int)(bitmap.getHeight()*Rate), true);
			startX = (getWidth()-bitmap.getWidth())/2;
			startY = (getHeight()-DocHeight-bitmap.getHeight())/2+37;
		} catch (IOException e) {
			e.printStackTrace();
			Rate = 1;
			bitmap = null;
		}
		return bitmap;
	}
	public AnimView(Context context){
		super(context);
		Init(context);
	}
	public AnimView(Context context,AttributeSet attrs){
		super(context, attrs);
		Init(context);
	}
	public AnimView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		Init(context);
	}
	/**
	 * Bitmaps.Init must run before BtnHurt and Doc are built, as both read its bitmaps.
	 */
	private void Init(Context context) {
		assetManager=context.getAssets();
		getHolder().addCallback(this);
		Bitmaps.Init(context.getResources());
		leftSecond = 0;
		// 红色，初始透明度为 0，由 FlashPoint 渐变
		mPoint = new FlashPoint(0xff0000);
		mBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg);
		mTimeView = new TimeView();
		mLeftView = new LeftView();
		mWaitingView = new WaitingView();
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ViewWidth = getWidth();
		ViewHeight = getHeight();
		// DocHeight is 50 dp and must be set before BtnHurt and Doc, whose constructors read it
		// along with ViewWidth and ViewHeight.
		DocHeight = Bitmaps.getDp2Pixel(50);
		mBtnHurt = new BtnHurt(getContext());
		mDoc = new Doc(ViewWidth,DocHeight);

		mThread = new Thread(this);
		mThread.start();
		// mIsPlaying survives a destroyed and recreated surface, so a new surface resumes without
		// refilling the countdown.
		if(!mIsPlaying){
			setPlay(true);
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		bRunning = false;
		// Waits for the loop to end, so that a surface created again never runs a second loop.
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public void run() {
		// A frame is drawn once at least spanTime ms have passed; the elapsed time goes to update
		// in seconds, so 30 ms gives 0.03.
		long ticksStart = System.currentTimeMillis();
		lastSecond = System.currentTimeMillis();
		bRunning = true;
		nowMillis =0;
		while(bRunning){
			nowMillis = System.currentTimeMillis();
			long ticksEnd = nowMillis;
			long ticksElapsed = ticksEnd - ticksStart;
			if(ticksElapsed>=spanTime){
				Canvas canvas;
				SurfaceHolder holder = getHolder();
				// These skips leave ticksStart unchanged and bypass the 1 ms sleep, so the next
				// pass retries at once.
				if(holder==null)
					continue;
				canvas = holder.lockCanvas();
				if(canvas==null){
					continue;
				}
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				// Update and render run together under the holder's lock.
				synchronized (holder) {
					if(mIsPlaying){
						update(ticksElapsed/1000.f);
					}
					render(canvas);
				}
				holder.unlockCanvasAndPost(canvas);
				ticksStart = ticksEnd;
			}
			// After the end the loop keeps drawing frames but counts no more seconds.
			if(DoActivity.isOver){
				Std.Sleep(1);
				continue;
			}
			// Counts down once per whole second, only while playing.
			if(mIsPlaying && nowMillis-lastSecond >= OneSecond){//计算秒差
				lastSecond=nowMillis;
				leftSecond--;
				if(leftSecond <= 0){
					leftSecond = 0;
					// Example with Times 5: haveTimes 4 becomes 5, reaches Times, is set back to 4
					// and the run ends; otherwise the next entry plays.
					DoActivity.haveTimes++;
					if(DoActivity.haveTimes >= DoActivity.Times){
						// Keeps haveTimes below Times so render and touch still treat it as a point
						// index.
						DoActivity.haveTimes = DoActivity.Times - 1;
						MyFile.delete(getContext(), DoActivity.SAVE_STATE_FILE);
						DoActivity.isOver = true;
						setOver();
					}else{
						// setPlay refills leftSecond because it is 0, resets the waiting count to
						// 3 and posts the name message.
						Xuewei xw = DoActivity.getCurrentXuewei();
						String picName = xw.belong;
						mBody = LoadAssetBitmap(picName);
						DoActivity.saveState(getContext());
						setPlay(true);
					}
				}
			}
			Std.Sleep(1);
		}
	}
	public void setClose(){
		bRunning = false;
	}

	private void setName() {
		Message message = new Message();  
		message.what = 1;  
		mHandler.sendMessage(message);
	}
	private void setOver() {
		Message message = new Message();  
		message.what = 2;  
		mHandler.sendMessage(message);
	}
	/**
	 * Needs mBtnHurt, so it must come after surfaceCreated. Starting resets lastSecond so the
	 * first second counts from now and keeps any remaining leftSecond, turning haveTimes -1 into
	 * 0. Passing false only clears mIsPlaying, which halts the countdown and update.
	 */
	public void setPlay(boolean play) {
		if(play) lastSecond = System.currentTimeMillis();
		if(play && leftSecond == 0){
			leftSecond = DoActivity.timeSeconds;
		}
		if(play && DoActivity.haveTimes == -1){
			DoActivity.haveTimes = 0;
		}
		if(play){
			setName();
			Xuewei xw = DoActivity.getCurrentXuewei();
			String picName = xw.belong;
			mBody = LoadAssetBitmap(picName);
			mWaitingSeconds = 3;
			lastMillisForWaiting = System.currentTimeMillis();

			if(xw.hurt==1){
				mBtnHurt.setHurt(true);
			}else{
				mBtnHurt.setHurt(false);
			}
		}
		mIsPlaying  = play;
	}
	/**
	 * Uses nowMillis set by run; the waiting count may go below 0, which WaitingView treats as
	 * hidden.
	 */
	public void update(float dt){
		mPoint.update(dt);
		mTimeView.update(dt);
		if(nowMillis-lastMillisForWaiting > OneSecond){
			mWaitingSeconds--;
			lastMillisForWaiting = nowMillis;
		}
	}
	 /**
	  * Draws back to front: stretched background, picture, time at top left, count at top right,
	  * then point, label and panel.
	  */
	 public void render(Canvas canvas){
		canvas.drawColor(Color.BLACK);
		{
			Rect src=new Rect();
			src.top=0;
			src.left=0;
			src.right = mBg.getWidth();
			src.bottom = mBg.getHeight();
			
			Rect dst=new Rect();
			dst.left=0;
			dst.top=0;
			dst.right = getWidth();
			dst.bottom = getHeight();
			canvas.drawBitmap(mBg,src , dst, null);
		}
		if(mBody!=null){
			canvas.drawBitmap(mBody, startX, startY, null);
		}
		mTimeView.render(canvas,5,9,leftSecond);
		// haveTimes is 0-based, so the count shows it plus 1.
		mLeftView.render(canvas,getWidth()-5-mLeftView.getWidth(),9,DoActivity.haveTimes+1);
		// Out of range, as with -1 before the first entry, the panel shows no text and no point is
		// drawn.
		if(DoActivity.haveTimes<0 || DoActivity.haveTimes>=DoActivity.Times){
			mDoc.render(canvas,"");
			mBtnHurt.render(canvas);
		}else{
			Xuewei xw = DoActivity.getCurrentXuewei();
			mPoint.render(canvas, xw.name,xw.x, xw.y);
			// The 10 is added in picture pixels, so on screen it becomes 10 * Rate.
			mWaitingView.render(canvas, xw.name,mWaitingSeconds,xw.x, xw.y+10);
			mDoc.render(canvas,xw.doc);
			mBtnHurt.render(canvas);
		}
	}
	/**
	 * Press shows while a down or move lands inside the button and clears on up. An up inside
	 * flips hurt and stores 1 or 0 on the current entry only if haveTimes is in range. Returning
	 * true keeps the later events of the gesture coming.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(bRunning){
			int ev=event.getAction();
			float x=event.getX();
			float y=event.getY();
			if(ev==MotionEvent.ACTION_DOWN||ev==MotionEvent.ACTION_MOVE){
				if(x>=mBtnHurt.getX()&&x<=mBtnHurt.getX()+mBtnHurt.getWidth()){
					if(y>=mBtnHurt.getY()&& y<=mBtnHurt.getY()+mBtnHurt.getHeight()){
						mBtnHurt.setPressed(true);
					}
				}
			}
			if(ev==MotionEvent.ACTION_UP){
				mBtnHurt.setPressed(false);
				if(x>=mBtnHurt.getX()&&x<=mBtnHurt.getX()+mBtnHurt.getWidth()){
					if(y>=mBtnHurt.getY()&& y<=mBtnHurt.getY()+mBtnHurt.getHeight()){
						mBtnHurt.setHurt(!mBtnHurt.getHurt());
						if(mBtnHurt.getHurt()){
							if(DoActivity.haveTimes>=0 && DoActivity.haveTimes<DoActivity.Times){
								DoActivity.getCurrentXuewei().hurt = 1;
							}
						}else{
							if(DoActivity.haveTimes>=0 && DoActivity.haveTimes<DoActivity.Times){
								DoActivity.getCurrentXuewei().hurt = 0;
							}
						}
						// The list is saved on every tap inside, even when no entry was changed.
						DoActivity.mXueweis.saveJson(getContext());
					}
				}
			}
			return true;
		}
		return false;
	}
	/**
	 * Built with the no-argument constructor on the thread that creates the view, so messages from
	 * the loop run DoActivity's calls there; 1 sets the name and 2 ends the run.
	 */
	private Handler mHandler =new Handler() {
		         @Override
		         public void handleMessage(Message msg) {
			         switch (msg.what) {
			         case 1:
			        	 DoActivity.setName();
			        	 break;
			         case 2: //播放结束
			        	 DoActivity.setOver(getContext());
			        	 break;
			         default: 
			        	 break;
			         }
			     } 
		      };
}
