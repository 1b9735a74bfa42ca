/*
 * Sets up the morphology engines from two asset ids read from string resources, and closes them
 * again on close. The constructor finds where each id's asset starts inside the APK, then passes
 * both paths and offsets to MorphologyState.init. init opens a first state and a second state that
 * point at each other, and getMorphState returns the first. When only the second id is set, the
 * first takes its value, so both states open the same asset.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.text.TextUtils;

import de.welbevex.woerterbuecher.R;

public final class MorphologyLoader
{
    /**
     * Characters that stop MorphologyState.analyze: text containing any one of them is never sent
     * to the engine.
     */
    static final char[] SEPARATORS = {
        ' ', '-', '.', '\\', '|', '/', '[', ']', ';', ':', 
        ','
    };
    private MorphologyState morphState;
    private String morphIdPrimary;
    private String morphIdSecondary;

    public MorphologyLoader(Context context)
    {
        morphState = new MorphologyState(this);
        morphIdPrimary = context.getString(R.string.shdd_morph_id1);
        morphIdSecondary = context.getString(R.string.shdd_morph_id2);
        if (TextUtils.isEmpty(morphIdPrimary) && !TextUtils.isEmpty(morphIdSecondary))
            morphIdPrimary = morphIdSecondary;
        String apkPath = AppHelper.getApkPath(context);
        MorphologyState.init(morphState, apkPath, morphIdPrimary, findAssetOffset(context, morphIdPrimary),
                apkPath, morphIdSecondary, findAssetOffset(context, morphIdSecondary), new MorphologyState(this));
    }

    /**
     * Finds the first asset under morpho whose file name starts with name and returns where its
     * data begins within the APK. An empty name, or any exception while listing or opening assets,
     * gives -1, which init treats as having no engine.
     */
    private static long findAssetOffset(Context context, String name)
    {
        if (!TextUtils.isEmpty(name))
        {
            try
            {
                AssetManager assetmanager = context.getAssets();
                String assets[] = AppHelper.listAssets(context, "morpho");
                String assetPath = null;
                for (int j = 0; j < assets.length; j++)
                {
                    String asset = assets[j];
                    if (asset.startsWith(name))
                    {
                        assetPath = "morpho/" + asset;
                        break;
                    }
                }
                AssetFileDescriptor fd = assetmanager.openFd(assetPath);
                long offset = fd.getStartOffset();
                fd.close();
                return offset;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return -1L;
    }

    /**
     * Closes the engines only when the morphology setting is on. A state whose id was empty has a
     * null engine and is skipped.
     */
    public final void close()
    {
        if (AppSettings.getHasMorphology())
        {
            if (morphState.engine != null)
                morphState.engine.close();
            if (morphState.next != null && morphState.next.engine != null)
                morphState.next.engine.close();
        }
    }

    public final MorphologyState getMorphState()
    {
        return morphState;
    }
}
