/*
 * Draws a team lineup over the view's image as name labels set out in rows and columns. setData
 * groups profiles by position code and keeps the known codes in a fixed top-to-bottom order. For
 * each row it also builds a map from slot code to column index. onDraw walks the same rows in the
 * same order and pairs each row with its map by index. onSizeChanged works out where the image
 * sits in the view and how it is scaled, and onDraw uses those offsets and that scale, so the
 * labels follow the image rather than the view.
 */
package com.dalraren.euro.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.T;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.saudi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Display the lineup players with their names and positions.
 *
 */
public class LineupImageView extends ImageView {

    /**
     * Profiles grouped by getPositionCode(); filled by setData and read by onDraw for each entry
     * of positions.
     */
    private Map<String, List<PlayerProfile>> playersByPosition;

    /**
     * Position codes that have players, in posNames order; index i here matches index i of
     * slotMaps.
     */
    private List<String> positions = new ArrayList<String>();

    private float density;

    /**
     * Text size in pixels from the lineup_font_size dimension; onDraw also treats it as the text
     * height when placing the baseline.
     */
    private float fontSize;

    private TextPaint textPaint;

    /** The player label's background */
    private Drawable nameBackground;

    /**
     * Taken once in init after the typeface and size are set; onDraw uses its bottom value for the
     * baseline.
     */
    private Paint.FontMetrics fontMetrics;

    /**
     * Per row, maps each slot name to its column index.
     */
    private List<Map<String, Integer>> slotMaps = new ArrayList<Map<String, Integer>>();

    /**
     * Vertical position of the first row in unscaled units, set in onSizeChanged to 47 * density.
     */
    private float topOffset;

    /** Offsets of the drawn image inside the view */
    private float offsetX, offsetY;

    /**
     * Factor from unscaled units to view pixels; onDraw applies it to y positions only.
     */
    private float imageScale;

    /**
     * Width the columns are spread across: the drawable's intrinsic width, or the view width when
     * the drawable is at least as wide as the view.
     */
    private float drawnWidth;

    /**
     * Looked up by the value of getRating() to get each label's name.
     */
    private SparseArray<Player> playersById;

    public LineupImageView(Context context) {
        super(context);
        init(context);
    }

    public LineupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineupImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The grouping and row order are replaced only for non-null data; the slot maps are rebuilt
     * and a redraw is requested every time.
     */
    public void setData(List<PlayerProfile> data, SparseArray<Player> playersById) {
        if (data != null) {
            // Sort players by position
            this.playersById = playersById;
            playersByPosition = new HashMap<String, List<PlayerProfile>>();
            for (PlayerProfile p : data) {
                String pos = p.getPositionCode();
                List<PlayerProfile> list = playersByPosition.get(pos);
                if (list == null) {
                    list = new ArrayList<PlayerProfile>();
                }
                list.add(p);
                // Putting the list back each time stores a newly created list; for an existing
                // list it re-puts the same one.
                playersByPosition.put(pos, list);
            }

            positions = new ArrayList<String>();
            // Fixed top-to-bottom row order; position codes outside this list are grouped but
            // never drawn.
            String[] posNames = { "GK", "D1", "D2", "DM", "M", "AM", "A" };
            for (int i = 0; i < posNames.length; i++) {
                String pos = posNames[i];
                if (playersByPosition.containsKey(pos)) {
                    positions.add(pos);
                }
            }
        }

        // Rebuilt even when data is null, reusing the previous rows; with no earlier data there
        // are no rows.
        slotMaps.clear();
        for (String pos: positions) {
            List<PlayerProfile> row = playersByPosition.get(pos);

            Map<String, Integer> slotInfo = new HashMap<String, Integer>();
            for (PlayerProfile p: row) {

                // The value of getBirthplace() serves as the slot code and is compared against L,
                // CL, C, CR and R.
                String slot = p.getBirthplace();

                int slotId = 0;

                if (slot.equals("L")) slotId = 0;
                if (slot.equals("CL")) slotId = 1;
                if (slot.equals("C")) slotId = 2;
                if (slot.equals("CR")) slotId = 3;
                if (slot.equals("R")) slotId = 4;

                // Only the keys of slotInfo are read below, to test which slots this row uses.
                slotInfo.put(slot, slotId);
            }

            // The size of the chosen map becomes the column count in onDraw. For example, a row at
            // CL, C, CR gets columns 0 to 2 of three; a row at L, C, R gets 0, 2 and 4 of five; a
            // row at CL and CR alone gets 1 and 2 of four.
            Map<String, Integer> slotMap = new HashMap<String, Integer>();
            // Three or four players around a centre slot with no outer L or R player use a narrow
            // three-column grid; a row with an outer player takes the five columns below.
            if (row.size() >= 3 && row.size() < 5 && slotInfo.containsKey("C") && (slotInfo.containsKey("CL") || slotInfo.containsKey("CR"))
                    && !slotInfo.containsKey("L") && !slotInfo.containsKey("R")) {
                // Three central columns only
                slotMap.put("CL", 0);
                slotMap.put("C", 1);
                slotMap.put("CR", 2);
            } else if (slotInfo.containsKey("C")) {
                slotMap.put("L", 0);
                slotMap.put("CL", 1);
                slotMap.put("C", 2);
                slotMap.put("CR", 3);
                slotMap.put("R", 4);
            } else {
                // No central slot: four columns
                slotMap.put("L", 0);
                slotMap.put("CL", 1);
                slotMap.put("CR", 2);
                slotMap.put("R", 3);
            }
            // Appended in the same order as positions, which onDraw relies on when it pairs rows
            // with maps by index.
            slotMaps.add(slotMap);
        }
        invalidate();
    }

