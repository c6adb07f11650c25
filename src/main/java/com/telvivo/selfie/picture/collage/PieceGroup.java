package com.telvivo.selfie.picture.collage;

import piece.Piece;

/**
 * The pieces of one layout (one style tab), and the piece the layout features.
 */
public class PieceGroup {
    public Piece[] pieces;
    private int selected;

    public PieceGroup(Piece[] pieces) {
        this.pieces = pieces;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }
}
