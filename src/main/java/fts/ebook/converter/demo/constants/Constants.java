/*
 * Holds app-wide constants; the static block fills the list of output formats, which the
 * conversion-options dialog filters and shows, when the class is first loaded.
 */
package fts.ebook.converter.demo.constants;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	public static final String AD_ID = "ca-app-pub-0000000000000000/0000000000";
	
	public static final String CURR_FILTER = "";

	public static final List<String> EBOOK_CONVERT_OPTIONS_LIST = new ArrayList<String>();
	
	public static final int SERVER_NUMBER = 10;

	/** The conversion server: stubs/server/ConversionServer on this machine. */
	public static final String CONVERSION_SERVER_URL = "http://localhost:8765/convert";

	/** How long the demo's trial runs from the first install. */
	public static final long TRIAL_MILLIS = 7L * 24 * 60 * 60 * 1000;

	static {
		// Fifteen formats are added in this order, and getConvertOptions returns matches in the
		// same order; final fixes only the reference, so the list itself stays mutable.
		EBOOK_CONVERT_OPTIONS_LIST.add("azw3");
		EBOOK_CONVERT_OPTIONS_LIST.add("epub");
		EBOOK_CONVERT_OPTIONS_LIST.add("fb2");
		EBOOK_CONVERT_OPTIONS_LIST.add("lit");
		EBOOK_CONVERT_OPTIONS_LIST.add("lrf");
		EBOOK_CONVERT_OPTIONS_LIST.add("mobi");
		EBOOK_CONVERT_OPTIONS_LIST.add("pdb");
		EBOOK_CONVERT_OPTIONS_LIST.add("pdf");
		EBOOK_CONVERT_OPTIONS_LIST.add("tcr");
		EBOOK_CONVERT_OPTIONS_LIST.add("txt");
		EBOOK_CONVERT_OPTIONS_LIST.add("doc");
		EBOOK_CONVERT_OPTIONS_LIST.add("docx");
		EBOOK_CONVERT_OPTIONS_LIST.add("rtf");
		EBOOK_CONVERT_OPTIONS_LIST.add("comic");
		EBOOK_CONVERT_OPTIONS_LIST.add("bbeb");
	}
}
