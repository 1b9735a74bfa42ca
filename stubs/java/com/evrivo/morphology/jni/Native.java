/*
 * Stand-in for the native morphology library (com.evrivo.morphology.jni.Native), which is not
 * available here. It reads a plain UTF-8 morphology file from a path at a byte offset (a morpho
 * asset inside the APK, stored uncompressed):
 *
 *   #morpho
 *   #language=engl                 four-character engine language code
 *   #description=Some text         shown on the About page
 *   base<TAB>form<TAB>form...      one paradigm a line; the base form counts as one of its forms
 *   #end                           end of the data (the asset is followed by other APK bytes)
 *
 * Lookups ignore case.
 */
package com.evrivo.morphology.jni;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Native
{
    private String language;
    private String description = "";
    /** base form (lower case) -> [base form, forms...] */
    private final Map<String, String[]> paradigms = new LinkedHashMap<String, String[]>();
    /** form (lower case) -> base forms */
    private final Map<String, List<String>> bases = new LinkedHashMap<String, List<String>>();

    /**
     * Returns 0 after reading the file, 1 when it cannot be read, 2 when it is no morphology file.
     */
    public synchronized int open(String path, long offset)
    {
        close();
        String text;
        try
        {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            try
            {
                file.seek(offset);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = file.read(buffer)) > 0)
                {
                    out.write(buffer, 0, n);
                    String tail = new String(out.toByteArray(), Charset.forName("UTF-8"));
                    if (tail.contains("\n#end"))
                    {
                        break;
                    }
                }
                text = new String(out.toByteArray(), Charset.forName("UTF-8"));
            }
            finally
            {
                file.close();
            }
        }
        catch (IOException e)
        {
            return 1;
        }
        String[] lines = text.split("\r?\n");
        if (lines.length == 0 || !lines[0].equals("#morpho"))
        {
            return 2;
        }
        for (int i = 1; i < lines.length; i++)
        {
            String line = lines[i];
            if (line.equals("#end"))
            {
                break;
            }
            if (line.startsWith("#language="))
            {
                language = line.substring(10).trim();
            }
            else if (line.startsWith("#description="))
            {
                description = line.substring(13).trim();
            }
            else if (line.length() > 0 && !line.startsWith("#"))
            {
                addParadigm(line.split("\t"));
            }
        }
        return language == null ? 2 : 0;
    }

    private void addParadigm(String[] fields)
    {
        String base = fields[0].trim();
        List<String> forms = new ArrayList<String>();
        forms.add(base);
        for (int i = 1; i < fields.length; i++)
        {
            String form = fields[i].trim();
            if (form.length() > 0 && !forms.contains(form))
            {
                forms.add(form);
            }
        }
        paradigms.put(key(base), forms.toArray(new String[forms.size()]));
        for (String form : forms)
        {
            List<String> list = bases.get(key(form));
            if (list == null)
            {
                list = new ArrayList<String>();
                bases.put(key(form), list);
            }
            if (!list.contains(base))
            {
                list.add(base);
            }
        }
    }

    private static String key(String word)
    {
        return word.toLowerCase(Locale.ROOT);
    }

    public synchronized void close()
    {
        paradigms.clear();
        bases.clear();
        language = null;
        description = "";
    }

    public synchronized String getLanguage()
    {
        return language;
    }

    public synchronized String getDescription()
    {
        return description;
    }

    /**
     * Base forms of word, or null when the word is no known form.
     */
    public synchronized String[] getBaseForms(String word)
    {
        List<String> list = word == null ? null : bases.get(key(word.trim()));
        return list == null ? null : list.toArray(new String[list.size()]);
    }

    /**
     * Forms of a base form (the base form first), or null when it is no base form.
     */
    public synchronized String[] getWordForms(String baseForm)
    {
        String[] forms = baseForm == null ? null : paradigms.get(key(baseForm.trim()));
        return forms == null ? null : forms.clone();
    }
}
