/*
 * Moves input focus from the first serial field to the second once the first holds six characters.
 */
package de.welbevex.woerterbuecher;

import android.text.Editable;
import android.text.TextWatcher;

final class Part1TextWatcher implements TextWatcher
{
    final SerialRegisterDialog owner;

    Part1TextWatcher(SerialRegisterDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // Reads part1's length directly, so any edit that leaves the field at six characters also
        // moves focus to part2.
        if (owner.part1.length() == 6)
            owner.part2.requestFocus();
    }
}
