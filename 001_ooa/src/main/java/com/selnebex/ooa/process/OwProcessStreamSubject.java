/*
 * Drains an input stream on a daemon thread, logging each line with a prefix through an action
 * observer at a chosen level. start creates the thread only once and returns it; stop interrupts
 * and joins that thread, so start must come first. Reading ends at end of stream or on interrupt.
 */
package com.selnebex.ooa.process;

import com.selnebex.ooa.OwActionObserver;
import com.selnebex.ooa.OwOALogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public class OwProcessStreamSubject implements Runnable {
	private OwActionObserver actionObserver;
	private InputStream stream;
	private String logPrefix;
	private String logMode;
	private Thread thread = null;

	public OwProcessStreamSubject(InputStream stream_p, OwActionObserver actionObserver_p, String logPrefix_p, String logMode_p) {
		this.actionObserver = actionObserver_p;
		this.stream = stream_p;
		this.logPrefix = logPrefix_p;
		this.logMode = logMode_p;
	}

	/**
	 * Starts this subject
	 */
	public synchronized Thread start() {
		if (thread == null) {
			thread = new Thread(this);
			// As a daemon, a thread still blocked in readLine cannot keep the JVM alive.
			thread.setDaemon(true);
			thread.start();
		}
		return thread;
	}

	/**
	 * Stops this subject
	 */
	public synchronized void stop() {

		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
			actionObserver.log(OwOALogger.WARN, logPrefix + "Could not stop stream-eater thread!", e);
		}
	}

	public void run() {
		// Wrapping the stream in a channel makes a blocked read interruptible: an interrupt closes
		// the channel, and readLine then fails with an IOException.
		ReadableByteChannel chanel = Channels.newChannel(stream);
		InputStream chanelInputStream = Channels.newInputStream(chanel);
		InputStreamReader streamReader = new InputStreamReader(chanelInputStream);
		BufferedReader buffReader = new BufferedReader(streamReader);
		try {
			String line = null;
			while (!Thread.currentThread().isInterrupted() && (line = buffReader.readLine()) != null) {
				actionObserver.log(logMode, logPrefix + line, null);
			}
		} catch (IOException e) {
			// could be thrown while at exiting thread
			actionObserver.log(OwOALogger.ERROR, logPrefix + "Error reading stream!", e);
		}

	}
}
