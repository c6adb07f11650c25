package com.telvivo.selfie.picture.collage;
// SKELETON: compiles only; to be written for real.
import piece.Piece;
public class PieceGroup {
    public Piece[] pieces;
    private int selected;
    public PieceGroup(Piece[] pieces) { this.pieces = pieces; }
    public void setSelected(int selected) { this.selected = selected; }
    public int getSelected() { return selected; }
}
