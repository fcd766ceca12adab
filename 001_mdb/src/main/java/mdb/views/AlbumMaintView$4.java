package mdb.views;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards every key release to the owner's tfProductIDKeyReleased unchanged.
 */
class AlbumMaintView$4 extends KeyAdapter {
    private final AlbumMaintView owner;

    AlbumMaintView$4(AlbumMaintView owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent evt) {
        owner.tfProductIDKeyReleased(evt);
    }
}
