package com.evrivo.wrappers.morphology;

import com.evrivo.core.AppHelper;
import com.evrivo.core.AppLocale;
import com.evrivo.engine.EngineStatistics;
import com.evrivo.errors.MorphologyException;
import com.evrivo.morphology.MorphForm;
import com.evrivo.morphology.jni.Native;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * One morphology engine: base forms and word forms of one language.
 */
public final class EngineWrapper
{
    /**
     * The engine's language; the code is its four-character code packed into an int in the
     * engine's byte order (first character lowest).
     */
    public static final class Language
    {
        /**
         * The code is -1 when the engine reports no four-character language (see getLanguageId).
         */
        private final int code;

        Language(int code)
        {
            this.code = code;
        }

        public final int getCode()
        {
            return code;
        }
    }

    /**
     * One native instance per wrapper, opened and closed through this class.
     */
    private final Native engine = new Native();

    public final void open(String path, long offset) throws MorphologyException
    {
        // Any nonzero result is an error, and its code goes into the exception message.
        int result = engine.open(path, offset);
        if (result != 0)
        {
            throw new MorphologyException("errorId = " + result);
        }
    }

    public final void close()
    {
        engine.close();
    }

    public final Native getNative()
    {
        return engine;
    }

    public final Language getLanguage()
    {
        // Reads the engine's language on each call.
        return new Language(getInfo().getLanguageId());
    }

    /**
     * The base forms of word, each with the forms of its paradigm; null when the word is unknown.
     */
    public final MorphForm[] getForms(String word)
    {
        // A null from the engine means the word has no base form.
        String[] bases = engine.getBaseForms(word);
        if (bases == null)
        {
            return null;
        }
        MorphForm[] result = new MorphForm[bases.length];
        // One engine call per base form fetches its paradigm.
        for (int i = 0; i < bases.length; i++)
        {
            result[i] = new MorphForm(bases[i], engine.getWordForms(bases[i]));
        }
        return result;
    }

    /**
     * The forms of a base form, or null when it is no base form.
     */
    public final HashSet getWordForms(String baseForm)
    {
        String[] forms = engine.getWordForms(baseForm);
        if (forms == null)
        {
            return null;
        }
        HashSet<String> result = new HashSet<String>();
        // Duplicate forms collapse into one entry, and their order is not kept.
        Collections.addAll(result, forms);
        return result;
    }

    /**
     * The base forms that word and form share: empty when form is not a form of word.
     */
    public final List<String> search(String word, String form)
    {
        List<String> result = new ArrayList<String>();
        String[] wordBases = engine.getBaseForms(word);
        String[] formBases = engine.getBaseForms(form);
        // If either word has no base forms, the result is an empty list, never null.
        if (wordBases != null && formBases != null)
        {
            for (String base : wordBases)
            {
                for (String other : formBases)
                {
                    // Results keep the order of word's base forms, and contains drops repeats. For
                    // word bases [a, b] and form bases [b, a, b] the result is [a, b].
                    if (base.equals(other) && !result.contains(base))
                    {
                        result.add(base);
                    }
                }
            }
        }
        return result;
    }

    public final EngineStatistics getInfo()
    {
        // A new object on each call. Every method reads the engine live.
        return new EngineStatistics()
        {
            @Override
            public String getLanguage()
            {
                return engine.getLanguage();
            }

            @Override
            public String getLanguage(int uiLanguage)
            {
                // Falls back to the engine's own code when it matches no app locale.
                AppLocale locale = AppLocale.fromFourCharCode(engine.getLanguage());
                return locale != null ? locale.code : engine.getLanguage();
            }

            @Override
            public int getLanguageId()
            {
                String code = engine.getLanguage();
                // A null code or one shorter than four characters gives -1.
                return code == null || code.length() < 4 ? -1 : AppHelper.swapByteOrder(AppHelper.packFourCharsToInt(code));
            }

            @Override
            public String getDescription(String language)
            {
                return engine.getDescription();
            }
        };
    }
}
