package mdb.views;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Routes both focus gain and focus loss to the owner's tfSide handlers.
 */
class AlbumMaintView$21 extends FocusAdapter {
    private final AlbumMaintView owner;

    AlbumMaintView$21(AlbumMaintView owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent evt) {
        owner.tfSideFocusGained(evt);
    }

    public void focusLost(FocusEvent evt) {
        owner.tfSideFocusLost(evt);
    }
}
