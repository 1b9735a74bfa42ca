/*
 * Names the places where dictionary bases can be stored. For each place it gives the path, whether
 * it exists, its free and total space, and the radio button that selects it.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.widget.RadioButton;

import com.evrivo.core.DictionaryLoader;
import com.evrivo.core.MediaScanner;

import de.welbevex.woerterbuecher.R;

public enum StorageLocation
{
	INTERNAL, EXTERNAL, INTERNAL_SD;

	private long queryBytes(boolean totalSpace)
	{
		StatFs sf = new StatFs(getPath()); 
		long blockSize = sf.getBlockSize(); 
		// Bytes are block size times block count in long arithmetic. For example, 4096-byte blocks
		// times 1,000,000 blocks gives 4,096,000,000, which would not fit in an int.
		long blockCount = totalSpace ? sf.getBlockCount() : sf.getAvailableBlocks(); 
		return blockSize * blockCount;
	}
	
	public final long getAvailableBytes()
	{
		return queryBytes(false); 
	}
	
	public final long getTotalBytes()
	{
		return queryBytes(true); 
	}
	
	public final String getPath()
	{
		switch (this) 
		{
		case INTERNAL:
			return Environment.getDataDirectory().getPath();
		// INTERNAL_SD without any known path falls through to the EXTERNAL case. EXTERNAL without
		// a path reaches the default root from DictionaryLoader.
		case INTERNAL_SD:
			if (isAvailable())
			{
				return MediaScanner.internalSdPaths.get(0);
			}
		case EXTERNAL:
			if (EXTERNAL.isAvailable())
			{
				return MediaScanner.externalPaths.get(0);
			}
		default:
			return DictionaryLoader.getExternalRoot();
		}
	}
	
	public final boolean isAvailable()
	{
		boolean result = true;
		switch(this)
		{
			case INTERNAL: { result = true; break; }
			// An SD location counts as present only when MediaScanner has found at least one path
			// for it; internal storage always counts as present.
			case EXTERNAL: { result = !MediaScanner.externalPaths.isEmpty(); break; }
			case INTERNAL_SD: { result = !MediaScanner.internalSdPaths.isEmpty(); break; }
		}
		return result;
	}
	
	public final int getRadioButtonId()
	{
		int idButton = -1;
		switch(this)
		{
			case INTERNAL: { idButton = R.id.radio_btn_internal; break; }
			case EXTERNAL: { idButton = R.id.radio_btn_external; break; }
			case INTERNAL_SD: { idButton = R.id.radio_btn_internal_sd; break; }
		}
		
		return idButton;
	}
	
	public final RadioButton findRadioButton(Activity activity)
	{		
		return (RadioButton)activity.findViewById(getRadioButtonId());
	}
}
