package com.dalraren.euro.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for the views in a guess row.
 */
public final class GuessRowHolder
{
    ImageView teamALogo;
    ImageView teamBLogo;
    ImageView competitionLogo;
    TextView teamAName;
    TextView teamBName;
    TextView teamAGuess;
    TextView teamBGuess;

    public GuessRowHolder(CorrectGuessesFragment fragment)
    {
    }
}
