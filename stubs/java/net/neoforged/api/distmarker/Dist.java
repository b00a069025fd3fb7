// Stand-in for NeoForge's Dist (the loader is not served): which side a mod loads on.
package net.neoforged.api.distmarker;

/**
 * The physical side: the game client or a dedicated server.
 */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
