package piece;
// SKELETON: compiles only; to be written for real.
public class PhotoState { }
