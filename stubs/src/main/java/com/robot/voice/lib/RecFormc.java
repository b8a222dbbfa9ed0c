package com.robot.voice.lib;

import com.robot.voice.lib.common.VoiceRecordUploadImpl;

import java.lang.reflect.Method;

/**
 * Stand-in for the robot library's native recorder and recognizer (a native library, not part of
 * this project). There is no microphone here: what the player says while recording is handed to
 * {@link #hear(String)}. When the recording stops, the recognizer answers the way the native side
 * does, through VoiceRecordUploadImpl.ChatRobotRecordCallBack: code 0 with the words heard, or code 1
 * when nothing was heard.
 */
public class RecFormc {
	private static String recording;
	private static final StringBuilder heard = new StringBuilder();
	private static VoiceRecordUploadImpl receiver;

	public static synchronized void StartRobotRecord(String ext) {
		System.out.println("RecFormc StartRobotRecord " + ext);
		recording = ext;
		heard.setLength(0);
	}

	/** What the player says into the microphone. */
	public static synchronized void hear(String words) {
		if (recording != null)
			heard.append(words);
	}

	public static synchronized boolean isRecording() {
		return recording != null;
	}

	public static void StopRobotRecord() {
		byte[] word;
		synchronized (RecFormc.class) {
			System.out.println("RecFormc StopRobotRecord");
			if (recording == null)
				return;
			recording = null;
			word = heard.toString().getBytes();
		}
		byte[] recordId = Long.toString(System.currentTimeMillis()).getBytes();
		answer(word.length > 0 ? 0 : 1, word, recordId);
	}

	// The native side calls the Java method whatever its access; so does this stand-in.
	private static void answer(int code, byte[] word, byte[] recordId) {
		try {
			if (receiver == null)
				receiver = new VoiceRecordUploadImpl();
			Method callBack = VoiceRecordUploadImpl.class.getDeclaredMethod("ChatRobotRecordCallBack", int.class,
					byte[].class, int.class, byte[].class, int.class);
			callBack.setAccessible(true);
			callBack.invoke(receiver, code, word, word.length, recordId, recordId.length);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
