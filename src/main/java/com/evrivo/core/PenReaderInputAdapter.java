/*
 * Answers the handwriting recognizer's questions from the current dictionary. Candidate prefixes
 * arrive through hasWordsStartingWith, which runs checkWord against the nearest headword and maps
 * the outcome to the recognizer's codes. informListBegsEnd marks the end of a candidate list, so
 * the next check starts with an empty buffer. Touch lifts and direction changes are forwarded to
 * the host activity.
 */
package com.evrivo.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.input.PenNative.IPenreaderInput;
import com.input.PenNative.PenReaderDictData;
import com.torvibex.dictionary.LaunchApplication;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class PenReaderInputAdapter
    implements IPenreaderInput
{

    /**
     * Candidate strings received since the last list end; checkWord adds to it and clears it under
     * the instance lock.
     */
    private List inputBuffer;
    private Context context;
    private HostActivity host;
    private Dictionary dictionary;
    /**
     * Volatile, so a flag set by informListBegsEnd is seen by the thread that runs checkWord.
     */
    private volatile boolean listEnded;

    public PenReaderInputAdapter(Context context, HostActivity host)
    {
        inputBuffer = new LinkedList();
        listEnded = false;
        this.host = host;
        dictionary = host.getDictionary();
        this.context = context;
    }

    private synchronized int checkWord(String word)
    {
        int found = 1;
        this.inputBuffer.add(word);
        // When a list has ended, the word just added is cleared as well, so the buffer restarts
        // empty.
        if (this.listEnded)
        {
            this.listEnded = false;
            this.inputBuffer.clear();
        }
        int result;
        try
        {
            // Looks up the headword at the index found for word. An empty headword counts as not
            // found and an identical one as found.
            int index = this.dictionary.findIndexOfWord(word);
            String text = this.dictionary.getWordText(index);
            if (!TextUtils.isEmpty(text))
            {
                if (!TextUtils.isEmpty(word) && !text.equals(word))
                {
                    int prefixLength;
                    if (!TextUtils.isEmpty(text) && word != null && !TextUtils.isEmpty(word))
                    {
                        int length = text.length();
                        // Searches for the shortest proper prefix of the headword that strWCMP
                        // reports equal to word. Example: for headword "house" and word "hou", the
                        // prefixes "h" and "ho" are tried first, and "hou" at length 3 may match,
                        // which gives found. If no prefix shorter than the headword matches,
                        // prefixLength reaches the length, is reset to 0, and the word is not
                        // found.
                        for (prefixLength = 1; prefixLength < length
                                && this.dictionary.strWCMP(text.substring(0, prefixLength), word) != 0; prefixLength++)
                        {
                        }
                        if (prefixLength == length)
                            prefixLength = 0;
                    }
                    else
                    {
                        prefixLength = 0;
                    }
                    if (prefixLength <= 0)
                        found = 0;
                }
            }
            else
            {
                found = 0;
            }
            result = found != 0 ? WordCheck.FOUND : WordCheck.NOT_FOUND;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            result = WordCheck.NOT_FOUND;
        }
        return result;
    }

    @Override
    public final void callPenReaderSettings()
    {
    }

    @Override
    public final void dispatchTouchEvent(MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            // Only a lift is handled; other actions are dropped. It builds a matching press at the
            // same point, timed 1500 ms before the original down time and 1000 ms before the lift.
            // It then sends the press and then the lift, so the host gets a full down/up pair.
            MotionEvent downEvent = MotionEvent.obtain(
                    motionEvent.getDownTime() -1500, motionEvent.getEventTime() -1000,
                    MotionEvent.ACTION_DOWN, motionEvent.getX(), motionEvent.getY(),
                    motionEvent.getPressure(), motionEvent.getSize(), motionEvent.getMetaState(),
                    motionEvent.getXPrecision(), motionEvent.getYPrecision(),
                    motionEvent.getDeviceId(), motionEvent.getEdgeFlags());

            host.handlePenTouch(downEvent);
            host.handlePenTouch(motionEvent);
        }
    }

    @Override
    public final String getLanguageIsoCode()
    {
        return host.getDictionary().getCurrentDirection().getInputLanguage().isoCode;
    }

    @Override
    public final PenReaderDictData getPenReaderDictData()
    {
        // Reads the penreader component entry keyed by the input language's ISO code; in_assets
        // defaults to false when absent.
        JSONObject languageEntry = LaunchApplication.getProduct().getComponent("penreader").optJSONObject(
                dictionary.getCurrentDirection().getInputLanguage().isoCode);
        return new PenReaderDictData(languageEntry.optString("file_name"), languageEntry.optBoolean("in_assets", false));
    }

    @Override
    public final int hasWord(String word)
    {
        // Always 0, whatever the word.
        return 0;
    }

    @Override
    public final int hasWordsStartingWith(String prefix, boolean flag)
    {
        int result = 255;
        int checkResult = this.checkWord(prefix);
        // checkResult - 1 indexes the WordCheckCases table. Cases 1 to 3 give 0 to 2, and anything
        // else leaves 255.
        switch (WordCheckCases.caseNumbers[checkResult - 1])
        {
            case 1:
                result = 0;
                break;
            case 2:
                result = 1;
                break;
            case 3:
                result = 2;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public final void informListBegsEnd()
    {
        listEnded = true;
    }

    @Override
    public final void informPenReaderTranslateDirectionChanged()
    {
        host.onTranslateDirectionChanged();
    }

}
