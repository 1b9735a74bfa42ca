// Stand-in for the handwriting (PenReader) SDK's application callback interface, which
// cannot be had here: only the members that the project implements.
package com.input.PenNative;

public interface IParentApplication {

	boolean PenReaderDatFileInAssets();

	int getResource(int name);

	String getStringById(int name);
}
