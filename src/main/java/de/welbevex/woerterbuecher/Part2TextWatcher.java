/*
 * Moves focus from the second serial field to the third when the second reaches five characters.
 */
package de.welbevex.woerterbuecher;

import android.text.Editable;
import android.text.TextWatcher;

final class Part2TextWatcher implements TextWatcher
{
    final SerialRegisterDialog owner;

    Part2TextWatcher(SerialRegisterDialog owner)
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
        // Uses the edited text s, which is part2's content because SerialRegisterDialog attaches
        // this watcher to part2.
        if (s.length() == 5)
            owner.part3.requestFocus();
    }
}
