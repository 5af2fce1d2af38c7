// Stand-in for authlib's GameProfile (library not served here): only what this mod calls, plain behaviour.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
