/*
 * Orders files by full name in descending lexicographic order, so "event2" sorts before "event1".
 */
package app.crashreport;

import java.io.File;
import java.util.Comparator;

public final class ReverseNameComparator implements Comparator {
	public ReverseNameComparator(){
	}
	
	@Override
	public final int compare(Object obj, Object obj1){
		File file = (File)obj;
		File file1 = (File)obj1;
		String fileName = file1.getName();
		return fileName.compareTo(file.getName());
	}
}
