/*
 * Stores crash events as UTF-8 text files per session and keeps each session under a configured
 * event cap. persistEvent encodes an event, writes it under a name built from a per-instance
 * counter, then deletes the oldest event files in that session's directory. listSessionFiles
 * gathers session files from the open, finalized and native directories.
 */
package app.crashreport;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import common.LimitedExecutor;

import encoding.ValueEncoder;

import model.CrashEvent;

import serialization.EventSerializer;

import settings.SettingsController;
import settings.SettingsProvider;

public final class EventStore {
	public final SessionFileStore fileStore;
	public final AtomicInteger eventCounter = new AtomicInteger(0);
	public final SettingsProvider config;
	
	/**
	 * Matches the fixed part of an event file name: "event" plus ten digits is 15 characters.
	 */
	public static final int PREFIX_LENGTH = 15;
	
	public static final LimitedExecutor LIMITED_EXECUTOR = new LimitedExecutor(1);
	
	public static final EventSerializer SERIALIZER = new EventSerializer();
	
	public static final Charset UTF_8 = Charset.forName("UTF-8");
	
	public static final ReverseNameComparator REVERSE_NAME_ORDER;
	
	static{
		REVERSE_NAME_ORDER = new ReverseNameComparator();
	}
	
	public EventStore(SessionFileStore sessionfilestore, SettingsController settingsController) {
		fileStore = sessionfilestore;
		config = settingsController;
	}
	
	public static void deleteFiles(List list){
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			((File)iterator.next()).delete();
		}
	}
	
	public static String readFileText(File file)throws IOException{
		byte abyte0[] = new byte[8192];
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		try(FileInputStream fileinputstream = new FileInputStream(file)){
			while(true){
				int i = fileinputstream.read(abyte0);
				// With a non-empty buffer, read returns -1 only at end of file and never 0, so the
				// loop ends at end of file or on an IOException.
				if(i <= 0){
					return new String(bytearrayoutputstream.toByteArray(), UTF_8);
				}
				bytearrayoutputstream.write(abyte0, 0, i);
			}
		}
	}
	
	public static void writeFileText(File file, String s)throws IOException{
		// FileOutputStream truncates any existing file, so the text replaces the earlier content.
		try(OutputStreamWriter outputstreamwriter = new OutputStreamWriter(new FileOutputStream(file), UTF_8)){
			outputstreamwriter.write(s);
		}
	}
	
	public final ArrayList listSessionFiles(){
		ArrayList arraylist = new ArrayList();
		SessionFileStore sessionfilestore = fileStore;
		arraylist.addAll(SessionFileStore.toFileList(sessionfilestore.openSessionsDirectory.listFiles()));
		arraylist.addAll(SessionFileStore.toFileList(sessionfilestore.finalizedSessionsDirectory.listFiles()));
		// Open and finalized files are merged and sorted by name in descending order. Native
		// files, sorted the same way on their own, follow after them.
		Collections.sort(arraylist, REVERSE_NAME_ORDER);
		List nativeFiles = SessionFileStore.toFileList(sessionfilestore.nativeSessionsDirectory.listFiles());
		Collections.sort(nativeFiles, REVERSE_NAME_ORDER);
		arraylist.addAll(nativeFiles);
		return arraylist;
	}
	
	public final void persistEvent(CrashEvent event, final String sessionId, boolean flag){
		SessionFileStore sessionfilestore = fileStore;
		int i = ((SettingsController) config).settings.get().getSessionSettings().maxEventsPerSession;
		ValueEncoder encoder = EventSerializer.ENCODER;
		StringWriter writer = new StringWriter();
		// An encoding IOException is ignored, so whatever reached the StringWriter, possibly
		// nothing, is still saved as the event.
		try{
			encoder.encode(event, writer);
		}catch(IOException ignored){
		}
		String s = writer.toString();
		int j = eventCounter.getAndIncrement();
		// With counter 42 and flag true, the name is event0000000042_. The first 15 characters are
		// the same with or without the underscore, and those are what the trim sorts on.
		String s1 = "event"
				+ String.format(Locale.US, "%010d", Integer.valueOf(j)) + (flag ? "_" : "");
		try{
			writeFileText(sessionfilestore.getEventFile(sessionId, s1), s);
		}catch(IOException ioexception){
			Log.w("FirebaseCrashlytics", "Could not persist event for session " + sessionId, ioexception);
		}
		EventFileFilter filter = new EventFileFilter();
		File file = new File(sessionfilestore.sessionsDirectory, sessionId);
		// mkdirs makes sure the directory exists, because listFiles returns null for a path that
		// is not a directory.
		file.mkdirs();
		List list = SessionFileStore.toFileList(file.listFiles(filter));
		// Ascending prefix order puts the lowest counters first. With a cap of 64 and 66 files,
		// the first two are deleted; a cap of 0 deletes them all.
		Collections.sort(list, new FilePrefixComparator());
		// Delete the oldest event files until no more than the allowed number remain
		int size = list.size();
		for(File eventFile : (List<File>) list){
			if(size <= i){
				break;
			}
			SessionFileStore.deleteSessionFile(eventFile);
			size--;
		}
	}
}
