package mdb.views;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus gain goes to tfSideFocusGained, and focus loss goes to tfDateFocusLost.
 */
class AlbumMaintView$24 extends FocusAdapter {
    private final AlbumMaintView owner;

    AlbumMaintView$24(AlbumMaintView owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent evt) {
        owner.tfSideFocusGained(evt);
    }

    public void focusLost(FocusEvent evt) {
        owner.tfDateFocusLost(evt);
    }
}
