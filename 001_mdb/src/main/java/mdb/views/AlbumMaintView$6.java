package mdb.views;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes every key release straight to tfProductIDKeyReleased on the owner.
 */
class AlbumMaintView$6 extends KeyAdapter {
    private final AlbumMaintView owner;

    AlbumMaintView$6(AlbumMaintView owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent evt) {
        owner.tfProductIDKeyReleased(evt);
    }
}
