/*
 * Has one constant only; TextureHolder's constructor takes a kind but builds the external-texture
 * program whatever kind it gets.
 */
package unnamed;

/**
 * The kind of texture a TextureHolder samples. TEXTURE_EXT is the external (OES) texture a
 * SurfaceTexture fills with camera frames.
 */
public enum TextureKind {
    TEXTURE_EXT
}
