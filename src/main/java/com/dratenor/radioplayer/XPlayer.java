/*
 * Loads two native libraries through the static initializer when the class is first used, then
 * declares static native methods that those libraries implement.
 */
package com.dratenor.radioplayer;

public class XPlayer {

	static {
        System.loadLibrary("aacx");
        System.loadLibrary("aacplayer");
    }
	

    public static native int openUrl(String url);
    public static native int closeUrl();
    public static native int cancelOperation();
	public static native int getRawData(byte[] buf);
	public static native int getRate();
	public static native int init();
	
}
