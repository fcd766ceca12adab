package mdb.views;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to the owner's txtNotesFocusLost with no other logic.
 */
class AlbumMaintView$12 extends FocusAdapter {
    private final AlbumMaintView owner;

    AlbumMaintView$12(AlbumMaintView owner) {
        this.owner = owner;
    }

    public void focusLost(FocusEvent evt) {
        owner.txtNotesFocusLost(evt);
    }
}
