package mdb.views;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Sends focus gain and focus loss to the owner's tfProductID handlers.
 */
class AlbumMaintView$5 extends FocusAdapter {
    private final AlbumMaintView owner;

    AlbumMaintView$5(AlbumMaintView owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent evt) {
        owner.tfProductIDFocusGained(evt);
    }

    public void focusLost(FocusEvent evt) {
        owner.tfProductIDFocusLost(evt);
    }
}
