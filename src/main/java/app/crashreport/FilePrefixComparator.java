/*
 * Orders files ascending by the first 15 characters of their names. Names that differ only after
 * that point compare equal, and a name shorter than 15 characters throws
 * StringIndexOutOfBoundsException.
 */
package app.crashreport;

import java.io.File;
import java.util.Comparator;

public final class FilePrefixComparator implements Comparator {
	public FilePrefixComparator(){
	}
	
	@Override
	public final int compare(Object obj, Object obj1){
		String fileName1 = ((File)obj).getName().substring(0, EventStore.PREFIX_LENGTH);
		String fileName2 = ((File)obj1).getName().substring(0, EventStore.PREFIX_LENGTH);
		String fileName = fileName2;
		return fileName1.compareTo(fileName);
	}
}
