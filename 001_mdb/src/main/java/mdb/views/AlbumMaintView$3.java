package mdb.views;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Routes both focus gain and focus loss to the owner's tfProductID handlers.
 */
class AlbumMaintView$3 extends FocusAdapter {
    private final AlbumMaintView owner;

    AlbumMaintView$3(AlbumMaintView owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent evt) {
        owner.tfProductIDFocusGained(evt);
    }

    public void focusLost(FocusEvent evt) {
        owner.tfProductIDFocusLost(evt);
    }
}
