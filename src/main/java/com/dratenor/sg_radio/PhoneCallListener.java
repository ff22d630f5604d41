/*
 * Pauses playback when a call rings or goes off-hook, and resumes it when the phone returns to
 * idle, but only for playback it paused itself. resumeAfterCall records that, and startListening
 * registers with the TelephonyManager once.
 */
package com.dratenor.sg_radio;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dratenor.player.RadioPlayer;

class PhoneCallListener extends PhoneStateListener {

	final MainActivity activity;
	RadioPlayer player;
	boolean listening = false;
	/**
	 * Set only when this listener pauses the player; cleared only when it resumes it.
	 */
	boolean resumeAfterCall = false;
	
	public PhoneCallListener(MainActivity activity, RadioPlayer player)
	{
		super();
		this.activity = activity;
		this.player = player;
	}
	

	public void startListening(){
		if (!this.listening)
		{
			this.listening = true;
			TelephonyManager telManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	
    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        super.onCallStateChanged(state, incomingNumber);

        // player states: 3 = playing, 4 = paused
        switch (state)
        {
            case TelephonyManager.CALL_STATE_IDLE:
            	// If the player is no longer paused at idle, for example because it was stopped
            	// during the call, nothing resumes and the flag stays set.
            	if (this.resumeAfterCall){
	            	if (this.player.getState() == 4)
	            	{
	            		this.player.resume();
	            		this.resumeAfterCall = false;
	            	}
            	}
                break;
                
            // A ringing call followed by going off-hook pauses only once: at off-hook the player
            // is already paused, so the check fails.
            case TelephonyManager.CALL_STATE_OFFHOOK:
            	//A call is dialing, active or on hold
            	if (this.player.getState() == 3)
            	{
            		this.player.pause();
            		this.resumeAfterCall = true;
            	}
                break;
                
            case TelephonyManager.CALL_STATE_RINGING:
            	if (this.player.getState() == 3)
            	{
            		this.player.pause();
            		this.resumeAfterCall = true;
            	}
                break;

            default:
                break;
        }
    }
}
