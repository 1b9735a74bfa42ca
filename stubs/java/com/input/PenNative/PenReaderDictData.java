// Stand-in for the handwriting (PenReader) SDK's recogniser data descriptor: the data file's
// name and whether it ships in the assets.
package com.input.PenNative;

public class PenReaderDictData {

	public final String fileName;
	public final boolean inAssets;

	public PenReaderDictData(String fileName, boolean inAssets) {
		this.fileName = fileName;
		this.inAssets = inAssets;
	}
}
