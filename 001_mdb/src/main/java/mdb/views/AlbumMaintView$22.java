package mdb.views;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus gain goes to tfSideFocusGained, and focus loss goes to tfTrackLengthFocusLost.
 */
class AlbumMaintView$22 extends FocusAdapter {
    private final AlbumMaintView owner;

    AlbumMaintView$22(AlbumMaintView owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent evt) {
        owner.tfSideFocusGained(evt);
    }

    public void focusLost(FocusEvent evt) {
        owner.tfTrackLengthFocusLost(evt);
    }
}
