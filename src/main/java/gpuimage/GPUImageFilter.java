package gpuimage;
// SKELETON: compiles only; to be written for real.
public class GPUImageFilter { }
