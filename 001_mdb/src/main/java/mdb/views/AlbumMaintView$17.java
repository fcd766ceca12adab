package mdb.views;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus gain goes to tfSideFocusGained, but focus loss goes to tfComposerFocusLost.
 */
class AlbumMaintView$17 extends FocusAdapter {
    private final AlbumMaintView owner;

    AlbumMaintView$17(AlbumMaintView owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent evt) {
        owner.tfSideFocusGained(evt);
    }

    public void focusLost(FocusEvent evt) {
        owner.tfComposerFocusLost(evt);
    }
}
