// Stand-in for DataFixerUpper's Codec (library not served here): only what this mod calls, an empty marker type.
package com.mojang.serialization;

/** Only passed around by callers; instances are made as {@code new Codec<>() {}}. */
public interface Codec<A> {
}
