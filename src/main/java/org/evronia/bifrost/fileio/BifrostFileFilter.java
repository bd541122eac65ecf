/*
 * Lets a Swing file chooser show folders and files whose last dot-separated name part is "bpf",
 * ignoring case.
 */
package org.evronia.bifrost.fileio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class BifrostFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		String[] filename = f.getName().split("\\.");
		if (f.isDirectory()) {
			return true;
		}
		// A name without a dot gives one part and is rejected, while ".bpf" splits to ["", "bpf"]
		// and is accepted.
		if (filename.length<2){
			return false;
		}
		if (filename[filename.length-1].equalsIgnoreCase("bpf")) return true;

		return false;
	}

	@Override
	public String getDescription() {
		return "Bif\u00f6st Physics File (.bpf)";
	}

}
