/*
 * Pairs a list of subtitle cues with a presentation time in microseconds. The constructor copies
 * the list into an ImmutableList, so later edits to the caller's list don't reach the group; EMPTY
 * has no cues and time zero.
 */
package app.subtitle;

import androidx.media3.common.util.Util;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class CueGroup {
    public static final CueGroup EMPTY = new CueGroup(ImmutableList.of(), 0L);
    public static final String FIELD_CUES;
    public static final String FIELD_PRESENTATION_TIME_US;
    public final ImmutableList cues;
    public final long presentationTimeUs;

    static {
        FIELD_CUES = Util.intToStringMaxRadix(0);
        FIELD_PRESENTATION_TIME_US = Util.intToStringMaxRadix(1);
    }

    public CueGroup(List cues, long presentationTimeUs) {
        this.cues = ImmutableList.copyOf(cues);
        this.presentationTimeUs = presentationTimeUs;
    }
}
