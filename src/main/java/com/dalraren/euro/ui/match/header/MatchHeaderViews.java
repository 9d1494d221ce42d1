package com.dalraren.euro.ui.match.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one match header: the details screen's header and each match row of a list
 * (the row also fills the text and live fields).
 */
public final class MatchHeaderViews {
    public ImageView firstTeamImage;
    public ImageView secondTeamImage;
    public TextView firstTeamName;
    public TextView secondTeamName;
    public TextView firstTeamScore;
    public TextView secondTeamScore;
    public TextView firstTeamPenaltyScore;
    public TextView secondTeamPenaltyScore;
    public View firstTeamScoreArea;
    public View secondTeamScoreArea;
    public TextView statusText;
    /**
     * These text and live fields belong to list rows; the details screen's header needs only the
     * fields above.
     */
    public TextView mainText;
    public TextView secondaryText;
    public TextView liveText;
    public ImageView liveLine;
}
