package com.evrivo.morphology;

/**
 * One base form of a word with the forms of its paradigm. index is the base form's position in
 * the word list (-1 when not there); isAlternative marks a base form that differs from the word
 * and was found.
 */
public final class MorphForm
{
    public String baseForm;
    public String[] forms;
    /**
     * Starts at -1 and isAlternative at false; the code that looks the base form up fills both.
     */
    public int index = -1;
    public boolean isAlternative;

    public MorphForm(String baseForm, String[] forms)
    {
        this.baseForm = baseForm;
        this.forms = forms;
    }
}
