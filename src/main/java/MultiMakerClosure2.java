import java.io.File;
import java.io.FilenameFilter;

class MultiMakerClosure2 implements FilenameFilter {
	public boolean accept(File dir, String name) {
		if (name.endsWith(".mmtest")) {
			return true;
		} else {
			return false;
		} 
	}
}
