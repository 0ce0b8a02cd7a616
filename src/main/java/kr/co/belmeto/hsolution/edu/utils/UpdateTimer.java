/*
 * Counts ticks on a java.util.Timer background thread and reports the running count to a listener
 * every period. start() creates a timer only when none exists, so a repeated start just clears the
 * pause flag. stop() cancels the timer and resets the count. pause() and resume() only gate
 * counting while the timer stays scheduled.
 */
package kr.co.belmeto.hsolution.edu.utils;

import com.utils.LogMgr;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateTimer {
	private Timer mTimer;
	private boolean mIsPause;
	private long m_elapsedTime;
	private OnUpdateTimeListener mOnUpdateTimeListener;

	public UpdateTimer(OnUpdateTimeListener listener) {
		this.mOnUpdateTimeListener = listener;
		m_elapsedTime = 0;
		this.mTimer = null;
	}

	public void start(long delay, long period) {
		log("start()");
		this.mIsPause = false;
		if (this.mTimer == null) {
			this.mTimer = new Timer();
			this.mTimer.schedule(new UpdateTimeTask(), delay, period);
		}
	}
	
	public void stop() {
		m_elapsedTime = 0;
		log("stop()");
		if (this.mTimer != null) {
			this.mTimer.cancel();
			this.mTimer = null;
		}
	}
	
	public void pause() {
		log("pause()");
		this.mIsPause = true;
	}
	
	public void resume() {
		log("resume()");
		this.mIsPause = false;
	}

	public boolean isRunning() {
		if (this.mTimer != null) {
			log("isRunning() - true");
			return true;
		} else {
			log("isRunning() - false");
		}
		return false;
	}

	private class UpdateTimeTask extends TimerTask {
		public void run() {
			if (!mIsPause) {
				m_elapsedTime++;
				// The first reported value is 1, and paused ticks are skipped rather than counted.
				mOnUpdateTimeListener.onUpdateTime(m_elapsedTime);
			}
		}
	}

	public interface OnUpdateTimeListener {
		public void onUpdateTime(long elapsedTime);
	}

	public void log(String msg) {
		LogMgr.d("UpdateTimer", msg);
	}
}
