/*
 * Holds one morphology engine and turns a query into base forms that are matched against a
 * dictionary list. Two instances form a pair whose next fields point at each other; init builds
 * that pair. Each instance owns an EngineWrapper created in the constructor, which is later
 * opened, or dropped to null when its asset is absent. analyze gives up on disabled settings,
 * empty text or text with separators; otherwise it asks the engine for forms and looks up each
 * base form in the dictionary.
 */
package com.evrivo.core;

import com.evrivo.errors.MorphologyException;
import com.evrivo.morphology.MorphForm;
import com.evrivo.wrappers.morphology.EngineWrapper;

public final class MorphologyState
{
    final MorphologyLoader owner;
    /**
     * The other state of the pair; after init the two point at each other.
     */
    MorphologyState next;
    EngineWrapper engine;
    /**
     * Set only after the engine opened without error; isReady also needs a non-null engine.
     */
    boolean ready;

    public MorphologyState(MorphologyLoader morphologyloader)
    {
        owner = morphologyloader;
        engine = new EngineWrapper();
    }

    // Opens the first state, then the linked one, each pointing to the other.
    static void init(MorphologyState state, String path, String id, long offset,
            String nextPath, String nextId, long nextOffset, MorphologyState next)
    {
        // Trace: the first pass sets state.next to the given next and opens state with path, id
        // and offset. The variables then shift, so the second pass works on that next state, links
        // it back to state and opens it with nextPath, nextId and nextOffset. hasNext turns false
        // after the first pass, so the loop runs exactly twice.
        boolean hasNext = true;
        MorphologyState current = state;
        while (true)
        {
            current.next = next;
            current.ready = false;
            // An empty id or an offset of -1 means no asset was found, and the engine is then set
            // to null. A failed open keeps the engine but leaves ready false.
            if (id.compareTo("") != 0 && offset != -1L)
            {
                try
                {
                    current.engine.open(path, offset);
                    current.ready = true;
                }
                catch (MorphologyException morphologyexception)
                {
                    morphologyexception.printStackTrace();
                }
            }
            else
            {
                current.engine = null;
            }
            if (!hasNext)
                return;
            MorphologyState following = current.next;
            offset = nextOffset;
            next = current;
            id = nextId;
            path = nextPath;
            nextId = "";
            nextPath = "";
            nextOffset = -1L;
            current = following;
            hasNext = false;
        }
    }

    public final EngineWrapper getEngine()
    {
        return engine;
    }

    public final SearchResult analyze(String text, Dictionary dict)
    {
        // Returns null unless results and morphology are both enabled, the engine exists and the
        // text is non-null and still non-empty after wrapPronunciationSpans and trim.
        boolean hasSeparator = false;
        if (AppSettings.getHasResults() && 
                AppSettings.getHasMorphology() && 
                engine != null && 
                text != null)
        {
            text = AppHelper.wrapPronunciationSpans(text, false).trim();
            if (text.length() != 0)
            {
                char separators[] = MorphologyLoader.SEPARATORS;
                int k = separators.length;
                int i = 0;
                // Scans SEPARATORS in order and stops at the first one found in the text, so input
                // such as "ice-cream" or "a b" gets no morphology result.
                do
                {
                    hasSeparator = false;
                    if (i >= k)
                        break;
                    if (text.indexOf(separators[i]) != -1)
                    {
                        hasSeparator = true;
                        break;
                    }
                    i++;
                } while (true);
                if (!hasSeparator)
                {
                    MorphForm forms[] = engine.getForms(text);
                    if (forms != null && forms.length != 0)
                    {
                        // The new result takes the text, its own index and whether a prefix match
                        // exists; exact and baseIndex are then adjusted form by form.
                        SearchResult searchresult = new SearchResult(text, dict.findIndexOfWord(text), dict.findIndexWithPrefix(text) != -1, forms);
                        int j = forms.length;
                        for (int l = 0; l < j; l++)
                        {
                            MorphForm morphform = forms[l];
                            morphform.baseForm.trim();
                            boolean sameAsText = text.equalsIgnoreCase(morphform.baseForm.trim());
                            // exact is cleared by any form whose trimmed base form differs from
                            // the text, ignoring case.
                            searchresult.exact &= sameAsText;
                            morphform.index = dict.findIndexWithPrefix(morphform.baseForm);
                            // A form is an alternative when it differs from the text yet is found;
                            // the first one found sets baseIndex.
                            morphform.isAlternative = !sameAsText && morphform.index != -1 ? true : hasSeparator;
                            // Example: for the text "went", a form whose base is "go", found at
                            // row 120, is an alternative, so baseIndex becomes 120 if it was still
                            // -1; a later alternative leaves it unchanged.
                            if (morphform.isAlternative && searchresult.baseIndex == -1)
                                searchresult.baseIndex = morphform.index;
                        }
                        // A form that no headword of this list loosely equals (case aside) leads
                        // to the row of its first base form in this list.
                        if (searchresult.baseIndex != -1 && dict.findIndexWithPrefix(text) == -1)
                        {
                            searchresult.position = searchresult.baseIndex;
                            searchresult.listIndex = dict.getCurrentIndex();
                        }

                        return searchresult;
                    }
                }
            }
        }
        return null;
    }

    public final MorphologyState getNext()
    {
        return next;
    }

    /**
     * True only when the engine exists and opened successfully.
     */
    public final boolean isReady()
    {
        return engine != null && ready;
    }
}