    private void init(Context context) {
        Resources res = context.getResources();
        density = res.getDisplayMetrics().density;

        fontSize = res.getDimensionPixelSize(R.dimen.lineup_font_size);

        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(fontSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFakeBoldText(true);

        boolean arabic = T.isArabic(context);
        Typeface tf = com.devspark.robototextview.RobotoTypefaceManager.obtainTypeface(context, arabic ? 7 : 2);
        textPaint.setTypeface(tf);

        fontMetrics = textPaint.getFontMetrics();
        nameBackground = res.getDrawable(R.drawable.name_bg);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Layout values are set only when a drawable is present; without one they keep their
        // earlier values.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            float viewRatio = getHeight() * 1.f / getWidth();
            float drawableRatio = drawable.getIntrinsicHeight() * 1.f / drawable.getIntrinsicWidth();

            // Centres the image horizontally when the view is wider than the drawable; integer
            // division drops a half pixel, so a diff of 541 gives offsetX 270.
            int diff = getWidth() - drawable.getIntrinsicWidth();
            if (diff > 0) {
                drawnWidth = drawable.getIntrinsicWidth();
                offsetX = diff / 2;
            } else {
                drawnWidth =  getWidth();
                offsetX = 0.f;
            }
            float unscaledHeight;
            // The image fills the height when the view is relatively wider than the drawable;
            // otherwise it is scaled to the view width. Example: view 1080x1500 and drawable
            // 540x800 give ratios 1.39 < 1.48, so unscaledHeight is 1500, imageScale 1.875,
            // offsetY 0, offsetX 270 and drawnWidth 540.
            if (viewRatio < drawableRatio) {
                unscaledHeight = getHeight();
            } else {
                unscaledHeight = getWidth() * 1.f / drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight();
            }

            // If upscaled, apply the factor to all the drawing
            // offsets
            imageScale = unscaledHeight / drawable.getIntrinsicHeight();
            offsetY = (getHeight() - unscaledHeight) / 2;
            // Same vertical alignment
            topOffset = (121-74) * density;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable drawable = getDrawable();
        // Nothing is drawn without an image to place the labels on.
        if (positions == null || drawable == null) return;

        float y = topOffset;
        // Rows span density * 306 unscaled units from first to last; with four rows at density 2
        // they are 204 units apart.
        float deltaY = density * (306.0f / (positions.size() - 1));
        int i = 0;

        for (String pos: positions) {
            List<PlayerProfile> row = playersByPosition.get(pos);

            Map<String, Integer> slotInfo = slotMaps.get(i++);
            // The map's size is the column count: 3, 4 or 5, depending on which grid setData
            // chose.
            int total = slotInfo.size();

            for (PlayerProfile p: row) {
                if (p == null) continue;

                String slot = p.getBirthplace() ;

                // Column index of this player's slot
                int slotId = slotInfo.get(slot);
                float deltaX = drawnWidth / total;
                // Column centre: with drawnWidth 540 and three columns, deltaX is 180 and slot 1
                // centres at 270.
                float pieX = deltaX * slotId + deltaX / 2;

                String label = null;
                int playerId = p.getRating();
                // Labels come from the player map keyed by the rating value; without a match the
                // slot code is shown instead.
                Player player = playersById.get(playerId);
                if (player != null) {
                    label = player.pickName(getContext());
                } else {
                    label = p.getBirthplace();
                }

                // The background box is a fixed 72 * density wide, and the text is ellipsized to
                // 68 * density so it fits inside with a margin.
                float measuredLabelWidth = 72 * density;
                label = TextUtils.ellipsize(label, textPaint, 68 * density, TextUtils.TruncateAt.END).toString();

                // Example: pieX 270 at density 2 gives a 144-pixel box starting at x 198.
                float x = pieX - measuredLabelWidth / 2;

                // Only the y position is scaled and offset here; x uses drawnWidth and gets
                // offsetX added later.
                float top = offsetY + imageScale * y;
                // Clamping applies only to the outermost columns, and index 4 exists only in the
                // five-column grid.
                if (slotId == 0 && x <= 0.0f) {
                    // Keep the label inside the image
                    x = 2;
                } else if (slotId == 4 && x + measuredLabelWidth > drawnWidth) {
                    // Keep the label inside the image
                    x = drawnWidth - measuredLabelWidth - 2;
                }

                float left = x + offsetX;

                // Centres the text horizontally inside the box.
                float textOffset = (measuredLabelWidth - textPaint.measureText(label)) / 2;
                // The box height is a fixed 25 * density and is not scaled with the image.
                float bottom = top + 25 * density;

                nameBackground.setBounds((int)left, (int)top, (int)(left + measuredLabelWidth), (int)bottom);
                nameBackground.draw(canvas);
                float vCenter = top + (bottom - top) / 2;

                float measuredTextHeight = fontSize;

                // Places the baseline half the font size below the box's centre, raised by half of
                // the font's bottom metric.
                float baseline = vCenter + measuredTextHeight / 2 - fontMetrics.bottom / 2;

                canvas.drawText(label, left + textOffset, baseline, textPaint);
            }
            // Moves to the next row once every player in this row has been drawn.
            y += deltaY;
        }
    }
}
